package cigar.jjw.com.cigarvip.mine.adapter;

import static cigar.jjw.com.cigarvip.mine.MineTestHelp.row;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.settle;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.text;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.activity.ShieldUserListActivity;

/** A6: the shielded users list (ShieldUserListActivity): cancelling a user shield after confirming. */
public class MyFoucsListAdapterTest extends AppTestBase {

    @Test
    public void cancelAUserShield() {
        JsonObject shield = new JsonObject();
        shield.addProperty("upkId", "1");
        shield.addProperty("supkId", "2");
        server.state.insert("userShields", shield);
        logIn("cigarfan", "abc123");
        ShieldUserListActivity activity = launch(ShieldUserListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycler_shielduser);
        waitUntil("my shielded users", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.text_cancelshield), text(row(list, 0), R.id.tv_other));

        row(list, 0).findViewById(R.id.tv_other).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the row to go", () -> list.getAdapter().getItemCount() == 0);
        waitUntil("the cancel", () -> server.state.table("userShields").isEmpty());
        assertEquals(activity.getString(R.string.text_cancelsuccess), ShadowToast.getTextOfLatestToast());
    }
}
