package cigar.jjw.com.cigarvip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.login.LoginActivity;

public class MainActivityTest extends AppTestBase {

    /**
     * Job: switch tabs; on the "me" tab the unread counters (likes, comments and replies, mentions,
     * game replies, system notices) are loaded from the server and the tab shows its badge.
     */
    @Test
    public void switchesTabsAndLoadsTheUnreadCounters() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_tab_home).isSelected());

        main.findViewById(R.id.tv_tab_cigar).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_tab_cigar).isSelected());

        main.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        waitUntil("the unread counters", () -> main.newSystemNoticeNum > 0 && main.newLaudNum > 0 && main.newCommentNum > 0);
        assertEquals(server.state.table("notices").size(), main.newSystemNoticeNum);
        // seed: cigarfan is mentioned in post 1 and has one unread reply in a game
        waitUntil("the mention and game reply counters", () -> main.newAiteNum == 1 && main.newGameReplyNum == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_minebadge).getVisibility());
    }

    /** Logged out, the "me" tab asks for a login and no counters are loaded. */
    @Test
    public void meTabAsksALoggedOutUserToLogIn() {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitUntil("the login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MineFragment", login.getStringExtra("fromActivity"));
        assertEquals(0, main.newLaudNum + main.newCommentNum + main.newSystemNoticeNum);
        assertEquals(View.GONE, main.findViewById(R.id.view_minebadge).getVisibility());
    }
}
