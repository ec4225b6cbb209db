/*
 * Tests the cigar detail screen: comments, likes, deletion, scores, collecting to a box, opening a
 * commenter's page and sharing. Each test logs a seed user in and opens the detail of a seed cigar
 * through Screens. It then drives the views and waits on the state of the test server and on
 * toasts, dialogs and started intents. The comment tests find rows by their text through
 * commentRow, which scrolls the recycled list. The results are checked both on screen and in
 * server.state.
 */
package cigar.jjw.com.cigarvip.cigar;

import static cigar.jjw.com.cigarvip.cigar.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.mine.activity.AddCigarToMyBoxActivity;

public class CigarDetail1ActivityTest extends AppTestBase {

    private CigarDetail1Activity openDetail(String cpkId) {
        // Screens opens the detail against this test's server and returns the running screen.
        return Screens.openDetail(server, cpkId);
    }

    /** The comment row whose text is the given one (the list is scrolled to it), or null. */
    static View commentRow(Activity detail, String content) {
        RecyclerView list = detail.findViewById(R.id.recycle_cigardetailcommentlist);
        for (int p = 0; p <= list.getAdapter().getItemCount(); p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.tv_cigarcommentcontent);
                if (text != null && content.equals(text.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            list.scrollToPosition(Math.min(p, list.getAdapter().getItemCount() - 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return null;
    }

    private void sendComment(CigarDetail1Activity detail, String text) {
        pause();
        // Tapping the footer field opens the comment frame, which must be visible before the emoji
        // panel is used.
        detail.findViewById(R.id.et_footercomment).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.frame_cigarcomment).getVisibility());
        // The send button belongs to the emoji panel, which is added later, so it is waited for
        // rather than looked up at once.
        waitUntil("the emoji panel", () -> detail.findViewById(R.id.btn_emotion_send) != null);
        ((EditText) detail.findViewById(R.id.et_cigarcommentcontent)).setText(text);
        pause();
        detail.findViewById(R.id.btn_emotion_send).performClick();
    }

    /** The detail with its comments; a new comment is stored and listed. */
    @Test
    public void commentOnACigarIsStoredAndListed() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        List<String> texts = visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("高希霸世纪六号"));
        // The seed comment is waited for first, so the list has loaded before a new one is sent.
        waitUntil("the comments", () -> commentRow(detail, "价格偏高，但品质确实稳定。") != null);

        sendComment(detail, "烟灰紧实，香气持久");
        waitToast("发表成功");
        JsonObject stored = server.state.find("cigarComments", "content", "烟灰紧实，香气持久");
        // The stored comment carries the logged-in user's pkId and the cigar's pkId, both 1 here.
        assertEquals("1", stored.get("upkId").getAsString());
        assertEquals("1", stored.get("cpkId").getAsString());
        waitUntil("the new comment in the list", () -> commentRow(detail, "烟灰紧实，香气持久") != null);
        // A successful send closes the comment frame.
        assertEquals(View.GONE, detail.findViewById(R.id.frame_cigarcomment).getVisibility());
    }

    /** After commenting twice, back takes down the emoji bar once and then closes the screen. */
    @Test
    public void backClosesTheScreenAfterSeveralComments() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        sendComment(detail, "第一口很顺");
        waitToast("发表成功");
        // The frame must be closed between sends, or the second tap on the footer would find it
        // already open.
        waitUntil("the panel closed", () -> detail.findViewById(R.id.frame_cigarcomment).getVisibility() == View.GONE);
        sendComment(detail, "后段有可可味");
        waitUntil("the second comment", () -> server.state.find("cigarComments", "content", "后段有可可味") != null);
        waitUntil("the panel closed", () -> detail.findViewById(R.id.frame_cigarcomment).getVisibility() == View.GONE);
        // At most two back presses: the first may only take down the emoji bar, and the loop stops
        // as soon as the screen is finishing.
        for (int i = 0; i < 2 && !detail.isFinishing(); i++) {
            pause();
            detail.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(detail.isFinishing());
    }

    /** The 介绍 tab stays shown when the user comes back to the detail and it reloads. */
    @Test
    public void presentationTabStaysAfterComingBack() {
        logIn("cigarfan", "abc123");
        JsonObject cigar = server.state.find("cigars", "pkId", "1");
        // The controller is built by hand with the cigar's JSON and type as extras, so the test
        // can drive pause, stop, restart and resume itself.
        org.robolectric.android.controller.ActivityController<CigarDetail1Activity> controller = org.robolectric.Robolectric.buildActivity(CigarDetail1Activity.class,
                new Intent().putExtra("cpkId", "1").putExtra("cigarDetails", cigar.toString()).putExtra("cigarType", cigar.get("cigarType").getAsString())).setup();
        CigarDetail1Activity detail = controller.get();
        TextView name = detail.findViewById(R.id.tv_cigardetailsname);
        waitUntil("the cigar detail", () -> cigar.get("nickName").getAsString().equals(name.getText().toString()));
        pause();
        ((com.google.android.material.tabs.TabLayout) detail.findViewById(R.id.main_cigardetailtab)).getTabAt(1).view.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_cigardetailcontent).getVisibility());

        controller.pause().stop();
        String renamed = cigar.get("nickName").getAsString() + "（新包装）";
        // Renaming the cigar in server state lets the test see that the resumed screen really
        // reloaded.
        cigar.addProperty("nickName", renamed);
        controller.restart().resume();
        waitUntil("the reloaded detail", () -> renamed.equals(name.getText().toString()));
        // After the reload the 介绍 content is still shown and the other tab's view stays gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_cigardetailcontent).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linear_cigardetail).getVisibility());
    }

    /** Rule: an empty comment is not sent. */
    @Test
    public void emptyCommentIsRefused() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        int before = server.state.table("cigarComments").size();
        sendComment(detail, "");
        // The refusal comes at once, so the latest toast is read without waiting.
        assertEquals("评论内容不能为空", toast());
        assertEquals(before, server.state.table("cigarComments").size());
    }

    /** Error path: an expired login (-3) shows the server's text and logs the user out. */
    @Test
    public void expiredLoginLogsOut() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        // The server now holds another token for user 1, so the app's stored one no longer
        // matches.
        server.state.find("users", "pkId", "1").addProperty("token", "logged-in-elsewhere");
        sendComment(detail, "还不错");
        waitToast("登录已失效，请重新登录");
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.getIsLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The comment sent with the stale token is not stored.
        assertNull(server.state.find("cigarComments", "content", "还不错"));
    }

    /** Like and unlike a comment; the author may delete their own, a manager anyone's. */
    @Test
    public void likeAndDeleteComments() {
        JsonObject own = new JsonObject();
        own.addProperty("cpkId", "1");
        own.addProperty("upkId", "1");
        own.addProperty("content", "抽到一半有点苦");
        own.addProperty("cigarType", "0");
        // A comment by user 1 on cigar 1, so the user has one of their own in the list beside the
        // seed one.
        server.state.insert("cigarComments", own);
        logIn("manager01", "admin123");
        // Logging in as manager01 and then as cigarfan leaves cigarfan as the current user for the
        // first half.
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        String others = "奶油感很足，后段雪松味明显，值得收藏。";
        waitUntil("the comments", () -> commentRow(detail, others) != null && commentRow(detail, "抽到一半有点苦") != null);
        pause();
        commentRow(detail, others).findViewById(R.id.linear_cigarcommentlike).performClick();
        // The like is stored as a laud row keyed by comment pkId 1 and user pkId 1.
        waitUntil("the like", () -> server.state.where("cigarCommentLauds", "cmpkId", "1", "upkId", "1").size() == 1);
        waitUntil("the like count", () -> "1".equals(((TextView) commentRow(detail, others).findViewById(R.id.tv_cigarcommentlike)).getText().toString()));
        pause();
        commentRow(detail, others).findViewById(R.id.linear_cigarcommentlike).performClick();
        // Tapping the like again removes the laud, leaving no laud on comment 1.
        waitUntil("the unlike", () -> server.state.where("cigarCommentLauds", "cmpkId", "1").isEmpty());

        // another user's comment: no delete bar for an ordinary user; their own: "删除"
        pause();
        commentRow(detail, others).performClick();
        // Tapping another user's comment as an ordinary user shows no delete bar.
        assertEquals(View.GONE, detail.findViewById(R.id.linear_postcontentpop).getVisibility());
        pause();
        commentRow(detail, "抽到一半有点苦").performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_postcontentpop).getVisibility());
        assertEquals("删除", ((TextView) detail.findViewById(R.id.btn_commentdel)).getText().toString());
        // The first screen is closed before the manager opens a new one, so commentRow searches
        // only the manager's screen.
        detail.finish();

        logIn("manager01", "admin123");
        CigarDetail1Activity asAdmin = openDetail("1");
        waitUntil("the comments", () -> commentRow(asAdmin, "抽到一半有点苦") != null);
        pause();
        commentRow(asAdmin, "抽到一半有点苦").performClick();
        // The manager sees the delete button labelled 管理员删除 on another user's comment.
        assertEquals("管理员删除", ((TextView) asAdmin.findViewById(R.id.btn_commentdel)).getText().toString());
        pause();
        asAdmin.findViewById(R.id.btn_commentdel).performClick();
        waitToast("删除成功");
        assertNull(server.state.find("cigarComments", "content", "抽到一半有点苦"));
        waitUntil("the row gone", () -> commentRow(asAdmin, "抽到一半有点苦") == null);
        // Only the deleted comment leaves the list; the seed comment stays.
        assertTrue(commentRow(asAdmin, others) != null);
    }

    /** A score is stored, the header shows the new average and the local cache keeps it. */
    @Test
    public void scoreACigar() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("2");
        pause();
        detail.findViewById(R.id.frame_mainpage_like).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ((RatingBar) popup.getContentView().findViewById(R.id.ratingBar_addcigarscore)).setRating(2.5f);
        pause();
        popup.getContentView().findViewById(R.id.btn_addscoretocigar).performClick();
        waitToast("打分成功");
        JsonObject grade = server.state.where("cigarGrades", "cpkId", "2", "upkId", "1").get(0);
        // The user's own grade row holds exactly the rating set on the bar.
        assertEquals(2.5, grade.get("gradeNum").getAsDouble(), 0.001);
        double sum = 0;
        List<JsonObject> grades = server.state.where("cigarGrades", "cpkId", "2");
        for (JsonObject g : grades) {
            sum += g.get("gradeNum").getAsDouble();
        }
        // The header shows the mean of all grades of cigar 2 to one decimal. For example, grades
        // 4.0 and 2.5 give 3.25, shown as 3.3. Locale.ROOT keeps the decimal point a dot.
        assertEquals(String.format(java.util.Locale.ROOT, "%.1f", sum / grades.size()),
                ((TextView) detail.findViewById(R.id.tv_cigardetailsscale)).getText().toString());

        // the next popup starts at the user's own score, not at the average
        pause();
        detail.findViewById(R.id.frame_mainpage_like).performClick();
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The reopened popup starts at 2.5, the user's own score.
        assertEquals(2.5f, ((RatingBar) again.getContentView().findViewById(R.id.ratingBar_addcigarscore)).getRating(), 0.01f);
    }

    /** Collecting needs user level 3; a higher user goes on to the cigar box screen. */
    @Test
    public void collectToBoxNeedsLevelThree() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        withText(detail, detail.getString(R.string.text_addcigartomybox)).performClick();
        // cigarfan is below level 3, so a dialog refuses and no screen starts.
        assertEquals("3级以上才可以收藏雪茄哦~", dialogMessage());
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.finish();

        logIn("manager01", "admin123");
        CigarDetail1Activity asManager = openDetail("1");
        withText(asManager, asManager.getString(R.string.text_addcigartomybox)).performClick();
        Intent next = shadowOf(asManager).getNextStartedActivity();
        // manager01 passes the level check and goes straight to the box screen, with the cigar's
        // pkId and name as extras.
        assertEquals(AddCigarToMyBoxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("cpkId"));
        assertEquals("高希霸世纪六号", next.getStringExtra("cigarName"));
    }

    /** A commenter's name opens their user page; one's own name opens nothing. */
    @Test
    public void commenterOpensTheirUserPage() {
        JsonObject own = new JsonObject();
        own.addProperty("cpkId", "1");
        own.addProperty("upkId", "1");
        own.addProperty("content", "自己的评论");
        own.addProperty("cigarType", "0");
        server.state.insert("cigarComments", own);
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        String others = "奶油感很足，后段雪松味明显，值得收藏。";
        waitUntil("the comments", () -> commentRow(detail, others) != null && commentRow(detail, "自己的评论") != null);
        pause();
        commentRow(detail, "自己的评论").findViewById(R.id.linear_cigarcommentuser).performClick();
        // Tapping one's own name starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        JsonObject comment = server.state.find("cigarComments", "content", others);
        JsonObject author = server.state.find("users", "pkId", comment.get("upkId").getAsString());
        pause();
        commentRow(detail, others).findViewById(R.id.linear_cigarcommentuser).performClick();
        Activity home = follow(detail);
        assertTrue(home instanceof cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity);
        // The user page is opened with the author's pkId, and it shows that author's nickname once
        // it has loaded.
        assertEquals(author.get("pkId").getAsString(), home.getIntent().getStringExtra("userPkId"));
        waitUntil("the user page", () -> visibleTexts(home).contains(author.get("nickName").getAsString()));
    }

    /**
     * Sharing a cigar: inside the app opens the repost screen with the cigar; WeChat is not
     * installed under Robolectric, so that row only closes the dialog with the link made; QQ completes.
     */
    @Test
    public void shareACigar() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = openDetail("1");
        android.app.Dialog share = openShare(detail);
        share.findViewById(R.id.linear_sharetoinside).performClick();
        waitUntil("the repost screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent repost = shadowOf(detail).getNextStartedActivity();
        assertEquals(cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals("transpondCigar", repost.getStringExtra("fromActivity"));
        // The repost screen gets the cigar as JSON, so its pkId appears in msgData.
        assertTrue(repost.getStringExtra("msgData").contains("\"pkId\":\"1\""));

        // The link is cleared so that the wait below sees only a link made by this share.
        detail.deepLink = "";
        android.app.Dialog wx = openShare(detail);
        wx.findViewById(R.id.linear_sharetowx).performClick();
        waitUntil("the WeChat share", () -> !wx.isShowing() && detail.deepLink.length() > 0);
        // The link made for WeChat names the cigar content key and pkId 1.
        assertTrue(detail.deepLink, detail.deepLink.contains("key=cigarContent") && detail.deepLink.contains("PkId=1"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());

        openShare(detail).findViewById(R.id.linear_sharetoqq).performClick();
        waitToast("分享成功");
    }

    private static android.app.Dialog openShare(CigarDetail1Activity detail) {
        pause();
        detail.findViewById(R.id.frame_mainpage_transpond).performClick();
        // The share sheet is a dialog, so it is read as the latest dialog rather than as a popup
        // window.
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        return share;
    }
}
