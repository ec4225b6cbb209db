/*
 * Exercises the post tabs of the user's post screen. It covers listing, deleting and liking posts,
 * paging, the elite tab's empty state, the question sub-tabs, and a late page reply after the
 * screen is destroyed. Fragments come from the activity's getters, rows from the
 * OtherUserHomePostAdapter's data list, and menu entries from the latest popup window Robolectric
 * recorded. Every check that depends on a request waits on the server state or the adapter data,
 * since replies complete asynchronously. Tab switches go through selectTab so a fragment exists
 * before its getter is used.
 */
package cigar.jjw.com.cigarvip.mine.fragment;

import static cigar.jjw.com.cigarvip.mine.MineTestHelp.row;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.settle;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.mine.activity.MyPostActivity;
import cigar.jjw.com.cigarvip.mine.adapter.OtherUserHomePostAdapter;

/** The post tabs of "我的帖子" (MyPostActivity): all, hot, elite posts and the Q&A tabs. */
public class UserPostFragmentsTest extends AppTestBase {

    /**
     * The all, hot and elite tab fragments share this list id, so one helper serves each of them.
     */
    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recycler_userhome);
    }

    @SuppressWarnings("unchecked")
    private static List<PostContentBean.ContentBean> rows(Fragment tab) {
        // The adapter's data list excludes the footer, which is why the paging test compares it
        // with getItemCount().
        return ((OtherUserHomePostAdapter) list(tab).getAdapter()).getData();
    }

    private static void selectTab(MyPostActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.my_posttab)).getTabAt(index).select();
        // Selecting a tab is followed by settle() so the tab's fragment has been created before
        // the activity's getter is asked for it.
        settle();
    }

    private static TextView popupEntry(int id) {
        // Returns an entry of the most recently shown popup, so it must be called right after the
        // click that opens the menu; if that menu did not open, an earlier popup would be
        // searched.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView().findViewById(id);
    }

    /** Own posts, newest first; deleting one from its menu removes it on the server and from the list. */
    @Test
    public void myPostsAreListedAndOneIsDeleted() {
        logIn("cigarfan", "abc123");
        MyPostActivity activity = launch(MyPostActivity.class, new Intent());
        UserAllPostFragment all = activity.getUserAllPostFragment();
        // Two posts, newest first: pkId 4, then pkId 2.
        waitUntil("my posts", () -> rows(all).size() == 2);
        assertEquals("4", rows(all).get(0).getPkId());
        assertEquals("2", rows(all).get(1).getPkId());
        assertTrue(shown(row(list(all), 0), R.id.tv_postword).contains("好文，收藏了。"));

        // tv_postmore opens the row's popup menu, and on this screen the tv_popinform entry
        // deletes the post.
        row(list(all), 0).findViewById(R.id.tv_postmore).performClick();
        popupEntry(R.id.tv_popinform).performClick();
        // The list removal and the server deletion are awaited separately, since the row leaving
        // the adapter and the record leaving the server state are independent events.
        waitUntil("the row to go", () -> rows(all).size() == 1);
        waitUntil("the delete", () -> server.state.find("posts", "pkId", "4") == null);
        assertEquals(activity.getString(R.string.text_deletesuccess), toast());
        assertEquals("2", rows(all).get(0).getPkId());
        // The application's cached user info now reports a total of 1, matching the one post left.
        assertEquals("1", ((CigarApplication) RuntimeEnvironment.getApplication()).getUserInfo().getTotalMsg());
    }

    /** Liking a post from the list stores the like; tapping again takes it back. */
    @Test
    public void likeAndUnlikeAPostFromTheList() {
        logIn("cigarfan", "abc123");
        MyPostActivity activity = launch(MyPostActivity.class, new Intent());
        UserAllPostFragment all = activity.getUserAllPostFragment();
        waitUntil("my posts", () -> rows(all).size() == 2);

        // Row 1 is post 2, which starts with one like (the count rises to 2); a postLauds record
        // with mpkId 2 and upkId 1 shows the like reached the server.
        row(list(all), 1).findViewById(R.id.tv_mainpage_like).performClick();
        waitUntil("the new count", () -> "2".equals(rows(all).get(1).getLaudNum()));
        waitUntil("the like", () -> !server.state.where("postLauds", "mpkId", "2", "upkId", "1").isEmpty());
        assertTrue(rows(all).get(1).isLaud());
        assertEquals("2", shown(row(list(all), 1), R.id.tv_mainpage_like));

        // A second tap on the same button reverses the like: the count returns to 1 and the record
        // is removed.
        row(list(all), 1).findViewById(R.id.tv_mainpage_like).performClick();
        waitUntil("the count back", () -> "1".equals(rows(all).get(1).getLaudNum()));
        waitUntil("the unlike", () -> server.state.where("postLauds", "mpkId", "2", "upkId", "1").isEmpty());
        assertFalse(rows(all).get(1).isLaud());
    }

    /** Paging: 20 posts first, the rest appended in order on pull-up, then "no more". */
    @Test
    public void allPostsPageByDateAndEndWithNoMore() {
        // 23 more posts by user 1 with createDate one second apart; they sort before posts 4 and
        // 2, so a 20-row first page runs from 帖子22 down to 帖子3.
        for (int i = 0; i < 23; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("upkId", "1");
            post.addProperty("msgType", "0");
            post.addProperty("content", "帖子" + i);
            post.addProperty("postTag", "0");
            post.addProperty("canComment", "0");
            post.addProperty("canTurn", "0");
            post.addProperty("createDate", 1800000000000L + i * 1000L);
            server.state.insert("posts", post);
        }
        logIn("cigarfan", "abc123");
        MyPostActivity activity = launch(MyPostActivity.class, new Intent());
        UserAllPostFragment all = activity.getUserAllPostFragment();
        waitUntil("the first page", () -> rows(all).size() == 20);
        assertEquals("帖子22", rows(all).get(0).getContent());
        assertEquals("帖子3", rows(all).get(19).getContent());

        // Pulling up appends 5 rows after index 19: 帖子2, 帖子1 and 帖子0, then posts 4 and 2, for 25
        // in all.
        View refresh = all.getView().findViewById(R.id.userhome_swiperefreshlayout);
        pull(refresh, false);
        waitUntil("the second page", () -> rows(all).size() == 25);
        // appended after the last row, in date order
        assertEquals("帖子3", rows(all).get(19).getContent());
        assertEquals("帖子2", rows(all).get(20).getContent());
        assertEquals("帖子0", rows(all).get(22).getContent());
        assertEquals("4", rows(all).get(23).getPkId());
        assertEquals("2", rows(all).get(24).getPkId());

        // Nothing remains, so only the footer is added: 26 items, of which 25 are data.
        pull(refresh, false);
        waitUntil("the end footer", () -> list(all).getAdapter().getItemCount() == 26);
        View footer = row(list(all), 25);
        assertEquals(activity.getString(R.string.text_nomoredata), shown(footer, R.id.tv_itemfooter));
        assertEquals(25, rows(all).size());
    }

    /** Leaving "我的帖子" while the hot tab's next page is still on its way does not crash the app. */
    @Test
    public void leavingWhileTheHotTabLoadsMore() {
        logIn("cigarfan", "abc123");
        // Built with an ActivityController instead of launch() so the test can pause, stop and
        // destroy the screen itself.
        ActivityController<MyPostActivity> screen = Robolectric.buildActivity(MyPostActivity.class, new Intent()).setup();
        MyPostActivity activity = screen.get();
        waitUntil("my posts", () -> rows(activity.getUserAllPostFragment()).size() == 2);
        selectTab(activity, 1);
        UserHotPostFragment hot = activity.getUserHotPostFragment();
        waitUntil("hot posts", () -> rows(hot).size() == 2);

        // the server answers (it works under the lock of its state) only after the user has left
        synchronized (server.state) {
            // The pull and the full teardown both happen while the lock is held, so the page
            // request cannot be answered until after destroy().
            pull(hot.getView().findViewById(R.id.userhome_swiperefreshlayout), false);
            screen.pause().stop().destroy();
        }
        // No callback signals that the late reply was handled, so the test waits two seconds of
        // wall-clock time and passes if delivering the reply to the detached fragment throws
        // nothing.
        long replied = System.currentTimeMillis() + 2000;
        waitUntil("the next page's reply", () -> System.currentTimeMillis() > replied);
        // After destroy() the hot fragment is no longer attached.
        assertFalse(hot.isAdded());
    }

    /** Hot tab lists the user's posts; elite tab says the user has none; Q&A tabs list the user's questions by state. */
    @Test
    public void hotEliteAndQuestionTabs() {
        logIn("cigarfan", "abc123");
        MyPostActivity activity = launch(MyPostActivity.class, new Intent());
        waitUntil("my posts", () -> rows(activity.getUserAllPostFragment()).size() == 2);

        // Tab 1 is the hot tab, which lists the same two posts.
        selectTab(activity, 1);
        UserHotPostFragment hot = activity.getUserHotPostFragment();
        waitUntil("hot posts", () -> rows(hot).size() == 2);

        selectTab(activity, 2);
        UserElitePostFragment elite = activity.getUserElitePostFragment();
        // null_postlist is the elite tab's empty-state text; both its message and an empty data
        // list are checked.
        TextView none = elite.getView().findViewById(R.id.null_postlist);
        waitUntil("the empty elite tab", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.text_peoplenoelitepost), none.getText().toString());
        assertTrue(rows(elite).isEmpty());

        // the user's one question has ended: it is on the "ended" tab, the "in progress" tab is empty
        selectTab(activity, 3);
        // Tab 3 holds the question sub-tabs; the first shown one has no rows, so only its footer
        // string appears.
        waitUntil("the empty tab's footer", () -> visibleTexts(activity).contains(activity.getString(R.string.text_tryonrefresh)));
        ((TabLayout) activity.findViewById(R.id.tab_homeanswer)).getTabAt(1).select();
        // Sub-tab 1 of tab_homeanswer lists the ended question, and the other question must not be
        // visible there.
        waitUntil("the ended question", () -> visibleTexts(activity).contains("保湿盒湿度多少合适？"));
        assertFalse(visibleTexts(activity).contains("古巴和多米尼加雪茄有什么区别？"));
    }
}
