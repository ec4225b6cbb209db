/*
 * Checks that the logged-in user's shielded posts are listed and that a post handed back to the
 * list through a new intent leaves it. The shields are seeded straight into the fake server's
 * postShields table for upkId "1". The activity is started through an ActivityController so that
 * newIntent can be delivered to the same running instance. The list is checked once it has loaded
 * and again after that intent.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class ShieldPostListActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Seeds one shield row owned by upkId "1". The createDate is stored as epoch milliseconds for
     * the list to read.
     */
    private void shield(String mpkId, long date) {
        JsonObject row = new JsonObject();
        row.addProperty("upkId", "1");
        row.addProperty("mpkId", mpkId);
        row.addProperty("createDate", date);
        server.state.insert("postShields", row);
    }

    /**
     * Job: my shielded posts are listed; a post unshielded on its own page (which hands the post back to
     * this list, as PostContentActivity does) leaves the list.
     */
    @Test
    public void unshieldedPostLeavesTheList() {
        shield("1", 1700500000000L);
        shield("3", 1700600000000L);
        ActivityController<ShieldPostListActivity> c = Mine.start(ShieldPostListActivity.class, new Intent());
        RecyclerView list = c.get().findViewById(R.id.recycle_shieldpost);
        waitUntil("the shielded posts", () -> list.getAdapter().getItemCount() == 2);

        // The server row goes first, so that any reload the activity makes after the intent also
        // sees only post "3".
        server.state.table("postShields").removeIf(r -> r.get("mpkId").getAsString().equals("1"));
        // The extra carries the post as JSON, and its pkId "1" is what must match a row's mpkId
        // for that row to be dropped.
        c.newIntent(new Intent().putExtra("postcontent", "{\"pkId\":\"1\",\"content\":\"#雪茄入门# 第一次\"}"));
        // There is no wait before this assertion, so the row has to leave the list while newIntent
        // is still being handled.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("3", ((cigar.jjw.com.cigarvip.mine.bean.MyShieldPostBean.MyShieldPostList)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getMpkId());
    }
}
