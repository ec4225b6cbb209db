/*
 * Drives the replies screen of an article's comment against the test server and checks both the
 * screen and the rows kept in server.state. openReplies reaches the screen the way a user does,
 * from the article's comment row. send types into the reply bar and taps send. Each test logs in
 * first, because the logged-in user sets the stored row's user ids and whether delete is offered.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class DoubleCommentActivityTest extends AppTestBase {

    /**
     * Marker that the stored content of a reply to a reply carries on both sides of its quote, as
     * the first test expects.
     */
    private static final String MARK = "5e5bc84c4049b2e4234bec6612f4ac5b";

    /** Opens the replies of the article's comment from its "replies" link, as the article screen shows it. */
    private DoubleCommentActivity openReplies() {
        PostArticleContentActivity article = launch(PostArticleContentActivity.class, new Intent().putExtra("mpkId", "3"));
        RecyclerView comments = article.findViewById(R.id.recycler_postcontentlist);
        waitUntil("the comment", () -> Screens.rowWithText(comments, "写得很详细，谢谢分享！") >= 0);
        // The row is looked up again by its text, not kept from the wait, because adapter
        // positions can change while the list loads.
        comments.findViewHolderForAdapterPosition(Screens.rowWithText(comments, "写得很详细，谢谢分享！"))
                .itemView.findViewById(R.id.tv_postcommentrecylenum).performClick();
        // follow returns the activity started from the article; anything other than the replies
        // screen fails the instanceof check below.
        Activity next = follow(article);
        assertTrue(next instanceof DoubleCommentActivity);
        DoubleCommentActivity replies = (DoubleCommentActivity) next;
        RecyclerView list = replies.findViewById(R.id.recycler_doublecommentlist);
        waitUntil("the reply", () -> Screens.rowWithText(list, "不客气，欢迎交流。") >= 0);
        return replies;
    }

    /**
     * Types the text, sends it and returns only after the comment-success toast appears.
     */
    private void send(DoubleCommentActivity replies, String text) {
        waitUntil("the reply bar", () -> replies.findViewById(R.id.btn_emotion_send) != null);
        ((EditText) replies.findViewById(R.id.et_doublecommentcontent)).setText(text);
        // Clearing earlier toasts stops an older success toast from satisfying the wait below.
        ShadowToast.reset();
        replies.findViewById(R.id.btn_emotion_send).performClick();
        waitToast(R.string.text_commentsuccess);
    }

    /** Read a comment's replies, reply to the comment, then to someone's reply (quoted). */
    @Test
    public void replyToACommentAndToAReply() {
        logIn("cigarfan", "abc123");
        DoubleCommentActivity replies = openReplies();
        // tv_reply addresses the comment itself, so the stored row has no replied-to user.
        replies.findViewById(R.id.tv_reply).performClick();
        send(replies, "再补充一点");
        assertEquals(1, server.state.where("replies", "mcpkId", "1", "content", "再补充一点").size());

        pause();
        RecyclerView list = replies.findViewById(R.id.recycler_doublecommentlist);
        waitUntil("the reloaded replies", () -> Screens.rowWithText(list, "不客气，欢迎交流。") >= 0);
        // Tapping the reply's row turns the next send into a reply to that reply.
        list.findViewHolderForAdapterPosition(Screens.rowWithText(list, "不客气，欢迎交流。")).itemView.performClick();
        send(replies, "好的");
        // The stored content is the quote between two MARK copies and pipes, then the typed text;
        // on failure the message prints the whole replies table.
        assertEquals(server.state.table("replies").toString(), 1, server.state.where("replies", "mcpkId", "1", "upkId", "1",
                "rupkId", "2", "content", "|" + MARK + "@管理员 : {2}" + MARK + "|好的").size());
    }

    /** The author of a reply deletes it. */
    @Test
    public void authorDeletesOwnReply() {
        // manager01 is logged in because, as this test expects, it wrote the seeded reply, and
        // only then does tapping it offer delete.
        logIn("manager01", "admin123");
        DoubleCommentActivity replies = openReplies();
        RecyclerView list = replies.findViewById(R.id.recycler_doublecommentlist);
        list.findViewHolderForAdapterPosition(Screens.rowWithText(list, "不客气，欢迎交流。")).itemView.performClick();
        replies.findViewById(R.id.btn_commentdel).performClick();
        waitToast(R.string.text_deletesuccess);
        // The seeded reply has pkId 1; both its row and its list entry must be gone.
        assertTrue(server.state.where("replies", "pkId", "1").isEmpty());
        assertEquals(-1, Screens.rowWithText(list, "不客气，欢迎交流。"));
    }
}
