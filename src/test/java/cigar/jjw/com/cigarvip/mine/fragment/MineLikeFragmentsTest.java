/*
 * Checks the "我赞过的" screen. Its post tab lists liked posts newest first, opens them, unlikes them,
 * pages after a refresh and handles a post deleted since. Its comment tab lists and unlikes liked
 * comments, shows quoted text unchanged, and reports an empty result. The last test covers a login
 * that has become invalid. Each test logs in, launches MineLikePostActivity and reaches a tab
 * fragment through the activity's getters. The fragment's list and adapter data are then read
 * through list and rows.
 */
package cigar.jjw.com.cigarvip.mine.fragment;

import static cigar.jjw.com.cigarvip.mine.MineTestHelp.row;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.mine.activity.MineLikePostActivity;
import cigar.jjw.com.cigarvip.mine.bean.MyLikePostBean;

/** "我赞过的" (MineLikePostActivity): the liked posts and liked comments tabs. */
public class MineLikeFragmentsTest extends AppTestBase {

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recycle_minelikepost);
    }

    /**
     * Both tabs' adapters hold the same myLikePost bean, so one unchecked cast serves the post
     * fragment and the comment fragment.
     */
    @SuppressWarnings("unchecked")
    private static List<MyLikePostBean.myLikePost> rows(Fragment tab) {
        return ((BaseQuickAdapter<MyLikePostBean.myLikePost, ?>) list(tab).getAdapter()).getData();
    }

    /**
     * The comment tab is index 1. settle lets the tab switch and its first request run before the
     * fragment is used.
     */
    private static void commentTab(MineLikePostActivity activity) {
        ((TabLayout) activity.findViewById(R.id.main_mineliketab)).getTabAt(1).select();
        settle();
    }

    /** Liked posts, newest like first; a row opens its post; un-liking removes the like and the row. */
    @Test
    public void likedPostsAreListedOpenedAndUnliked() {
        logIn("cigarfan", "abc123");
        MineLikePostActivity activity = launch(MineLikePostActivity.class, new Intent());
        MineLikePostFragment posts = activity.getMineLikePostFragment();
        waitUntil("my liked posts", () -> rows(posts).size() == 2);
        assertEquals("3", rows(posts).get(0).getMsg().getPkId());
        assertEquals("1", rows(posts).get(1).getMsg().getPkId());

        // Tapping row 1, post "1", opens it with fromActivity "likemypost".
        row(list(posts), 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("mpkId"));
        assertEquals("likemypost", open.getStringExtra("fromActivity"));

        // The like button on row 0 unlikes post "3". Its row leaves the list and its postLauds row
        // leaves the server.
        row(list(posts), 0).findViewById(R.id.tv_mainpage_like).performClick();
        waitUntil("the row to go", () -> rows(posts).size() == 1);
        waitUntil("the unlike", () -> server.state.where("postLauds", "mpkId", "3", "upkId", "1").isEmpty());
        assertEquals("1", rows(posts).get(0).getMsg().getPkId());
    }

    /** After the end of the liked posts, a refresh that finds new likes lets the user page on again. */
    @Test
    public void refreshAfterTheEndPagesOnAgain() {
        logIn("cigarfan", "abc123");
        MineLikePostActivity activity = launch(MineLikePostActivity.class, new Intent());
        MineLikePostFragment posts = activity.getMineLikePostFragment();
        waitUntil("my liked posts", () -> rows(posts).size() == 2);
        View refresh = posts.getView().findViewById(R.id.swipe_mylikepost);
        // A load-more with false finds no further likes. The adapter then holds the 2 rows plus an
        // end footer, which makes 3 items.
        pull(refresh, false);
        waitUntil("the end footer", () -> list(posts).getAdapter().getItemCount() == 3);

        // Adds 11 more likes on post "2", each with a createDate one millisecond apart, so that
        // the total becomes 2 + 11 = 13.
        for (int i = 0; i < 11; i++) {
            JsonObject like = new JsonObject();
            like.addProperty("mpkId", "2");
            like.addProperty("upkId", "1");
            like.addProperty("createDate", 1800000000000L + i);
            server.state.insert("postLauds", like);
        }
        pull(refresh, true);
        // The refresh reloads the first page, which stops at 10 rows.
        waitUntil("the first page", () -> rows(posts).size() == 10);
        pull(refresh, false);
        // The load-more after the refresh fetches the remaining 3 rows, 13 in all. This shows that
        // the earlier end state no longer blocks paging.
        waitUntil("the second page", () -> rows(posts).size() == 13);
        // The item count is equal to the 13 rows, so the end footer that was counted earlier is
        // not among the items at this point.
        assertEquals(13, list(posts).getAdapter().getItemCount());
    }

    /** A liked post deleted since shows as deleted; its delete button drops the like. */
    @Test
    public void likedPostDeletedSinceCanBeRemoved() {
        // Post "1" is removed from the server before launch, while cigarfan's like on it remains.
        // Its row, at index 1, loads as a deleted post.
        server.state.table("posts").remove(server.state.find("posts", "pkId", "1"));
        logIn("cigarfan", "abc123");
        MineLikePostActivity activity = launch(MineLikePostActivity.class, new Intent());
        MineLikePostFragment posts = activity.getMineLikePostFragment();
        waitUntil("my liked posts", () -> rows(posts).size() == 2);
        View deleted = row(list(posts), 1);
        assertEquals(View.VISIBLE, deleted.findViewById(R.id.tv_postisdelete).getVisibility());

        deleted.findViewById(R.id.tv_deleteinlist).performClick();
        waitUntil("the row to go", () -> rows(posts).size() == 1);
        waitUntil("the like to go", () -> server.state.where("postLauds", "mpkId", "1", "upkId", "1").isEmpty());
        assertEquals("3", rows(posts).get(0).getMsg().getPkId());
    }

    /** Liked comments: listed with their post; un-liking removes the like and the row. */
    @Test
    public void likedCommentsAreListedAndUnliked() {
        // manager01 is upkId "2", which owns the only liked comment, comment "1".
        logIn("manager01", "admin123");
        MineLikePostActivity activity = launch(MineLikePostActivity.class, new Intent());
        commentTab(activity);
        MineLikeCommentFragment comments = activity.getMineLikeCommentFragment();
        waitUntil("my liked comments", () -> rows(comments).size() == 1);
        assertEquals("写得很详细，谢谢分享！", rows(comments).get(0).getMsgComment().getContent());
        assertTrue(visibleTexts(activity).toString(), visibleTexts(activity).contains("写得很详细，谢谢分享！"));

        row(list(comments), 0).findViewById(R.id.tv_mainpage_like).performClick();
        waitUntil("the row to go", () -> rows(comments).isEmpty());
        waitUntil("the unlike", () -> server.state.where("commentLauds", "cpkId", "1", "upkId", "2").isEmpty());
    }

    /** A liked comment whose text holds quotes and a line break is listed as written. */
    @Test
    public void likedCommentWithQuotesIsListedAsWritten() {
        // The comment's stored text is changed to include quotes and a newline. The bean must
        // carry it back unchanged.
        server.state.find("comments", "pkId", "1").addProperty("content", "他说\"好抽\"\n再来一支");
        logIn("manager01", "admin123");
        MineLikePostActivity activity = launch(MineLikePostActivity.class, new Intent());
        commentTab(activity);
        MineLikeCommentFragment comments = activity.getMineLikeCommentFragment();
        waitUntil("my liked comments", () -> rows(comments).size() == 1);
        assertEquals("他说\"好抽\"\n再来一支", rows(comments).get(0).getMsgComment().getContent());
    }

    /** Nothing liked: the tab says there is nothing new. */
    @Test
    public void noLikedCommentsSaysNothingNew() {
        logIn("cigarfan", "abc123");
        MineLikePostActivity activity = launch(MineLikePostActivity.class, new Intent());
        commentTab(activity);
        String nothing = activity.getString(R.string.text_nonewdata);
        // cigarfan has liked no comments, so the comment tab shows the text_nonewdata toast and
        // its list stays empty.
        waitToast(nothing);
        assertTrue(rows(activity.getMineLikeCommentFragment()).isEmpty());
    }

    /** Code -3 (the login is no longer valid): the server's message, then back to the login screen. */
    @Test
    public void expiredLoginGoesBackToLogin() {
        logIn("cigarfan", "abc123");
        // The server's token for user "1" no longer matches the one from logIn, so the first
        // request on launch gets code -3.
        server.state.find("users", "pkId", "1").addProperty("token", "other-device");
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        launch(MineLikePostActivity.class, new Intent());
        // The app drops its login state, shows the server's message as a toast and starts
        // LoginActivity.
        waitUntil("the logout", () -> !app.getIsLogin());
        assertEquals("登录已失效，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
