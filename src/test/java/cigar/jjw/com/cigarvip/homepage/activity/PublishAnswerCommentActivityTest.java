/*
 * Tests answering a Q&A post as a logged-in user, first reached from the post's detail screen and
 * then opened directly for a closed question, checking toasts, whether the screen finishes, and
 * rows in the server's answers table.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class PublishAnswerCommentActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
    }

    /** Read an open Q&A post, open its comment screen and answer it. */
    @Test
    public void answerAQuestionFromItsDetail() {
        // The detail screen takes the post id as "mpkId", while the comment screen launched
        // directly below takes it as "qapkId"; both refer to the post the answers rows are keyed
        // by.
        PostAnswerContentActivity detail = launch(PostAnswerContentActivity.class, new Intent().putExtra("mpkId", "6"));
        waitUntil("the question", () -> visibleTexts(detail).toString().contains("古巴和多米尼加雪茄有什么区别"));
        detail.findViewById(R.id.tv_answercomment).performClick();
        Activity comment = follow(detail);
        assertTrue(comment instanceof PublishAnswerCommentActivity);

        // Pressing publish with an empty field yields the comment-not-null toast, and nothing is
        // sent.
        comment.findViewById(R.id.title_rightTv).performClick();
        assertTrue(toast(), text(R.string.text_commentnotnull).equals(toast()));

        pause();
        ((EditText) comment.findViewById(R.id.et_publishanswer_comment)).setText("  先从多米尼加的开始吧  ");
        comment.findViewById(R.id.title_rightTv).performClick();
        waitToast(R.string.text_commentsuccess);
        assertTrue(comment.isFinishing());
        assertEquals(1, server.state.where("answers", "qapkId", "6", "content", "先从多米尼加的开始吧").size());
    }

    /** A closed question: the server's refusal is shown and the screen stays. */
    @Test
    public void closedQuestionShowsTheServerError() {
        PublishAnswerCommentActivity comment = launch(PublishAnswerCommentActivity.class, new Intent().putExtra("qapkId", "5"));
        ((EditText) comment.findViewById(R.id.et_publishanswer_comment)).setText("65%");
        comment.findViewById(R.id.title_rightTv).performClick();
        // The refusal text comes from the server, and the screen shows it as a toast.
        waitToast("该问答已结束");
        assertTrue(!comment.isFinishing());
        // A refused answer leaves no row for question 5.
        assertEquals(0, server.state.where("answers", "qapkId", "5", "content", "65%").size());
    }
}
