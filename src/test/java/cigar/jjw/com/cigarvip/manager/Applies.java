package cigar.jjw.com.cigarvip.manager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import cigar.jjw.com.cigarvip.AppTestBase;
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
}
