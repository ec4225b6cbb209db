/*
 * Robolectric tests of the settings screen for the logged-in user: logging out, clearing the cache
 * and the message lists, binding QQ and WeChat, and the write-off path. Local state is checked in
 * the application's SQLite database, the external cache directory and the user info. Bindings are
 * checked on the test server's users row with pkId 1. The WeChat test plays the WeChat side
 * through its entry activity and hands the result back to the same settings instance by newIntent.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.wxapi.WXEntryActivity;
import cigar.jjw.com.cigarvip.wxapi.WeChat;

public class SettingActivityTest extends AppTestBase {

    /**
     * Set in setUp after logging in, so each test reads the database and user info of that
     * session.
     */
    private CigarApplication app;

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
        app = (CigarApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs select count(*) on the named table and closes the cursor; the name is joined into the
     * SQL, and only fixed table names are passed here.
     */
    private static int count(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Job: log out from the settings; the kept user is gone and the login screen opens. */
    @Test
    public void logOut() {
        Activity setting = launch(SettingActivity.class, new Intent());
        assertEquals(1, count(app.getDateBase(), "userinfo"));
        Mine.tap(Mine.button(setting, R.string.label_logout));
        assertFalse(app.getIsLogin());
        // The stored user row goes along with the login flag.
        assertEquals(0, count(app.getDateBase(), "userinfo"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Job: clear the cache (after confirming): cached files and cached post lists are gone; also clear the message lists. */
    @Test
    public void clearTheCacheAndTheMessageLists() throws IOException {
        Activity setting = launch(SettingActivity.class, new Intent());
        File cached = new File(setting.getExternalCacheDir(), "old.jpg");
        // A three-byte file in the external cache directory, plus a row in the cached post list,
        // that the clear must remove.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }
        SQLiteDatabase db = app.getDateBase();
        Mine.insertRow(db, "hotpostlist");
        Mine.tap(setting, R.id.relative_clearcache);
        confirm();
        assertEquals("清除缓存成功！", toast());
        assertFalse(cached.exists());
        assertEquals(0, count(db, "hotpostlist"));

        Mine.insertRow(db, "aitemypostlist");
        Mine.insertRow(db, "likemypostlist");
        // Timer threads are counted before the clear so the wait below can tell when the dialog's
        // timer has ended.
        long timers = timerThreads();
        Mine.tap(setting, R.id.relative_clearchatlist);
        confirm();
        assertEquals(0, count(db, "aitemypostlist"));
        assertEquals(0, count(db, "likemypostlist"));
        waitToast(R.string.text_cleardone);
        // the timer that closed the dialog does not stay behind
        waitUntil("the timer's end", () -> timerThreads() <= timers);
    }

    /**
     * Counts live threads whose names carry the "Timer-" prefix that java.util.Timer gives its
     * threads by default.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Job: bind QQ (stand-in sign-in) → the server keeps the open id; WeChat is not installed → login_nowx. */
    @Test
    public void bindQqAndWeChat() {
        Activity setting = launch(SettingActivity.class, new Intent());
        // No sign-in screen is driven here; the tap alone leads to the bind toast, and the same
        // open id must end up on the server and in the user info.
        Mine.tap(setting, R.id.relative_bindqq);
        waitToast(R.string.text_bindsuccess);
        assertEquals("5A1F0C3E9B7D4E26A8C1F0B3D5E7A9C2",
                Mine.one(server.state.where("users", "pkId", "1")).get("qqid").getAsString());
        assertEquals("5A1F0C3E9B7D4E26A8C1F0B3D5E7A9C2", app.getUserInfo().getQqid());

        // With WeChat not installed, the tap only shows the notice.
        Mine.tap(setting, R.id.relative_bindwx);
        assertEquals(text(R.string.login_nowx), toast());
    }

    /** Write-off: three confirmations lead to the customer-service feedback screen. */
    @Test
    public void writeOffLeadsToCustomerService() {
        Activity setting = launch(SettingActivity.class, new Intent());
        Mine.tap(setting, R.id.relative_writeoff);
        // Each of the three dialogs must be confirmed; after the third the feedback screen opens
        // and the settings screen finishes.
        confirm();
        confirm();
        confirm();
        Intent next = Mine.next(setting, FeedBackActivity.class);
        assertEquals("联系客服", next.getStringExtra("fromActivity"));
        assertTrue(setting.isFinishing());
    }

    /** Job: bind WeChat in 设置 (the WeChat app played): its sign-in answer comes back to the settings, the server keeps the openid. */
    @Test
    public void bindWeChat() {
        // Called first so the bind tap does not stop at the not-installed notice.
        WeChat.install();
        org.robolectric.android.controller.ActivityController<SettingActivity> c = Mine.start(SettingActivity.class, new Intent());
        Mine.tap(c.get(), R.id.relative_bindwx);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wxcode-laozhou";
        // The response carries the code; the entry activity then starts the settings screen, which
        // is waited for before its intent is passed to the same instance.
        WXEntryActivity entry = WeChat.answer(WeChat.request(), auth);
        waitUntil("the settings again", () -> shadowOf(entry).peekNextStartedActivity() != null);
        c.newIntent(Mine.next(entry, SettingActivity.class));
        waitToast(R.string.text_bindsuccess);
        String openid = Mine.one(server.state.where("users", "pkId", "1")).get("wechatid").getAsString();
        // The user info must hold the openid stored on the server, not the code that was sent.
        assertTrue(openid.startsWith("o"));
        assertEquals(openid, app.getUserInfo().getWechatid());
    }
}
