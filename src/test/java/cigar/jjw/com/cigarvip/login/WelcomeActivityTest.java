package cigar.jjw.com.cigarvip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class WelcomeActivityTest extends AppTestBase {

    /** Start: splash, catalogue cache, version check, agreement, then the main screen. */
    @Test
    public void startCachesTheCatalogueAndRoutesToTheMainScreen() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        waitUntil("the agreement dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.commom_submit).performClick();
        waitUntil("the main screen", () -> org.robolectric.Shadows.shadowOf(welcome).peekNextStartedActivity() != null);

        Activity main = follow(welcome);
        assertTrue(main instanceof MainActivity);
        assertTrue(visibleTexts(main).toString(), visibleTexts(main).contains("首页"));
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        assertEquals(server.state.table("brands").size(), app.getCigarTypeBean().getData().size());
        assertEquals(server.state.table("cigars").size(), app.getCigarDetailsBean().getData().size());
    }
}
