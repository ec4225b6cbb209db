package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

public class AboutActivityTest extends AppTestBase {

    @Before
    public void user() {
        Mine.resetClickDebounce();
        logIn("cigarfan", "abc123");
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Job: check for a newer version: up to date, then (after the server gets 1.1) told to update from the store. */
    @Test
    public void checkForUpdates() {
        Activity about = launch(AboutActivity.class, new Intent());
        assertEquals(Mine.text(R.string.text_thisversion) + "1.0", Mine.shown(about, R.id.tv_appversion));
        Mine.tap(about, R.id.relative_update);
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("当前已经是最新版本", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        JsonObject v = new JsonObject();
        v.addProperty("andVersionCode", "2");
        v.addProperty("andVersion", "1.1");
        v.addProperty("andExplain", "修复问题");
        v.addProperty("andIsForce", "0");
        server.state.insert("appVersions", v);
        Mine.tap(about, R.id.relative_update);
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("请前往应用商店下载最新版本！", dialogMessage());
    }

    /** Job: read the user agreement and the explanations: each row opens the web view on its configured page. */
    @Test
    public void readTheAgreementAndExplanations() {
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        app.getExplainInfo().edit().putString("protocol", server.baseUrl() + "files/protocol.html")
                .putString("userlevel", server.baseUrl() + "files/userlevel.html").commit();
        Activity about = launch(AboutActivity.class, new Intent());
        Mine.tap(about, R.id.tv_protocol);
        Activity web = follow(about);
        WebView view = web.findViewById(R.id.web_onlyweb);
        assertEquals(server.baseUrl() + "files/protocol.html", shadowOf(view).getLastLoadedUrl());

        Mine.tap(about, R.id.relate_explain);
        Activity explain = follow(about);
        Mine.tap(explain, R.id.relate_userlevelexplain);
        assertEquals(server.baseUrl() + "files/userlevel.html", Mine.next(explain, WebViewActivity.class).getStringExtra("url"));
    }
}
