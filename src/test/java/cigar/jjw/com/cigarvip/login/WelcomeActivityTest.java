package cigar.jjw.com.cigarvip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;

public class WelcomeActivityTest extends AppTestBase {

    /** Start: splash, catalogue cache, version check, agreement, then the main screen. */
    @Test
    public void startCachesTheCatalogueAndRoutesToTheMainScreen() {
        // No user is logged in, so the start stops at the agreement dialog until it is accepted.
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
        // The application holds one entry per brand row and one per cigar row on the server.
        assertEquals(server.state.table("brands").size(), app.getCigarTypeBean().getData().size());
        assertEquals(server.state.table("cigars").size(), app.getCigarDetailsBean().getData().size());
        // each brand's logo, under the MD5-derived name the start looks it up by, is cached for the carousel
        assertTrue(app.getCigarTypeBean().getData().stream().allMatch(b -> b.getLogoBitmap() != null));
    }

    /**
     * Waits with peek, then takes the intent with getNextStartedActivity, which removes it from
     * the started queue.
     */
    private static Intent awaitStart(Activity from) {
        waitUntil("the next screen", () -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** A newer version (3001) shows the update dialog; "sure" on a non-forced update goes on to the main screen. */
    @Test
    public void newerVersionShowsTheUpdateDialogThenContinues() {
        // A newer version row with version code 2 and andIsForce "0", meaning the update is not
        // forced.
        JsonObject newer = new JsonObject();
        newer.addProperty("pkId", "2");
        newer.addProperty("andVersionCode", "2");
        newer.addProperty("andVersion", "1.1");
        newer.addProperty("andExplain", "修复若干问题");
        newer.addProperty("andIsForce", "0");
        server.state.insert("appVersions", newer);
        logIn("cigarfan", "abc123");

        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // Also requires dialog_sure in the dialog, so that some other dialog showing first does
        // not end the wait.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) update.findViewById(R.id.updataversioncode)).getText().toString());
        assertEquals("修复若干问题", ((TextView) update.findViewById(R.id.updataversion_msg)).getText().toString());
        update.findViewById(R.id.dialog_sure).performClick();

        Intent next = awaitStart(welcome);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The dialog was closed before the main screen opened.
        assertTrue(!update.isShowing());
    }

    /** Deep links: the query key picks the screen and PkId (and uPkId) the item; an unknown key opens the main screen. */
    @Test
    public void deepLinksOpenTheLinkedScreen() {
        logIn("cigarfan", "abc123");
        // The link's PkId arrives in the post screen's extra mpkId.
        Intent post = new Intent(Intent.ACTION_VIEW, Uri.parse("huihui://welcome.app?key=postContent&PkId=2"));
        Intent next = awaitStart(launch(WelcomeActivity.class, post));
        assertEquals(PostContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("mpkId"));

        // PkId becomes extra cPkid and uPkId becomes extra uPkid.
        Intent box = new Intent(Intent.ACTION_VIEW, Uri.parse("huihui://welcome.app?key=cigarboxContent&PkId=5&uPkId=1"));
        next = awaitStart(launch(WelcomeActivity.class, box));
        assertEquals(MyCigarBoxDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("cPkid"));
        assertEquals("1", next.getStringExtra("uPkid"));

        // A key no case knows falls back to the main screen.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("huihui://welcome.app?key=somethingElse"));
        next = awaitStart(launch(WelcomeActivity.class, other));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the link logged out, logs in on the login screen the linked screen opens and comes back to it. */
    @SuppressWarnings("unchecked")
    private Activity openLoggedOutThenLogIn(String link) throws Exception {
        // No logIn is done first, so the agreement dialog must be accepted before the linked
        // screen is started.
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        waitUntil("the agreement", () -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.commom_submit).performClick();
        Intent next = awaitStart(welcome);
        // The linked screen's class is known only from the intent. It is loaded by name and built
        // with that same intent, so it reads the link's extras.
        ActivityController<Activity> screen = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        // The linked screen, seeing no login, starts the login screen.
        LoginActivity login = (LoginActivity) follow(screen.get());
        ((TabLayout) login.findViewById(R.id.tab_loginway)).getTabAt(1).select();
        Sms.type(login.findViewById(R.id.et_login_account), "cigarfan");
        Sms.type(login.findViewById(R.id.et_login_pwd), "abc123");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing marks the end of the login.
        waitUntil("the login", login::isFinishing);
        // Runs the linked screen through pause, stop, restart, start and resume, as when the user
        // comes back from the login screen, and returns that same instance.
        return screen.pause().stop().restart().start().resume().get();
    }

    /** A cigar link (the cigar's id alone) opened logged out shows the cigar's details after the login. */
    @Test
    public void cigarLinkShowsTheCigarAfterTheLogin() throws Exception {
        // A cigar link needs only the cigar's PkId, with no user id.
        Activity detail = openLoggedOutThenLogIn("huihui://welcome.app?key=cigarContent&PkId=1");
        waitUntil("the cigar", () -> visibleTexts(detail).contains("高希霸世纪六号"));
    }

    /** A post link opened logged out shows the post after the login. */
    @Test
    public void postLinkShowsThePostAfterTheLogin() throws Exception {
        Activity post = openLoggedOutThenLogIn("huihui://welcome.app?key=postContent&PkId=2");
        waitUntil("the post", () -> visibleTexts(post).toString().contains("今晚试了一支高希霸世纪六号"));
    }

    /** A tap on the start picture is counted by the server. */
    @Test
    public void tapOnTheStartPictureIsCounted() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent());
        // page is the live server row, so the wait below sees the count change without a second
        // lookup.
        JsonObject page = server.state.find("startPages", "pkId", "1");
        long before = page.get("lookNum").getAsLong();
        waitUntil("the start picture list", () -> ShadowDialog.getLatestDialog() != null);
        welcome.findViewById(R.id.img_startpic).performClick();
        // Exactly one added view is expected, from before to before + 1.
        waitUntil("the counted tap", () -> page.get("lookNum").getAsLong() == before + 1);
    }
}
