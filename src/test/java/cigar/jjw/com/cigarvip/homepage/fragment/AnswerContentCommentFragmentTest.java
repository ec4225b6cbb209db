/*
 * Tests the answers tab of PostAnswerContentActivity for question 6. It covers awarding an answer,
 * liking, deleting and replying to answers, and how a like fails with a stale token or on a
 * deleted answer. openAnswers launches the activity with the extras the question list sends, waits
 * for both tabs, switches to the answers tab and waits for its list to fill. answerList finds that
 * list inside AnswerContentCommentFragment, and answerRow waits for a row to be bound.
 * addOthersAnswer inserts an answer by user 3 so tests can act on someone else's answer. Results
 * are read from toasts, view visibility and server.state tables.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;

public class AnswerContentCommentFragmentTest extends AppTestBase {

    /** PostAnswerContentActivity with the extras the Q&A list sends, on its answers tab. */
    static PostAnswerContentActivity openAnswers(String qapkId) {
        Intent intent = new Intent();
        intent.putExtra("mpkId", qapkId);
        intent.putExtra("fromActivity", "content");
        intent.putExtra("listType", 10);
        // The tab layout exists only once the question has loaded. The wait requires both tabs,
        // and tab 1 holds the answers.
        PostAnswerContentActivity activity = launch(PostAnswerContentActivity.class, intent);
        waitUntil("the question", () -> activity.findViewById(R.id.tab_answercontent) != null
                && ((TabLayout) activity.findViewById(R.id.tab_answercontent)).getTabCount() == 2);
        ((TabLayout) activity.findViewById(R.id.tab_answercontent)).getTabAt(1).view.performClick();
        waitUntil("the answers", () -> answerList(activity) != null && answerList(activity).getAdapter() != null
                && answerList(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    static RecyclerView answerList(PostAnswerContentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose view is already created counts. Before that the method returns
            // null, which the callers' wait conditions treat as not ready.
            if (f instanceof AnswerContentCommentFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycle_answerdetailcommenttime);
            }
        }
        return null;
    }

    static View answerRow(PostAnswerContentActivity activity, int i) {
        RecyclerView list = answerList(activity);
        // Row i has a holder only once it is bound. If it never is, the wait fails the test.
        waitUntil("the row", () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The asker sees the question and its answers and awards one; the answerer's points grow. */
    @Test
    public void askerAwardsAnAnswer() {
        logIn("manager01", "admin123");
        // Counts user 1's score records first, so the test can check that awarding adds exactly
        // one.
        long before = server.state.where("scoreRecords", "upkId", "1").size();
        PostAnswerContentActivity activity = openAnswers("6");
        assertTrue(visibleTexts(activity).toString(),
                visibleTexts(activity).contains("古巴的味道更浓郁复杂，多米尼加的更温和顺口，新手可以先从多米尼加入门。"));

        // The asker, the manager account, sees the award button on row 0, answer 2. Awarding sets
        // question 6's qaStatus to "1" and answer 2's status to 1, adds a score record for user 1,
        // and finishes the activity.
        View award = answerRow(activity, 0).findViewById(R.id.btn_answergive);
        assertEquals(View.VISIBLE, award.getVisibility());
        award.performClick();
        waitToast("赠答成功");
        assertEquals("1", server.state.find("questions", "pkId", "6").get("qaStatus").getAsString());
        assertEquals(1, server.state.find("answers", "pkId", "2").get("status").getAsInt());
        assertEquals(before + 1, server.state.where("scoreRecords", "upkId", "1").size());
        assertTrue(activity.isFinishing());
    }

    /** Like an answer; delete your own answer, also after tapping someone else's; only the asker may award. */
    @Test
    public void likeAndDeleteAnswers() {
        // With the inserted answer listed first, user 1's own answer 2 sits at position 1. Its
        // award button is gone because user 1 did not ask the question.
        addOthersAnswer();
        logIn("cigarfan", "abc123");
        PostAnswerContentActivity activity = openAnswers("6");
        View row = answerRow(activity, 1);
        assertEquals(View.GONE, row.findViewById(R.id.btn_answergive).getVisibility());

        // Liking writes one answerLauds row for answer 2 by user 1.
        row.findViewById(R.id.tv_answercommentlikenum).performClick();
        waitUntil("the like", () -> server.state.where("answerLauds", "qacpkId", "2", "upkId", "1").size() == 1);

        // someone else's answer opens the reply box; your own then still offers delete
        pause();
        // Tapping row 0, someone else's answer, opens the reply box. Tapping row 1, one's own,
        // then still shows the delete button. Deleting removes answer 2 on the server and leaves
        // one row in the list.
        answerRow(activity, 0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_answerdoublecomment).getVisibility());
        pause();
        answerRow(activity, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_commentdel).getVisibility());
        activity.findViewById(R.id.btn_commentdel).performClick();
        waitToast("删除成功");
        assertTrue(server.state.where("answers", "pkId", "2").isEmpty());
        waitUntil("the row gone", () -> answerList(activity).getAdapter().getItemCount() == 1);
    }

    /** Reply to someone else's answer through the reply box and its send button. */
    @Test
    public void replyToAnAnswer() {
        logIn("manager01", "admin123");
        PostAnswerContentActivity activity = openAnswers("6");
        // Row 0 is answer 2 by user 1, so the manager (user 2) is replying to someone else's
        // answer.
        answerRow(activity, 0).performClick();
        // a manager gets the menu: reply or delete
        activity.findViewById(R.id.btn_commentreply).performClick();
        waitUntil("the reply box", () -> activity.findViewById(R.id.linear_answerdoublecomment).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.btn_emotion_send) != null);
        ((android.widget.EditText) activity.findViewById(R.id.et_doubleanswercontent)).setText("谢谢，很有帮助");
        activity.findViewById(R.id.btn_emotion_send).performClick();
        waitToast("回复成功");
        // The reply is stored as one answerReplies row on answer 2 from user 2 with the typed
        // text.
        assertEquals(1, server.state.where("answerReplies", "qmcpkId", "2", "upkId", "2", "content", "谢谢，很有帮助").size());
    }

    /** A manager deletes someone else's answer from its menu ("管理员删除"). */
    @Test
    public void managerDeletesSomeonesAnswer() {
        com.google.gson.JsonObject other = addOthersAnswer();
        logIn("manager01", "admin123");
        PostAnswerContentActivity activity = openAnswers("6");
        // Row 0 is the inserted answer by user 3. Its delete button is labelled 管理员删除, and
        // deleting removes only that answer, leaving one answer for question 6.
        answerRow(activity, 0).performClick();
        android.widget.TextView delete = activity.findViewById(R.id.btn_commentdel);
        assertEquals("管理员删除", delete.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitToast("删除成功");
        assertTrue(server.state.where("answers", "pkId", other.get("pkId").getAsString()).isEmpty());
        assertEquals(1, server.state.where("answers", "qapkId", "6").size());
        waitUntil("the row gone", () -> answerList(activity).getAdapter().getItemCount() == 1);
    }

    /** A like sent with a token no longer valid (the account logged in elsewhere) ends the session. */
    @Test
    public void likeWithAStaleTokenLogsOut() {
        logIn("cigarfan", "abc123");
        PostAnswerContentActivity activity = openAnswers("6");
        cigar.jjw.com.cigarvip.homepage.application.CigarApplication app =
                (cigar.jjw.com.cigarvip.homepage.application.CigarApplication) activity.getApplication();
        // Changing user 1's token on the server makes the token the app holds stale. The like must
        // then log the app out, start LoginActivity from the application and write no answerLauds
        // row.
        server.state.find("users", "pkId", "1").addProperty("token", "replaced-by-another-login");
        pause();
        answerRow(activity, 0).findViewById(R.id.tv_answercommentlikenum).performClick();
        waitUntil("the logout", () -> !app.getIsLogin());
        assertEquals(cigar.jjw.com.cigarvip.login.LoginActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.state.table("answerLauds").isEmpty());
    }

    /** A like the server refuses (the answer was deleted meanwhile) shows its message and leaves the row unliked. */
    @Test
    public void likeAnAnswerDeletedMeanwhile() {
        logIn("cigarfan", "abc123");
        PostAnswerContentActivity activity = openAnswers("6");
        // Removing answer 2 after the list has loaded makes the like fail on the server. The toast
        // shows the server's message, and the like label stays at R.string.text_laud.
        server.state.table("answers").remove(server.state.find("answers", "pkId", "2"));
        pause();
        answerRow(activity, 0).findViewById(R.id.tv_answercommentlikenum).performClick();
        waitToast("回答不存在");
        android.widget.TextView like = answerRow(activity, 0).findViewById(R.id.tv_answercommentlikenum);
        assertEquals(activity.getString(R.string.text_laud), like.getText().toString());
    }

    /** Another user's (frozen01's) answer to question 6, listed first. */
    private com.google.gson.JsonObject addOthersAnswer() {
        // Builds an open answer (status 0) by user 3 for question 6 and returns the inserted
        // object. managerDeletesSomeonesAnswer reads its pkId afterwards to find the server row.
        com.google.gson.JsonObject other = new com.google.gson.JsonObject();
        other.addProperty("qapkId", "6");
        other.addProperty("upkId", "3");
        other.addProperty("content", "我也想知道");
        other.addProperty("status", 0);
        server.state.insert("answers", other);
        return other;
    }
}
