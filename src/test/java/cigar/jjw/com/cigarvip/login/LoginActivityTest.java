/*
 * Tests login by phone and SMS code, by account and password, and through QQ and WeChat. Each test
 * checks the application's stored user, login flag and token against the server's users table.
 * serverUser reads a user row by pkId. awaitStart waits for the next started activity and checks
 * its class without taking it off the queue, so follow can still open it. The QQ and WeChat tests
 * go on through VerificationPhoneActivity to bind a phone before the main screen opens.
 */
package cigar.jjw.com.cigarvip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.wxapi.WeChat;

public class LoginActivityTest extends AppTestBase {

    /**
     * Cached in setUp before each test; the logged-in user, token and flag are read from it.
     */
    private CigarApplication app;

    @Before
    public void setUp() {
        Sms.reset();
        app = (CigarApplication) RuntimeEnvironment.getApplication();
    }

    private JsonObject serverUser(String pkId) {
        return server.state.find("users", "pkId", pkId);
    }

    private static void awaitStart(Activity from, Class<?> type) {
        // peekNextStartedActivity leaves the intent queued, so a later follow or
        // getNextStartedActivity still sees it.
        waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(type.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
    }

    /** Job: log in with the phone number and the SMS code, then land on the main screen. */
    @Test
    public void logsInWithPhoneAndSmsCode() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        Sms.type(login.findViewById(R.id.et_login_mobile), "13800000001");
        login.findViewById(R.id.btn_loginverifisend).performClick();
        // The code is read from the Sms helper right after the send; the success toast is awaited
        // afterwards.
        String code = Sms.code("13800000001");
        waitToast(R.string.text_sendcodesuccess);

        Sms.type(login.findViewById(R.id.et_loginverificode), code);
        login.findViewById(R.id.btn_login).performClick();
        awaitStart(login, MainActivity.class);

        assertEquals(text(R.string.login_success), toast());
        assertTrue(login.isFinishing());
        assertEquals("1", app.getUserPkId());
        assertTrue(app.getIsLogin());
        // The app must hold the token the server stored for user 1 at this login.
        assertEquals(serverUser("1").get("token").getAsString(), app.getUserToken());
    }

    /** Job: log in with account and password; opened from another screen, login just closes. */
    @Test
    public void logsInWithAccountAndPassword() {
        // With fromActivity set, a successful login only finishes the screen; the null check below
        // confirms that no activity was started.
        Intent intent = new Intent().putExtra("fromActivity", "MineFragment");
        LoginActivity login = launch(LoginActivity.class, intent);
        TabLayout tabs = login.findViewById(R.id.tab_loginway);
        // Tab 1 switches the form to the account and password fields.
        tabs.getTabAt(1).select();
        Sms.type(login.findViewById(R.id.et_login_account), "manager01");
        Sms.type(login.findViewById(R.id.et_login_pwd), "admin123");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the login", login::isFinishing);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("2", app.getUserPkId());
        // manager01 is user 2, whose user type in the server state is "4".
        assertEquals("4", app.getUserInfo().getUserType());
        assertEquals(serverUser("2").get("token").getAsString(), app.getUserToken());
    }

    /** Phone login: a short number, a wrong code and an unknown number each stop with their message. */
    @Test
    public void phoneLoginRejectsBadNumberWrongCodeAndUnknownUser() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText mobile = login.findViewById(R.id.et_login_mobile);
        // Seven digits is too short for a mobile number, so the send is refused with a toast.
        Sms.type(mobile, "1380000");
        login.findViewById(R.id.btn_loginverifisend).performClick();
        assertEquals(text(R.string.text_mobilebewrong), toast());

        Sms.type(mobile, "13900000099");
        login.findViewById(R.id.btn_loginverifisend).performClick();
        String code = Sms.code("13900000099");
        // Picks a code that always differs from the sent one: "0000", or "1111" when "0000" is the
        // real code.
        String wrong = code.equals("0000") ? "1111" : "0000";
        Sms.type(login.findViewById(R.id.et_loginverificode), wrong);
        login.findViewById(R.id.btn_login).performClick();
        waitToast(R.string.text_wrongcode);

        pause();
        Sms.type(login.findViewById(R.id.et_loginverificode), code);
        login.findViewById(R.id.btn_login).performClick();
        // The right code for an unregistered number passes the code check and fails on the user
        // lookup.
        waitToast(R.string.request_usernotin);
        assertFalse(login.isFinishing());
        assertNull(app.getUserInfo());
    }

    /** Password login: a wrong password and a frozen account keep the user logged out. */
    @Test
    public void passwordLoginRejectsWrongPasswordAndFrozenAccount() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((TabLayout) login.findViewById(R.id.tab_loginway)).getTabAt(1).select();
        Sms.type(login.findViewById(R.id.et_login_account), "cigarfan");
        Sms.type(login.findViewById(R.id.et_login_pwd), "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        waitToast("账号或密码错误");

        pause();
        Sms.type(login.findViewById(R.id.et_login_account), "frozen01");
        Sms.type(login.findViewById(R.id.et_login_pwd), "abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitToast("该账号已被冻结");

        assertFalse(login.isFinishing());
        assertNull(app.getUserInfo());
        // The frozen account is user 3; its server token stays empty, so the refused login issued
        // no token.
        assertEquals("", serverUser("3").get("token").getAsString());
    }

    /** WeChat login under Robolectric: WeChat is not installed, so the code says so. */
    @Test
    public void weChatLoginSaysWeChatIsNotInstalled() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_wxlogin).performClick();
        // With no WeChat app present the tap only shows a toast and starts nothing.
        assertEquals(text(R.string.login_nowx), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Job: QQ login. The first time the QQ account has no user (1001): bind a phone on
     * VerificationPhoneActivity; the next QQ login then logs that user in.
     */
    @Test
    public void qqLoginBindsAPhoneTheFirstTimeAndLogsInAfterwards() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_qqlogin).performClick();
        awaitStart(login, VerificationPhoneActivity.class);
        assertEquals(text(R.string.login_addmobile), toast());
        Intent bind = shadowOf(login).peekNextStartedActivity();
        // On this QQ path the bind screen gets bindType "2" and the QQ nickname.
        assertEquals("2", bind.getStringExtra("bindType"));
        assertEquals("雪茄客", bind.getStringExtra("loginnickname"));

        VerificationPhoneActivity verify = (VerificationPhoneActivity) follow(login);
        Sms.type(verify.findViewById(R.id.et_verifiphone), "13800000001");
        verify.findViewById(R.id.btn_verifisend).performClick();
        Sms.type(verify.findViewById(R.id.et_verificode), Sms.code("13800000001"));
        verify.findViewById(R.id.btn_phoneconfirm).performClick();
        awaitStart(verify, MainActivity.class);
        assertEquals(text(R.string.text_bindsuccess), toast());
        assertEquals("1", app.getUserPkId());
        String openid = serverUser("1").get("qqid").getAsString();
        // The openId passed to the bind screen is stored as the user's qqid, which is how the
        // second QQ login finds the user.
        assertEquals(bind.getStringExtra("openId"), openid);
        assertFalse(openid.isEmpty());

        Sms.reset();
        LoginActivity again = launch(LoginActivity.class, new Intent());
        again.findViewById(R.id.btn_qqlogin).performClick();
        awaitStart(again, MainActivity.class);
        // The QQ success toast is polled through ShadowToast.showedToast, since it may show only
        // after the main screen starts.
        waitUntil("the QQ login toast", () -> ShadowToast.showedToast(text(R.string.login_qqloginsuccess)));
        assertEquals(serverUser("1").get("token").getAsString(), app.getUserToken());
    }

    /**
     * Job: a new WeChat user logs in through 微信 (the WeChat app played): a refused auth shows the failure text;
     * an accepted one has no user yet (1001), so a phone is bound and the main screen shows the WeChat nickname.
     */
    @Test
    public void weChatLoginBindsAPhoneForANewUser() {
        // WeChat.install lets the test play the WeChat app: request() returns the auth request the
        // app sent and answer() delivers a response, returning the activity that handled it.
        WeChat.install();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_wxlogin).performClick();
        Bundle request = WeChat.request();
        assertEquals("snsapi_userinfo", new SendAuth.Req(request).scope);
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied auth finishes the handling activity and shows the failure toast, with no user
        // set.
        assertTrue(WeChat.answer(request, refused).isFinishing());
        assertEquals(text(R.string.login_wxauthfailed), toast());

        pause();
        login.findViewById(R.id.btn_wxlogin).performClick();
        SendAuth.Resp auth = new SendAuth.Resp();
        // The server has no account yet for the WeChat user behind this code (1001), so the bind
        // screen follows.
        auth.code = "wxcode-xiaomei";
        WeChat.answer(WeChat.request(), auth);
        awaitStart(login, VerificationPhoneActivity.class);
        VerificationPhoneActivity verify = (VerificationPhoneActivity) follow(login);
        Sms.type(verify.findViewById(R.id.et_verifiphone), "13900000077");
        verify.findViewById(R.id.btn_verifisend).performClick();
        Sms.type(verify.findViewById(R.id.et_verificode), Sms.code("13900000077"));
        verify.findViewById(R.id.btn_phoneconfirm).performClick();
        awaitStart(verify, MainActivity.class);
        Activity main = follow(verify);
        // The nickname shows on the mine tab, so that tab is opened before the wait.
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitUntil("the nickname", () -> visibleTexts(main).contains("茄香小美"));
        JsonObject user = server.state.find("users", "mobile", "13900000077");
        assertEquals("茄香小美", user.get("nickName").getAsString());
        // Only the stored wechatid's first letter is checked, and the app's token must match the
        // one stored for the new user.
        assertTrue(user.get("wechatid").getAsString().startsWith("o"));
        assertEquals(user.get("token").getAsString(), app.getUserToken());
    }
}
