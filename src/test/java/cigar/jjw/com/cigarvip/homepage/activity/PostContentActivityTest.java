/*
 * Runs the post screen against the test server as cigarfan, who is user 1; post 1 belongs to user
 * 2 and post 2 belongs to cigarfan. open passes the post id with fromActivity "content" and waits
 * for the footer comment entry. moreMenu opens the btn_rightBtn popup, taps one button and lets
 * the main looper idle. The same popup ids do different jobs depending on whose post it is: share
 * means elite apply on one's own post and remark on another's, and purview means permissions or
 * shield. Each test checks what it did in server.state tables, toasts or dialogs. WeChat sharing
 * uses a played WeChat app whose requests and answers the test controls.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.wxapi.WeChat;

public class PostContentActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
    }

    private PostContentActivity open(String mpkId) {
        // fromActivity is set to "content" here; the deleted-post test launches without it.
        Intent intent = new Intent().putExtra("mpkId", mpkId).putExtra("fromActivity", "content");
        PostContentActivity post = launch(PostContentActivity.class, intent);
        // The footer comment entry shows up only once the post has loaded, which makes it the
        // ready signal.
        waitUntil("the post", () -> post.findViewById(R.id.et_footercomment) != null);
        return post;
    }

    /** Read someone's post, comment on it, take back the earlier like and like it again. */
    @Test
    public void readCommentAndLikeAPost() {
        PostContentActivity post = open("1");
        assertTrue(visibleTexts(post).toString(), visibleTexts(post).toString().contains("第一次剪茄别剪太多"));

        post.findViewById(R.id.et_footercomment).performClick();
        waitUntil("the comment bar", () -> post.findViewById(R.id.btn_emotion_send) != null);
        ((EditText) post.findViewById(R.id.et_postcommentcontent)).setText("学到了，谢谢");
        post.findViewById(R.id.btn_emotion_send).performClick();
        waitToast(R.string.text_publishsuccess);
        // Exactly one matching row proves the comment was stored once.
        assertEquals(1, server.state.where("comments", "mpkId", "1", "content", "学到了，谢谢").size());

        // the seed has cigarfan's like on post 1: the first tap takes it back, the next one likes again
        pause();
        post.findViewById(R.id.frame_mainpage_like).performClick();
        waitUntil("the unlike", () -> server.state.where("postLauds", "mpkId", "1", "upkId", "1").isEmpty());
        // taps are ignored until the unlike's reply has reached the screen, so tap until one goes through
        waitUntil("the like", () -> {
            // Checking before tapping stops a like that has already landed from being undone by
            // one more tap.
            if (server.state.where("postLauds", "mpkId", "1", "upkId", "1").size() == 1) {
                return true;
            }
            post.findViewById(R.id.frame_mainpage_like).performClick();
            return false;
        });
    }

    /** Collect a post, then tap again to take the collection back. */
    @Test
    public void collectAndUncollect() {
        PostContentActivity post = open("1");
        post.findViewById(R.id.frame_mainpage_collect).performClick();
        waitToast(R.string.text_collectsuccess);
        assertEquals(1, server.state.where("collects", "mpkId", "1", "upkId", "1").size());

        pause();
        post.findViewById(R.id.frame_mainpage_collect).performClick();
        waitToast(R.string.text_cancelsuccess);
        assertTrue(server.state.where("collects", "mpkId", "1", "upkId", "1").isEmpty());
    }

    /** Report someone else's post from the more menu; a report needs a reason. */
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
        // With no reason checked, only the toast appears and no report row is written.
        assertTrue(toast(), text(R.string.text_reporttypenotnull).equals(toast()));
        assertTrue(server.state.table("postReports").isEmpty());

        ((CheckBox) report.findViewById(R.id.cb_3)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.cb_0)).setChecked(true);
        ((ReportPostActivity) report).publishReport(null);
        waitUntil("the report reply", () -> !server.state.table("postReports").isEmpty());
        waitUntil("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The expected reportType follows the order the boxes were checked in here, 3 then 0.
        assertEquals("[3, 0]", server.state.table("postReports").get(0).get("reportType").getAsString());
        assertEquals("1", server.state.table("postReports").get(0).get("mpkId").getAsString());
        // Confirming the success dialog closes the report screen.
        confirm();
        assertTrue(report.isFinishing());
    }

    /** The author turns off comments and forwarding of an own post. */
    @Test
    public void authorSetsCommentAndForwardPermission() {
        // Post 2 belongs to the user, so the purview button opens the permission screen, not the
        // shield menu.
        PostContentActivity post = open("2");
        post.findViewById(R.id.btn_rightBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userhome_btn_purview).performClick();
        Activity purview = follow(post);
        assertTrue(purview instanceof PostPurviewSetActivity);
        purview.findViewById(R.id.sw_setcomment).performClick();
        purview.findViewById(R.id.sw_setturnsopnse).performClick();
        // The changes are saved when leaving with the title's back button, which shows the
        // change-success toast.
        purview.findViewById(R.id.title_back).performClick();
        waitToast(R.string.text_changesuccess);
        // In both canComment and canTurn, "1" means turned off.
        assertEquals("1", server.state.find("posts", "pkId", "2").get("canComment").getAsString());
        assertEquals("1", server.state.find("posts", "pkId", "2").get("canTurn").getAsString());
        assertTrue(purview.isFinishing());
    }

    /** Forward someone's post in the app with a few words of one's own. */
    @Test
    public void forwardAPost() {
        PostContentActivity post = open("1");
        post.findViewById(R.id.frame_mainpage_transpond).performClick();
        waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoinside) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoinside).performClick();
        // The share sheet starts the publish screen asynchronously, so the test waits for the
        // started intent before following it.
        waitUntil("the publish screen", () -> shadowOf(post).peekNextStartedActivity() != null);
        Activity publish = follow(post);
        assertTrue(publish instanceof PublishPostActivity);

        ((EditText) publish.findViewById(R.id.et_publishpost_content)).setText("转给大家看看");
        pause();
        publish.findViewById(R.id.title_rightTv).performClick();
        waitToast(R.string.text_publishsuccess);
        // The forwarded post points to post 1 through parentPkId and holds only the user's own
        // words.
        assertEquals(1, server.state.where("posts", "parentPkId", "1", "upkId", "1", "content", "转给大家看看").size());
        assertTrue(publish.isFinishing());
    }

    /**
     * Job: share a post to 微信 and to 朋友圈 (the WeChat app played): WeChat gets the post's link in the chosen
     * scene and each answer shows the app's share result; a cancelled share shows the cancel text.
     */
    @Test
    public void shareAPostToWeChat() {
        // Installs the played WeChat app so that share requests reach it and can be answered.
        WeChat.install();
        PostContentActivity post = open("1");
        // Each row holds the sheet button to tap, the scene WeChat must receive, the error code to
        // answer with, and the toast expected.
        int[][] shares = {
                {R.id.linear_sharetowx, SendMessageToWX.Req.WXSceneSession, BaseResp.ErrCode.ERR_OK, R.string.share_success},
                {R.id.linear_sharetopyq, SendMessageToWX.Req.WXSceneTimeline, BaseResp.ErrCode.ERR_OK, R.string.share_success},
                {R.id.linear_sharetowx, SendMessageToWX.Req.WXSceneSession, BaseResp.ErrCode.ERR_USER_CANCEL, R.string.share_cancel}};
        for (int[] share : shares) {
            pause();
            // Toasts are reset on every pass, so one pass's success toast cannot satisfy the next
            // pass's wait.
            ShadowToast.reset();
            post.findViewById(R.id.frame_mainpage_transpond).performClick();
            waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(share[0]) != null);
            ShadowDialog.getLatestDialog().findViewById(share[0]).performClick();
            waitUntil("the request to WeChat", () -> shadowOf(post).peekNextStartedActivity() != null);
            // The request bundle sent to WeChat is rebuilt into a Req to read its scene and link.
            Bundle request = WeChat.request();
            SendMessageToWX.Req req = new SendMessageToWX.Req(request);
            assertEquals(share[1], req.scene);
            // The shared link must be the post's deepLink.
            assertEquals(post.deepLink, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = share[2];
            // The answer carries the request's transaction, as a reply from WeChat would, before
            // it is handed back through WeChat.answer.
            resp.transaction = req.transaction;
            WeChat.answer(request, resp);
            waitToast(share[3]);
        }
    }

    /** A deleted post: the server's 1013 message is shown and its confirm closes the screen. */
    @Test
    public void deletedPostShowsTheMessageAndCloses() {
        // With the row gone, loading the post gets the server's deleted message, which is shown in
        // a dialog.
        server.state.table("posts").remove(server.state.find("posts", "pkId", "1"));
        PostContentActivity post = launch(PostContentActivity.class, new Intent().putExtra("mpkId", "1"));
        waitUntil("the dialog", () -> "该帖子已被删除".equals(dialogMessage()));
        confirm();
        assertTrue(post.isFinishing());
    }

    /** Opens the post's more menu and taps one of its buttons. */
    private static void moreMenu(PostContentActivity post, int button) {
        // Pausing first keeps this tap apart from the taps the test made just before.
        pause();
        post.findViewById(R.id.btn_rightBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        // Idling lets the popup's click handler finish before the caller checks toasts or dialogs.
        Screens.idle();
    }

    /** Follow the author from the post, then take the follow back. */
    @Test
    public void followAndUnfollowTheAuthor() {
        PostContentActivity post = open("1");
        post.findViewById(R.id.linear_focusstatus).performClick();
        waitToast(R.string.text_focussuccess);
        // The follow row links the reader (upkId 1) to the post's author (fupkId 2).
        assertEquals(1, server.state.where("follows", "upkId", "1", "fupkId", "2").size());
        // Besides the toast, the follow label must switch to the followed text.
        assertEquals(text(R.string.text_focused), ((TextView) post.findViewById(R.id.tv_focusstatus)).getText().toString());

        pause();
        post.findViewById(R.id.linear_focusstatus).performClick();
        waitToast(R.string.text_cancelfocussuccess);
        assertTrue(server.state.where("follows", "upkId", "1", "fupkId", "2").isEmpty());
    }

    /** An own post of 50 characters or fewer is refused for elite; a longer one is applied for once. */
    @Test
    public void applyForElite() {
        PostContentActivity shortPost = open("2");
        // On one's own post the share button applies for elite; post 2's seeded content is short,
        // so only the too-short toast appears.
        moreMenu(shortPost, R.id.userhome_btn_share);
        assertEquals("字数小于50字，不符合要求", toast());
        assertTrue(server.state.table("eliteApplies").isEmpty());

        // Longer content is put on the server row and the post is opened again, so the screen
        // reads the new text.
        server.state.find("posts", "pkId", "2").addProperty("content",
                "#古巴雪茄# 今晚试了一支高希霸世纪六号，前段奶油和雪松，后段带点可可，很顺。配了一杯单一麦芽威士忌，烟雾更显甜润。");
        PostContentActivity post = open("2");
        moreMenu(post, R.id.userhome_btn_share);
        waitUntil("the applied dialog", () -> text(R.string.text_applysuccess).equals(dialogMessage()));
        assertEquals(1, server.state.where("eliteApplies", "mpkId", "2", "upkId", "1").size());
        confirm();

        // A second apply shows the pending message and adds no second row.
        moreMenu(post, R.id.userhome_btn_share);
        waitUntil("the pending dialog", () -> "这条帖子已申请过，正在审核中，请耐心等待".equals(dialogMessage()));
        assertEquals(1, server.state.where("eliteApplies", "mpkId", "2").size());
    }

    /** A remark needs a follow first: the offer to follow follows the author. */
    @Test
    public void remarkOffersAFollowFirst() {
        PostContentActivity post = open("1");
        // On someone else's post the same button asks for a remark, which first offers to follow
        // the author.
        moreMenu(post, R.id.userhome_btn_share);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("关注好友后才能设置备注，是否关注？", ((TextView) offer.findViewById(R.id.tv_focus)).getText().toString());
        // Confirming the offer follows user 2, the author of post 1.
        confirm();
        waitToast(R.string.text_focussuccess);
        assertEquals(1, server.state.where("follows", "upkId", "1", "fupkId", "2").size());
    }

    /** Shield someone else's post from the more menu. */
    @Test
    public void shieldAPost() {
        PostContentActivity post = open("1");
        // On someone else's post purview opens a second popup that holds the shield button.
        moreMenu(post, R.id.userhome_btn_purview);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_shield_post).performClick();
        // Shielding first asks for confirmation; the row appears only after the confirm.
        waitUntil("the confirm", () -> text(R.string.text_confireshieldpost).equals(dialogMessage()));
        confirm();
        waitToast(R.string.text_shieldsuccess);
        assertEquals(1, server.state.where("postShields", "mpkId", "1", "upkId", "1").size());

    }

    /** A reader who is not logged in is sent to login; leaving login with Back closes the post. */
    @Test
    public void backFromLoginClosesThePostOfALoggedOutReader() {
        ((CigarApplication) RuntimeEnvironment.getApplication()).setIsLogin(false);
        ActivityController<PostContentActivity> post = Robolectric.buildActivity(PostContentActivity.class,
                new Intent().putExtra("mpkId", "1")).setup();
        Activity login = follow(post.get());
        assertTrue(login instanceof LoginActivity);
        post.pause().stop();
        login.onBackPressed();
        // Back must finish login itself before the post is restarted.
        assertTrue(login.isFinishing());
        post.restart().resume();
        assertTrue(post.get().isFinishing());
        assertNull(shadowOf(post.get()).getNextStartedActivity());
    }

    /** After tapping someone else's comment (which opens the reply input), one's own comment still offers delete. */
    @Test
    public void ownCommentOffersDeleteAfterTappingAnothersComment() {
        // Post 2 belongs to the user, and its seed already has someone else's comment.
        PostContentActivity post = open("2");
        post.findViewById(R.id.et_footercomment).performClick();
        waitUntil("the comment bar", () -> post.findViewById(R.id.btn_emotion_send) != null);
        ((EditText) post.findViewById(R.id.et_postcommentcontent)).setText("我也觉得放一年更好");
        post.findViewById(R.id.btn_emotion_send).performClick();
        waitToast(R.string.text_publishsuccess);
        RecyclerView list = post.findViewById(R.id.recycler_postcontentlist);
        waitUntil("both comments", () -> Screens.rowWithText(list, "我也觉得放一年更好") >= 0
                && Screens.rowWithText(list, "世纪六号确实不错，下次试试放一年再抽。") >= 0);

        pause();
        // Tapping the other comment opens the reply input; the test checks that this does not hide
        // delete for the own comment tapped next.
        list.findViewHolderForAdapterPosition(Screens.rowWithText(list, "世纪六号确实不错，下次试试放一年再抽。")).itemView.performClick();
        Screens.idle();
        pause();
        list.findViewHolderForAdapterPosition(Screens.rowWithText(list, "我也觉得放一年更好")).itemView.performClick();
        Screens.idle();
        // Both the comment popup and its delete button must be visible for the own comment.
        assertEquals(View.VISIBLE, post.findViewById(R.id.linear_postcontentpop).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.btn_commentdel).getVisibility());
        pause();
        post.findViewById(R.id.btn_commentdel).performClick();
        waitUntil("the deletion", () -> server.state.where("comments", "mpkId", "2", "content", "我也觉得放一年更好").isEmpty());
        // Only the own comment is deleted; the other comment remains as the one row left for post
        // 2.
        assertEquals(1, server.state.where("comments", "mpkId", "2").size());
    }
}
