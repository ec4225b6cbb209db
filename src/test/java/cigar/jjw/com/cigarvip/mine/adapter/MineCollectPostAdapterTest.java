/*
 * Exercises the rows of the collected-posts list: like and unlike, deleting one's own post through
 * the row menu, opening a post or its author, and refreshing a collection that is now empty.
 * openCollection seeds a collects row for upkId "1", logs in as cigarfan and waits for the first
 * load. The tests then click views inside row 0 and read back the fake server's tables, the
 * adapter data, the latest popup window or the next started intent.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import static cigar.jjw.com.cigarvip.mine.MineTestHelp.row;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.mine.bean.MineCollectBean;
import cigar.jjw.com.cigarvip.mine.activity.MineCollectPostActivity;

/** Row jobs of the collected-posts list (MineCollectPostAdapter). */
public class MineCollectPostAdapterTest extends AppTestBase {

    /** cigarfan, who has collected the post mpkId, opens his collection and waits for its row. */
    private MineCollectPostActivity openCollection(String mpkId) {
        // The collect row is inserted before the activity is launched, so the first load already
        // contains it. The wait accepts one or more rows.
        JsonObject c = new JsonObject();
        c.addProperty("mpkId", mpkId);
        c.addProperty("upkId", "1");
        server.state.insert("collects", c);
        logIn("cigarfan", "abc123");
        MineCollectPostActivity activity = launch(MineCollectPostActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycle_mycollectpost);
        waitUntil("my collection", () -> list.getAdapter().getItemCount() >= 1);
        return activity;
    }

    /** Like: like a collected post (count 1 → 2, kept on the server), then take the like back. */
    @Test
    public void likeAndUnlikeACollectedPost() {
        MineCollectPostActivity activity = openCollection("2");
        RecyclerView list = activity.findViewById(R.id.recycle_mycollectpost);
        // Post "2" already carries one like in the seeded data, so the count starts at "1".
        assertEquals("1", shown(row(list, 0), R.id.tv_mainpage_like));

        row(list, 0).findViewById(R.id.tv_mainpage_like).performClick();
        // The wait is on the row bean's laud flag rather than the text, so the count check only
        // runs after the server's reply has been applied.
        waitUntil("the like's reply", () -> post(list).isLaud());
        assertEquals("2", shown(row(list, 0), R.id.tv_mainpage_like));
        assertEquals(1, server.state.where("postLauds", "mpkId", "2", "upkId", "1").size());

        row(list, 0).findViewById(R.id.tv_mainpage_like).performClick();
        waitUntil("the unlike's reply", () -> !post(list).isLaud());
        assertEquals("1", shown(row(list, 0), R.id.tv_mainpage_like));
        assertTrue(server.state.where("postLauds", "mpkId", "2", "upkId", "1").isEmpty());
        // The unlike removes only this user's like. The other like on post "2" stays, which is why
        // the count falls back to "1" and not 0.
        assertEquals(1, server.state.where("postLauds", "mpkId", "2").size());
    }

    /** Menu: delete my own collected post; its row then says the post is gone and can leave the collection. */
    @Test
    public void deleteOwnCollectedPostThenDropItsRow() {
        MineCollectPostActivity activity = openCollection("2");
        RecyclerView list = activity.findViewById(R.id.recycle_mycollectpost);

        row(list, 0).findViewById(R.id.tv_postmore).performClick();
        // The row menu is a PopupWindow, and Robolectric keeps the most recent one. For this own
        // post the entry tv_popinform is labelled as delete.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView delete = menu.getContentView().findViewById(R.id.tv_popinform);
        assertEquals(activity.getString(R.string.dialog_delete), delete.getText().toString());
        delete.performClick();
        waitToast(R.string.text_deletesuccess);
        assertNull(server.state.find("posts", "pkId", "2"));

        // A new activity is launched so that the collection is loaded again after the post has
        // gone from the posts table.
        MineCollectPostActivity again = launch(MineCollectPostActivity.class, new Intent());
        RecyclerView list2 = again.findViewById(R.id.recycle_mycollectpost);
        // The collect row still points at the removed post, so the row shows its "deleted" marker
        // and tv_deleteinlist.
        waitUntil("the deleted row", () -> row(list2, 0).findViewById(R.id.tv_postisdelete).getVisibility() == View.VISIBLE);
        row(list2, 0).findViewById(R.id.tv_deleteinlist).performClick();
        waitUntil("the row to go", () -> ((BaseQuickAdapter<?, ?>) list2.getAdapter()).getData().isEmpty());
        // Dropping the row also removes the collect row on the server. No collections remain for
        // upkId "1".
        assertTrue(server.state.where("collects", "upkId", "1").isEmpty());
    }

    /** A collected post of another user opens from its body and its comment button, its author's home from the header. */
    @Test
    public void openTheCollectedPostAndItsAuthor() {
        MineCollectPostActivity activity = openCollection("1");
        RecyclerView list = activity.findViewById(R.id.recycle_mycollectpost);

        row(list, 0).findViewById(R.id.linear_allpostcontent).performClick();
        // getNextStartedActivity returns the started intents in order and consumes them, so each
        // click below is matched to its own intent.
        Intent body = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostContentActivity.class.getName(), body.getComponent().getClassName());
        assertEquals("1", body.getStringExtra("mpkId"));
        assertEquals("content", body.getStringExtra("fromActivity"));

        row(list, 0).findViewById(R.id.tv_mainpage_comment).performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", comment.getStringExtra("mpkId"));
        assertEquals("comment", comment.getStringExtra("fromActivity"));

        row(list, 0).findViewById(R.id.linear_userinfotouserhome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), home.getComponent().getClassName());
        // Post "1" belongs to user "2", and its header opens that user's home page.
        assertEquals("2", home.getStringExtra("userPkId"));
    }

    /** Pulling down after the collection was emptied (on another screen or device) drops the old row and shows the empty text. */
    @Test
    public void refreshAnEmptiedCollection() {
        MineCollectPostActivity activity = openCollection("1");
        RecyclerView list = activity.findViewById(R.id.recycle_mycollectpost);
        // The server's collects table is emptied behind the open screen, so only the refresh can
        // show the change.
        server.state.table("collects").clear();
        // The second argument true asks for a pull-to-refresh, as opposed to the load-more of
        // false in the liked-posts tests.
        pull(activity.findViewById(R.id.swipe_mycollectpost), true);
        waitUntil("the empty text", () -> activity.findViewById(R.id.tv_nonewdata).getVisibility() == View.VISIBLE);
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    /**
     * Returns the post bean inside the first collection row, where the like flag is kept.
     */
    private static PostContentBean.ContentBean post(RecyclerView list) {
        return ((MineCollectBean.MineCollectList) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getMsg();
    }
}
