package cigar.jjw.com.cigarvip.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import server.BackendServer;

/** Helpers of the manager job tests (not a test itself). */
final class Applies {

    private Applies() {
    }

    /** A pending application for post mpkId by its author, as msg/applyForEliteMsg stores it. */
    static JsonObject postApply(BackendServer server, String mpkId, int applyType) {
        JsonObject post = server.state.find("posts", "pkId", mpkId);
        JsonObject row = new JsonObject();
        row.addProperty("mpkId", mpkId);
        row.addProperty("upkId", post.get("upkId").getAsString());
        row.addProperty("applyType", applyType);
        row.addProperty("status", 0);
        row.addProperty("wechatStatus", 0);
        row.addProperty("remark", "");
        return server.state.insert("eliteApplies", row);
    }

    /** A pending judge application of user upkId, as user/applyJudge stores it. */
    static JsonObject judgeApply(BackendServer server, String upkId) {
        server.state.find("users", "pkId", upkId).addProperty("judgeStatus", "1");
        JsonObject row = new JsonObject();
        row.addProperty("upkId", upkId);
        row.addProperty("applyDate", server.state.now());
        row.addProperty("status", 1);
        row.addProperty("remark", "");
        row.addProperty("disposeUser", "");
        return server.state.insert("judgeApplies", row);
    }

    /** The row view at position, once the list has it. */
    static View row(RecyclerView list, int position) {
        AppTestBase.waitUntil("list row " + position, () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() > position
                && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void dialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void approve() {
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    static void reject() {
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
    }

    static void resetClickDebounce() {
        try {
            Field t = OnMultiClickListener.class.getDeclaredField("lastFastClickTime");
            t.setAccessible(true);
            t.setLong(null, -100000L);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }
}
