/*
 * Checks the row actions of the comment lists on the post, article and reply screens. These are
 * liking and unliking a comment, opening its author's home, and opening the level explanation from
 * the level badge or the name area. rowWithText finds a bound row by searching its view tree for
 * an exact text. comment reads the adapter's data to see a comment's state. assertOpensLevel reads
 * the intent that a tap started. Each test taps a row's view and then checks server.state tables,
 * row texts or the started intents.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.DoubleCommentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.bean.PostCommentBean;

/** Row jobs of the comment lists: MyCommentQuickAdapter (post and article screens) and MyDoubleCommentQuickAdapter (replies). */
public class CommentRowsTest extends AppTestBase {

    /** The bound row of the list that shows the given text. */
    private static View rowWithText(RecyclerView list, String text) {
        // The one-element array lets the lambda record the matching position, since a lambda
        // cannot assign a local variable. After the wait, the row is looked up again by that
        // position.
        int[] found = {-1};
        waitUntil("a row with " + text, () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Rows that are not bound yet give a null holder and are skipped. waitUntil keeps
                // retrying until the text appears in a bound row.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && shows(holder.itemView, text)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return list.findViewHolderForAdapterPosition(found[0]).itemView;
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given text.
     * Partial matches do not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the adapter's data for the given pkId and throws an AssertionError when no comment has
     * it. The casts assume a BaseQuickAdapter holding PostComment items.
     */
    private static PostCommentBean.PostComment comment(RecyclerView list, String pkId) {
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            PostCommentBean.PostComment c = (PostCommentBean.PostComment) o;
            if (pkId.equals(c.getPkId())) {
                return c;
            }
        }
        throw new AssertionError("no comment " + pkId);
    }

    /**
     * Checks only the target class and the upkid and levelType extras. Robolectric's
     * getNextStartedActivity removes the intent it returns, so each tap needs its own call.
     */
    private static void assertOpensLevel(Activity from, String upkId, String levelType) {
        Intent level = shadowOf(from).getNextStartedActivity();
        assertEquals(UserLevelExplainActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(upkId, level.getStringExtra("upkid"));
        assertEquals(levelType, level.getStringExtra("levelType"));
    }

    /** Comments: like someone's comment and take it back; its author opens his home, one's own does nothing; level and badges. */
    @Test
    public void likeACommentAndOpenItsAuthor() {
        logIn("cigarfan", "abc123");
        PostContentActivity post = launch(PostContentActivity.class, new Intent().putExtra("mpkId", "2").putExtra("fromActivity", "content"));
        RecyclerView comments = post.findViewById(R.id.recycler_postcontentlist);
        String text = "世纪六号确实不错，下次试试放一年再抽。";

        // Tapping the like count adds one commentLauds row for comment 2 by user 1. After the
        // reply arrives, the count reads 1, and a second tap removes the row.
        rowWithText(comments, text).findViewById(R.id.tv_postcommentlikenum).performClick();
        waitUntil("the like", () -> server.state.where("commentLauds", "cpkId", "2", "upkId", "1").size() == 1);
        // one like request at a time: the next tap counts once the reply is in
        waitUntil("the reply", () -> comment(comments, "2").isLaud());
        assertEquals("1", ((TextView) rowWithText(comments, text).findViewById(R.id.tv_postcommentlikenum)).getText().toString());
        pause();
        rowWithText(comments, text).findViewById(R.id.tv_postcommentlikenum).performClick();
        waitUntil("the unlike", () -> server.state.where("commentLauds", "cpkId", "2", "upkId", "1").isEmpty());

        pause();
        // The author area of another user's comment opens UsersHomeActivity with the author's
        // userPkId, 2.
        rowWithText(comments, text).findViewById(R.id.linear_userinfo).performClick();
        Activity home = follow(post);
        assertTrue(home instanceof UsersHomeActivity);
        assertEquals("2", home.getIntent().getStringExtra("userPkId"));
        waitUntil("the author's page", () -> visibleTexts(home).contains("管理员"));

        // The level badge sends levelType userlevel and the name area sends expertlevel, both with
        // the author's upkid 2.
        rowWithText(comments, text).findViewById(R.id.tv_userlevel).performClick();
        assertOpensLevel(post, "2", "userlevel");
        rowWithText(comments, text).findViewById(R.id.linear_username).performClick();
        assertOpensLevel(post, "2", "expertlevel");

        // one's own comment
        logIn("manager01", "admin123");
        // The manager account is user 2, the author of this comment. On their own comment, the
        // author area starts no activity.
        PostContentActivity own = launch(PostContentActivity.class, new Intent().putExtra("mpkId", "2").putExtra("fromActivity", "content"));
        RecyclerView ownComments = own.findViewById(R.id.recycler_postcontentlist);
        pause();
        rowWithText(ownComments, text).findViewById(R.id.linear_userinfo).performClick();
        assertNull(shadowOf(own).getNextStartedActivity());
    }

    /** Replies: a reply's author opens his home; his level and badges open their explanations. */
    @Test
    public void replyAuthorAndLevel() {
        logIn("cigarfan", "abc123");
        PostArticleContentActivity article = launch(PostArticleContentActivity.class, new Intent().putExtra("mpkId", "3"));
        RecyclerView comments = article.findViewById(R.id.recycler_postcontentlist);
        // The reply count of an article comment opens DoubleCommentActivity, whose list holds that
        // comment's replies.
        rowWithText(comments, "写得很详细，谢谢分享！").findViewById(R.id.tv_postcommentrecylenum).performClick();
        Activity next = follow(article);
        assertTrue(next instanceof DoubleCommentActivity);
        RecyclerView replies = next.findViewById(R.id.recycler_doublecommentlist);
        String reply = "不客气，欢迎交流。";

        // The reply's user area starts UsersHomeActivity for the reply's author, user 2.
        rowWithText(replies, reply).findViewById(R.id.linear_doublecommentuser).performClick();
        Intent home = shadowOf(next).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("userPkId"));

        rowWithText(replies, reply).findViewById(R.id.tv_userlevel).performClick();
        assertOpensLevel(next, "2", "userlevel");
        rowWithText(replies, reply).findViewById(R.id.linear_username).performClick();
        assertOpensLevel(next, "2", "expertlevel");
    }
}
