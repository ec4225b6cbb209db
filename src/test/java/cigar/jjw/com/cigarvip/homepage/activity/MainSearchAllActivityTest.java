package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.fragment.MainSerachPostFragmentTest;
import cigar.jjw.com.cigarvip.main.util.WXShare;

public class MainSearchAllActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
    }

    /** Opens the share sheet of the first post found for the word. */
    private MainSearchAllActivity shareFirstPost(String word, String postText) {
        MainSearchAllActivity search = launch(MainSearchAllActivity.class, new Intent());
        MainSerachPostFragmentTest.search(search, word);
        waitUntil("the post", () -> visibleTexts(search).toString().contains(postText));
        search.findViewById(R.id.tv_mainpage_transpond).performClick();
        waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq) != null);
        return search;
    }

    /** Share a found post to QQ; the share completes and the user is told so. */
    @Test
    public void shareAPostToQQ() {
        shareFirstPost("世纪六号", "今晚试了一支高希霸");
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq).performClick();
        waitToast(R.string.share_success);
    }

    /** WeChat is not installed here; sharing a found post to WeChat leaves the user on the search screen. */
    @Test
    public void shareAPostToWeChat() {
        // the search screen is reached only from the home tab, which sets up the WeChat API on every resume
        new WXShare(RuntimeEnvironment.getApplication());
        MainSearchAllActivity search = shareFirstPost("世纪六号", "今晚试了一支高希霸");
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetowx).performClick();
        Screens.idle();
        assertTrue(ShadowLog.getLogsForTag("WXShare").stream().anyMatch(l -> l.msg.contains("雪茄客")));
        pause();
        assertTrue(!search.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** After the screen is recreated (turned, for example), a search still fills the post tab shown. */
    @Test
    public void searchAfterTheScreenIsRecreated() {
        ActivityController<MainSearchAllActivity> controller = Robolectric.buildActivity(MainSearchAllActivity.class, new Intent()).setup();
        controller.recreate();
        MainSearchAllActivity search = controller.get();
        Screens.idle();
        MainSerachPostFragmentTest.search(search, "世纪六号");
        waitUntil("the post", () -> visibleTexts(search).toString().contains("今晚试了一支高希霸"));
    }
}
