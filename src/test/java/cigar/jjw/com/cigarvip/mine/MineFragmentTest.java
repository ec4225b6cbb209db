package cigar.jjw.com.cigarvip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.manager.activity.ManagerMainActivity;
import cigar.jjw.com.cigarvip.mine.activity.AllCigarCollectActivity;
import cigar.jjw.com.cigarvip.mine.activity.FeedBackActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyInviteUserActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyNoticeActivity;

public class MineFragmentTest extends AppTestBase {

    private CigarApplication app() {
        return (CigarApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens the main screen and taps the "我的" tab, as the user does. */
    private MainActivity openMeTab() {
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_mine).performClick();
        return main;
    }

    /** A view of the "me" page (other tabs hold views with the same ids). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(MainActivity main, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (T) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no MineFragment");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) find(main, id)).getText().toString();
    }

    private void putCigarInBox(String upkId, String cpkId) {
        JsonObject row = new JsonObject();
        row.addProperty("upkId", upkId);
        row.addProperty("cpkId", cpkId);
        row.addProperty("remark", "");
        server.state.insert("cigarCollects", row);
    }

    /** The header shows the own profile from the server, and the cigar box carousel the own cigars. */
    @Test
    public void meTabShowsOwnProfileAndCigarBox() {
        logIn("cigarfan", "abc123");
        putCigarInBox("1", "1");
        putCigarInBox("1", "3");
        MainActivity main = openMeTab();
        waitUntil("the cigar box", () -> find(main, R.id.relative_mycigarbox) != null
                && find(main, R.id.relative_mycigarbox).getVisibility() == View.VISIBLE);

        assertEquals("雪茄客", text(main, R.id.tv_minenickname));
        assertEquals(":cigarfan", text(main, R.id.tv_useraccount));
        assertEquals(":CF0001", text(main, R.id.tv_userinvitationcode));
        assertEquals("120", text(main, R.id.tv_myintegral));
        assertEquals(String.valueOf(server.state.where("posts", "upkId", "1").size()), text(main, R.id.tv_minepostnum));
        assertEquals(View.GONE, find(main, R.id.linear_manager).getVisibility());
        assertEquals(main.getString(R.string.text_collectcigarnum, 1, 2), text(main, R.id.tv_usercigarnum));

        // two cigars and the trailing "see all" tile; tapping the first opens its detail, the tile the whole box
        settle();
        RecyclerView carousel = find(main, R.id.recycler_mycigar);
        assertEquals(3, carousel.getAdapter().getItemCount());
        carousel.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCigarBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("uPkid"));
        assertEquals("雪茄客", detail.getStringExtra("boxUserName"));
        String firstCollect = server.state.where("cigarCollects", "upkId", "1").get(1).get("pkId").getAsString();
        assertEquals(firstCollect, detail.getStringExtra("cPkid"));
        carousel.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(AllCigarCollectActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("uPkid"));
    }

    /** Logged out, the "me" tab sends the user to the login screen. */
    @Test
    public void loggedOutMeTabAsksForLogin() {
        MainActivity main = openMeTab();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MineFragment", login.getStringExtra("fromActivity"));
    }

    /** A manager (userType "4") gets the manager row, which opens the manager screens on a long press. */
    @Test
    public void managerRowOpensManagerScreenOnLongPress() {
        logIn("manager01", "admin123");
        MainActivity main = openMeTab();
        waitUntil("the header", () -> ":manager01".equals(text(main, R.id.tv_useraccount)));
        View managerRow = find(main, R.id.linear_manager);
        assertEquals(View.VISIBLE, managerRow.getVisibility());
        // the manager is a judge (judgeStatus "0"): the animated judge icon shows
        assertEquals(View.VISIBLE, find(main, R.id.img_judgeicon).getVisibility());

        managerRow.performLongClick();
        assertEquals(ManagerMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Copying the invitation code puts it on the clipboard. Menu rows open their screens with the extras they need. */
    @Test
    public void invitationCodeIsCopiedAndMenuRowsOpenTheirScreens() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMeTab();
        waitUntil("the header", () -> ":CF0001".equals(text(main, R.id.tv_userinvitationcode)));

        find(main, R.id.btn_codecopy).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CF0001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.text_copysuccess), toast());

        settle();
        RecyclerView menu = find(main, R.id.recycle_minepage);
        shadowOf(main).clearNextStartedActivities();
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent invite = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInviteUserActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("CF0001", invite.getStringExtra("invitecode"));
        menu.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("联系客服", feedback.getStringExtra("fromActivity"));
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MyNoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Invite friends tapped before the own profile (and with it the invitation code) arrives: nothing opens yet. */
    @Test
    public void inviteFriendsBeforeTheProfileArrives() {
        logIn("cigarfan", "abc123");
        synchronized (server.state) { // the stand-in answers once the row is tapped
            MainActivity main = openMeTab();
            settle();
            RecyclerView menu = find(main, R.id.recycle_minepage);
            menu.findViewHolderForAdapterPosition(4).itemView.performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** The notice row carries the sum of the unread likes and comments the server counts. */
    @Test
    public void noticeRowShowsUnreadCount() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMeTab();
        RecyclerView menu = find(main, R.id.recycle_minepage);
        waitUntil("the notice badge", () -> menu.findViewHolderForAdapterPosition(1) != null
                && menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frame_newprize).getVisibility() == View.VISIBLE);
        settle();
        int unread = main.newLaudNum + main.newCommentNum + main.newAiteNum + main.newGameReplyNum + main.newSystemNoticeNum;
        assertTrue(unread > 0);
        View row = menu.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("通知", ((TextView) row.findViewById(R.id.tv_minebutton)).getText().toString());
        assertEquals(String.valueOf(unread), ((TextView) row.findViewById(R.id.tv_newprizenum)).getText().toString());
        // rows without news keep their badge hidden
        assertTrue(menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.frame_newprize).getVisibility() != View.VISIBLE);
    }

    /** Code 1015: an account frozen since login is told so and logged out. */
    @Test
    public void frozenAccountIsLoggedOut() {
        logIn("cigarfan", "abc123");
        server.state.find("users", "pkId", "1").addProperty("status", "2");
        MainActivity main = openMeTab();
        waitUntil("the logout", () -> !app().getIsLogin());
        assertTrue(toast().contains("冻结"));
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(app().getIsLogin());
    }

    /** Leaving the main screen before the own profile and cigar box arrive: the late replies do not crash the app. */
    @Test
    public void leaveBeforeTheProfileArrives() {
        logIn("cigarfan", "abc123");
        putCigarInBox("1", "1");
        synchronized (server.state) { // the stand-in answers once the screen is gone
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
            main.get().finish();
            main.pause().stop().destroy();
        }
        long replied = System.currentTimeMillis() + 2000;
        waitUntil("the late replies", () -> System.currentTimeMillis() > replied);
    }
}
