package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class UsersHomeActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        Screens.resetClickDebounce();
    }

    private UsersHomeActivity open(String userPkId) {
        return launch(UsersHomeActivity.class, new Intent().putExtra("userPkId", userPkId));
    }

    /** J49/J52: see another user's profile and follow, then unfollow them. */
    @Test
    public void viewAndFollowAUser() {
        logIn("cigarfan", "abc123");
        UsersHomeActivity home = open("2");
        waitUntil("the profile", () -> visibleTexts(home).contains("管理员"));
        home.findViewById(R.id.tv_userhomeisfocus).performClick();
        Screens.waitToast("the follow reply", R.string.text_focussuccess);
        assertEquals(1, server.state.where("follows", "upkId", "1", "fupkId", "2").size());

        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        Screens.pause();
        waitUntil("the reloaded profile", () -> visibleTexts(home).contains("管理员"));
        home.findViewById(R.id.tv_userhomeisfocus).performClick();
        Screens.waitToast("the unfollow reply", R.string.text_cancelfocussuccess);
        assertTrue(server.state.where("follows", "upkId", "1", "fupkId", "2").isEmpty());
    }

    /** J49 1015: a frozen account's page closes for a plain user. */
    @Test
    public void frozenUserPageClosesForAPlainUser() {
        server.state.find("users", "pkId", "3").addProperty("status", "2");
        logIn("cigarfan", "abc123");
        UsersHomeActivity home = open("3");
        waitUntil("the page to close", home::isFinishing);
    }

    /** J56: a manager opening a frozen account is offered to unfreeze it. */
    @Test
    public void managerUnfreezesAFrozenUser() {
        server.state.find("users", "pkId", "3").addProperty("status", "2");
        logIn("manager01", "admin123");
        UsersHomeActivity home = open("3");
        waitUntil("the unfreeze offer", () -> "确定解冻这个账号吗？".equals(Screens.dialogMessage()));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        waitUntil("the unfreeze", () -> "0".equals(server.state.find("users", "pkId", "3").get("status").getAsString()));
        assertTrue(!home.isFinishing());
    }
}
