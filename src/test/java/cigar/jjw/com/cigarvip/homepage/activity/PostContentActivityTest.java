package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class PostContentActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        Screens.resetClickDebounce();
        logIn("cigarfan", "abc123");
    }

    private PostContentActivity open(String mpkId) {
        Intent intent = new Intent().putExtra("mpkId", mpkId).putExtra("fromActivity", "content");
        PostContentActivity post = launch(PostContentActivity.class, intent);
        waitUntil("the post", () -> post.findViewById(R.id.et_footercomment) != null);
        return post;
    }

    /** J39/J40: read someone's post, comment on it, take back the earlier like and like it again. */
    @Test
    public void readCommentAndLikeAPost() {
        PostContentActivity post = open("1");
        assertTrue(visibleTexts(post).toString(), visibleTexts(post).toString().contains("第一次剪茄别剪太多"));

        post.findViewById(R.id.et_footercomment).performClick();
        waitUntil("the comment bar", () -> post.findViewById(R.id.btn_emotion_send) != null);
        ((EditText) post.findViewById(R.id.et_postcommentcontent)).setText("学到了，谢谢");
        post.findViewById(R.id.btn_emotion_send).performClick();
        Screens.waitToast("the comment reply", R.string.text_publishsuccess);
        assertEquals(1, Screens.rows(server.state.where("comments", "mpkId", "1"), "content", "学到了，谢谢").size());

        // the seed has cigarfan's like on post 1: the first tap takes it back, the next one likes again
        Screens.pause();
        post.findViewById(R.id.frame_mainpage_like).performClick();
        waitUntil("the unlike", () -> server.state.where("postLauds", "mpkId", "1", "upkId", "1").isEmpty());
        Screens.pause();
        post.findViewById(R.id.frame_mainpage_like).performClick();
        waitUntil("the like", () -> server.state.where("postLauds", "mpkId", "1", "upkId", "1").size() == 1);
    }

    /** J40: collect a post, then tap again to take the collection back. */
    @Test
    public void collectAndUncollect() {
        PostContentActivity post = open("1");
        post.findViewById(R.id.frame_mainpage_collect).performClick();
        Screens.waitToast("the collect reply", R.string.text_collectsuccess);
        assertEquals(1, server.state.where("collects", "mpkId", "1", "upkId", "1").size());

        Screens.pause();
        post.findViewById(R.id.frame_mainpage_collect).performClick();
        Screens.waitToast("the uncollect reply", R.string.text_cancelsuccess);
        assertTrue(server.state.where("collects", "mpkId", "1", "upkId", "1").isEmpty());
    }

    /** J42 → J10: report someone else's post from the more menu; a report needs a reason. */
    @Test
    public void reportAPostFromTheMoreMenu() {
        PostContentActivity post = open("1");
        post.findViewById(R.id.btn_rightBtn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.userhome_btn_report).performClick();
        Activity report = follow(post);
        assertTrue(report instanceof ReportPostActivity);

        ((ReportPostActivity) report).publishReport(null);
        assertTrue(Screens.toast(), Screens.toastIs(R.string.text_reporttypenotnull));
        assertTrue(server.state.table("postReports").isEmpty());

        ((CheckBox) report.findViewById(R.id.cb_3)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.cb_0)).setChecked(true);
        ((ReportPostActivity) report).publishReport(null);
        waitUntil("the report reply", () -> !server.state.table("postReports").isEmpty());
        waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[3, 0]", server.state.table("postReports").get(0).get("reportType").getAsString());
        assertEquals("1", server.state.table("postReports").get(0).get("mpkId").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(report.isFinishing());
    }

    /** J42 → J4: the author turns off comments and forwarding of an own post. */
    @Test
    public void authorSetsCommentAndForwardPermission() {
        PostContentActivity post = open("2");
        post.findViewById(R.id.btn_rightBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userhome_btn_purview).performClick();
        Activity purview = follow(post);
        assertTrue(purview instanceof PostPurviewSetActivity);
        purview.findViewById(R.id.sw_setcomment).performClick();
        purview.findViewById(R.id.sw_setturnsopnse).performClick();
        purview.findViewById(R.id.title_back).performClick();
        Screens.waitToast("the permission reply", R.string.text_changesuccess);
        assertEquals("1", server.state.find("posts", "pkId", "2").get("canComment").getAsString());
        assertEquals("1", server.state.find("posts", "pkId", "2").get("canTurn").getAsString());
        assertTrue(purview.isFinishing());
    }

    /** J43 → J17: forward someone's post in the app with a few words of one's own. */
    @Test
    public void forwardAPost() {
        PostContentActivity post = open("1");
        post.findViewById(R.id.frame_mainpage_transpond).performClick();
        waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoinside) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoinside).performClick();
        waitUntil("the publish screen", () -> shadowOf(post).peekNextStartedActivity() != null);
        Activity publish = follow(post);
        assertTrue(publish instanceof PublishPostActivity);

        ((EditText) publish.findViewById(R.id.et_publishpost_content)).setText("转给大家看看");
        Screens.pause();
        publish.findViewById(R.id.title_rightTv).performClick();
        Screens.waitToast("the publish reply", R.string.text_publishsuccess);
        assertEquals(1, server.state.where("posts", "parentPkId", "1", "upkId", "1", "content", "转给大家看看").size());
        assertTrue(publish.isFinishing());
    }

    /** A deleted post: the server's 1013 message is shown and its confirm closes the screen. */
    @Test
    public void deletedPostShowsTheMessageAndCloses() {
        server.state.table("posts").remove(server.state.find("posts", "pkId", "1"));
        PostContentActivity post = launch(PostContentActivity.class, new Intent().putExtra("mpkId", "1"));
        waitUntil("the dialog", () -> "该帖子已被删除".equals(Screens.dialogMessage()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(post.isFinishing());
    }
}
