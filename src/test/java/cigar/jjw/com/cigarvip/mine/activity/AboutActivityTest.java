/*
 * Checks the About area with a logged-in user: the update check's dialog before and after the
 * server gets a newer version row, and that the explanation pages and share settings come from the
 * app start. Each page is tapped open, the address it loads is compared with the server's address
 * for its key, and that address is then fetched to check the page's heading.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.Screens;
import cigar.jjw.com.cigarvip.homepage.MainFragmentTest;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageAllFragment;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class AboutActivityTest extends AppTestBase {

    /**
     * Runs before every test, so each screen starts with cigarfan logged in.
     */
    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** Job: check for a newer version: up to date, then (after the server gets 1.1) told to update from the store. */
    @Test
    public void checkForUpdates() {
        Activity about = launch(AboutActivity.class, new Intent());
        // The version line is the text_thisversion string followed by the app's version, 1.0 here.
        assertEquals(text(R.string.text_thisversion) + "1.0", Mine.shown(about, R.id.tv_appversion));
        Mine.tap(about, R.id.relative_update);
        // The update check answers in a dialog; it is dismissed afterwards so the next check's
        // dialog is the latest one.
        waitUntil("the answer", () -> dialogMessage() != null);
        assertEquals("当前已经是最新版本", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // A row with version code 2, name 1.1 and andIsForce "0"; once stored, the same tap
        // answers with the update-from-store message instead of up to date.
        JsonObject v = new JsonObject();
        v.addProperty("andVersionCode", "2");
        v.addProperty("andVersion", "1.1");
        v.addProperty("andExplain", "修复问题");
        v.addProperty("andIsForce", "0");
        server.state.insert("appVersions", v);
        Mine.tap(about, R.id.relative_update);
        waitUntil("the answer", () -> dialogMessage() != null);
        assertEquals("请前往应用商店下载最新版本！", dialogMessage());
    }

    /**
     * Job: the start stores the explanation pages' and share addresses: About's agreement and privacy,
     * 说明's four rows, the points and invitation explanations open pages the server serves; a QQ share
     * of a post carries the stored app name and picture.
     */
    @Test
    public void explanationPagesAndShareSettingsComeFromTheStart() throws IOException {
        // The start comes first because the screens launched below use addresses stored during it.
        MainActivity main = (MainActivity) Screens.startMain();
        HomePageAllFragment all = MainFragmentTest.page(main, HomePageAllFragment.class);
        waitUntil("the all list", () -> MainFragmentTest.listAdapter(all).getData().size() > 0);
        MainFragmentTest.row(all, "1").findViewById(R.id.tv_mainpage_transpond).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq).performClick();
        // The share is seen through log lines under the QQShare tag; the first one holds the
        // share's fields.
        waitUntil("the QQ share", () -> !ShadowLog.getLogsForTag("QQShare").isEmpty());
        String shared = ShadowLog.getLogsForTag("QQShare").get(0).msg;
        // The picture address is the server's base address plus files/share_logo.png.
        assertTrue(shared, shared.contains("appName=雪茄VIP") && shared.contains("imageUrl=" + server.baseUrl() + "files/share_logo.png"));

        Activity about = launch(AboutActivity.class, new Intent());
        Mine.tap(about, R.id.tv_protocol);
        // The agreement is checked through the address its web view last loaded; the other pages
        // through the url extra of the WebViewActivity they start.
        assertPage("protocol", "用户协议", shadowOf((WebView) follow(about).findViewById(R.id.web_onlyweb)).getLastLoadedUrl());
        Mine.tap(about, R.id.tv_privacy);
        assertPage("privacy", "隐私政策", Mine.next(about, WebViewActivity.class).getStringExtra("url"));
        Mine.tap(about, R.id.relate_explain);
        Activity explain = follow(about);
        // rows and pages match by index: row i must open the page whose key and heading are
        // pages[i].
        int[] rows = {R.id.relate_postexplain, R.id.relate_inviteexplain, R.id.relate_userlevelexplain, R.id.relate_expertexplain};
        String[][] pages = {{"postandmainpage", "帖子与主页"}, {"invitecode", "邀请码"}, {"userlevel", "用户等级"}, {"expertlevel", "专家等级"}};
        for (int i = 0; i < rows.length; i++) {
            Mine.tap(explain, rows[i]);
            assertPage(pages[i][0], pages[i][1], Mine.next(explain, WebViewActivity.class).getStringExtra("url"));
        }
        Activity points = launch(MyIntegralActivity.class, new Intent());
        Mine.tap(points, R.id.title_rightTv);
        assertPage("score", "积分", Mine.next(points, WebViewActivity.class).getStringExtra("url"));
        Activity invite = launch(MyInviteUserActivity.class, new Intent().putExtra("invitecode", "CF0001"));
        Mine.tap(invite, R.id.title_rightTv);
        assertPage("invitecode", "邀请码", Mine.next(invite, WebViewActivity.class).getStringExtra("url"));
    }

    /** The address is the server's page of that key, and the page it serves has that heading. */
    private void assertPage(String key, String heading, String url) throws IOException {
        // The expected address is base + "explain/" + key + ".html"; key "score" gives
        // explain/score.html.
        assertEquals(server.baseUrl() + "explain/" + key + ".html", url);
        // The page is fetched from the test server; try-with-resources closes the stream even when
        // the assertion fails.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + heading + "</h1>"));
        }
    }
}
