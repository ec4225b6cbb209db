/*
 * Exercises the question detail screen for a logged-in user who asked question 5 but not question
 * 6. Each test launches the screen with an mpkId extra and waits for the title before acting. The
 * more menu (btn_rightBtn) opens a popup whose report button deletes for the asker and reports for
 * others, and whose share button opens the share sheet. Results are checked in the server's
 * tables, in toasts, and in whether the screen finishes.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class PostAnswerContentActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
    }

    /** The asker reads an ended question (no answer entry) and deletes it with its answers. */
    @Test
    public void askerDeletesAnEndedQuestion() {
        PostAnswerContentActivity detail = launch(PostAnswerContentActivity.class, new Intent().putExtra("mpkId", "5"));
        waitUntil("the question", () -> visibleTexts(detail).toString().contains("保湿盒湿度多少合适？"));
        // Question 5 has ended, so the answer entry must not be shown.
        assertTrue(!detail.findViewById(R.id.tv_answercomment).isShown());

        detail.findViewById(R.id.btn_rightBtn).performClick();
        // For the asker, the report button of the popup deletes the question instead of reporting
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userhome_btn_report).performClick();
        waitToast(R.string.text_deletesuccess);
        assertTrue(detail.isFinishing());
        assertTrue(server.state.where("questions", "pkId", "5").isEmpty());
        // Deleting the question also removes every answer whose qapkId points to it.
        assertTrue(server.state.where("answers", "qapkId", "5").isEmpty());
    }

    /** Someone else's question is reported from its more menu; the report names that question. */
    @Test
    public void reportAQuestion() {
        PostAnswerContentActivity detail = launch(PostAnswerContentActivity.class, new Intent().putExtra("mpkId", "6"));
        waitUntil("the question", () -> visibleTexts(detail).toString().contains("古巴和多米尼加雪茄有什么区别？"));
        detail.findViewById(R.id.btn_rightBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userhome_btn_report).performClick();
        ReportPostActivity report = (ReportPostActivity) follow(detail);
        ((CheckBox) report.findViewById(R.id.cb_0)).setChecked(true);
        // publishReport is called directly with a null view, just as the post report test does.
        report.publishReport(null);
        waitUntil("the report", () -> !server.state.table("postReports").isEmpty());
        assertEquals("6", server.state.table("postReports").get(0).get("mpkId").getAsString());
        // No post row has pkId 6, so the report's mpkId of 6 can only name the question.
        assertNull(server.state.find("posts", "pkId", "6"));
    }

    /** A question deleted meanwhile closes its screen after the server's message. */
    @Test
    public void deletedQuestionCloses() {
        // The row is removed before launch, so the first load already finds the question gone.
        server.state.table("questions").remove(server.state.find("questions", "pkId", "6"));
        PostAnswerContentActivity detail = launch(PostAnswerContentActivity.class, new Intent().putExtra("mpkId", "6"));
        waitUntil("the message", () -> "该问答已被删除".equals(dialogMessage()));
        confirm();
        assertTrue(detail.isFinishing());
    }

    /** Opens the question's share sheet from its more menu. */
    private static void openShareSheet(PostAnswerContentActivity detail) {
        // openShareSheet is called twice in one test, so pausing first separates this tap from the
        // previous one.
        pause();
        detail.findViewById(R.id.btn_rightBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userhome_btn_share).performClick();
        // The sheet counts as open only when the latest dialog is showing and holds the QQ entry;
        // an older dialog would fail this check.
        waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq) != null);
    }

    /** Share a question to QQ (the share completes) and to WeChat (not installed: the user stays on the question). */
    @Test
    public void shareAQuestion() {
        PostAnswerContentActivity detail = launch(PostAnswerContentActivity.class, new Intent().putExtra("mpkId", "6"));
        waitUntil("the question", () -> visibleTexts(detail).toString().contains("古巴和多米尼加雪茄有什么区别？"));
        openShareSheet(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq).performClick();
        waitToast(R.string.share_success);

        openShareSheet(detail);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetowx).performClick();
        Screens.idle();
        // With WeChat absent, the only trace of the share is the WXShare log line, which must
        // carry the question's title.
        assertTrue(ShadowLog.getLogsForTag("WXShare").stream().anyMatch(l -> l.msg.contains("古巴和多米尼加雪茄有什么区别？")));
        pause();
        assertTrue(!detail.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
