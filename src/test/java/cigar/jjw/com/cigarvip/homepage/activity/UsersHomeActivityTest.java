package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

public class UsersHomeActivityTest extends AppTestBase {

    private UsersHomeActivity open(String userPkId) {
        return launch(UsersHomeActivity.class, new Intent().putExtra("userPkId", userPkId));
    }

    /** Waits for the profile's reply, which sets the follow button and its listeners (the posts may show the name first). */
    private static void waitProfile(UsersHomeActivity home) {
        waitUntil("the profile", () -> ((TextView) home.findViewById(R.id.tv_userhomeisfocus)).length() > 0);
    }

    /** See another user's profile and follow, then unfollow them. */
    @Test
    public void viewAndFollowAUser() {
        logIn("cigarfan", "abc123");
        UsersHomeActivity home = open("2");
        waitProfile(home);
        home.findViewById(R.id.tv_userhomeisfocus).performClick();
        waitToast(R.string.text_focussuccess);
        assertEquals(1, server.state.where("follows", "upkId", "1", "fupkId", "2").size());

        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        pause();
        waitUntil("the reloaded profile", () -> visibleTexts(home).contains("管理员"));
        home.findViewById(R.id.tv_userhomeisfocus).performClick();
        waitToast(R.string.text_cancelfocussuccess);
        assertTrue(server.state.where("follows", "upkId", "1", "fupkId", "2").isEmpty());
    }

    /** A user's elite tab, empty at first, lists a post made elite meanwhile when it shows again. */
    @Test
    public void eliteTabAfterAnEmptyLook() {
        logIn("manager01", "admin123");
        UsersHomeActivity home = open("1");
        waitProfile(home);
        TabLayout tabs = home.findViewById(R.id.main_userhometab);
        tabs.getTabAt(2).select();
        View elite = home.getUserElitePostFragment().getView();
        waitUntil("the empty elite tab", () -> elite.findViewById(R.id.null_postlist).getVisibility() == View.VISIBLE);

        server.state.find("posts", "pkId", "2").addProperty("bestDate", 1700200000000L);
        tabs.getTabAt(3).select();
        Screens.idle();
        tabs.getTabAt(2).select();
        waitUntil("the elite post", () -> elite.findViewById(R.id.userhome_swiperefreshlayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, elite.findViewById(R.id.null_postlist).getVisibility());
    }

    /** A remark can be set right after following in this screen. */
    @Test
    public void remarkRightAfterFollowing() {
        logIn("cigarfan", "abc123");
        UsersHomeActivity home = open("2");
        waitProfile(home);
        home.findViewById(R.id.tv_userhomeisfocus).performClick();
        waitToast(R.string.text_focussuccess);
        waitUntil("the reloaded profile", () -> !ShadowDialog.getLatestDialog().isShowing());
        pause();
        home.findViewById(R.id.btn_userhomemore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userhome_btn_remark).performClick();
        Screens.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_setremark)).setText("老王");
        confirm();
        waitUntil("the remark", () -> server.state.where("remarks", "upkId", "1", "rupkId", "2").size() == 1);
        assertEquals("老王", server.state.where("remarks", "upkId", "1", "rupkId", "2").get(0).get("remark").getAsString());
    }

    /** Code 1015: a frozen account's page closes for a plain user. */
    @Test
    public void frozenUserPageClosesForAPlainUser() {
        server.state.find("users", "pkId", "3").addProperty("status", "2");
        logIn("cigarfan", "abc123");
        UsersHomeActivity home = open("3");
        waitUntil("the page to close", home::isFinishing);
    }

    /** A manager opening a frozen account is offered to unfreeze it. */
    @Test
    public void managerUnfreezesAFrozenUser() {
        server.state.find("users", "pkId", "3").addProperty("status", "2");
        logIn("manager01", "admin123");
        UsersHomeActivity home = open("3");
        waitUntil("the unfreeze offer", () -> "确定解冻这个账号吗？".equals(dialogMessage()));
        confirm();
        waitUntil("the unfreeze", () -> "0".equals(server.state.find("users", "pkId", "3").get("status").getAsString()));
        assertTrue(!home.isFinishing());
    }

    /** A manager who declines to unfreeze stays on the page without its profile; its report entry then does nothing. */
    @Test
    public void reportWithoutTheProfileDoesNothing() {
        server.state.find("users", "pkId", "3").addProperty("status", "2");
        logIn("manager01", "admin123");
        UsersHomeActivity home = open("3");
        waitUntil("the unfreeze offer", () -> "确定解冻这个账号吗？".equals(dialogMessage()));
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        pause();
        home.findViewById(R.id.btn_userhomemore).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.userhome_btn_report).performClick();
        Screens.idle();
        assertTrue(!menu.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(!home.isFinishing());
    }

    /** Copy a user's invitation code; chat is offered only to users with a chat account (none here). */
    @Test
    public void copyTheInvitationCodeAndTryToChat() {
        logIn("cigarfan", "abc123");
        UsersHomeActivity home = open("2");
        waitProfile(home);
        pause();
        home.findViewById(R.id.btn_codecopy).performClick();
        waitToast(R.string.text_copysuccess);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.state.find("users", "pkId", "2").get("invitationCode").getAsString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pause();
        home.findViewById(R.id.tv_userhometochat).performClick();
        waitToast("对方暂未开通聊天功能！");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The avatar opens full screen in the picture viewer, one page with one dot; a long press saves it. */
    @Test
    public void avatarOpensInThePictureViewer() {
        logIn("cigarfan", "abc123");
        UsersHomeActivity home = open("2");
        waitProfile(home);
        home.findViewById(R.id.img_userdatahead).performClick();
        Activity viewer = follow(home);
        assertTrue(viewer instanceof MainPageBigPictureActivity);
        ViewPager pager = viewer.findViewById(R.id.bigpicture_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.guideGroup)).getChildCount());

        View photo = viewer.findViewById(R.id.expanded_image);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pause();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowActivity.PermissionsRequest asked = shadowOf(viewer).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        viewer.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitToast(R.string.text_savepicsuccess);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), CigarApplication.SAVE_REAL_NAME);
        assertTrue(saved.listFiles()[0].length() > 0);
    }
}
