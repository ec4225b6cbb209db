/*
 * Tests the phone-binding screen that a WeChat login opens, fed with WeChat profile data through
 * intent extras. open builds that intent, and bind types a phone, requests a code, reads it
 * through Sms.code and submits either that code or a different one. A right code for an unused
 * phone makes a logged-in user carrying the WeChat data. A WeChat id already stored on another
 * user makes the bind fail, shows a dialog and logs nobody in.
 */
package cigar.jjw.com.cigarvip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class VerificationPhoneActivityTest extends AppTestBase {

    /**
     * Used both as the openId extra and as the wechatid written on user 2, which is what links the
     * failing bind to that user.
     */
    private static final String OPEN_ID = "WX0PENID0000000000000000000000001";

    @Before
    public void setUp() {
        Sms.reset();
    }

    /** As LoginActivity opens it after a WeChat login answered 1001. */
    private VerificationPhoneActivity open() {
        // Extras as a WeChat login passes them: the WeChat id, nickname, picture URL and sex "2"
        // that a successful bind copies to the new user.
        Intent intent = new Intent().putExtra("FromActivity", "wxLogin").putExtra("bindType", "1")
                .putExtra("openId", OPEN_ID).putExtra("loginnickname", "微信茄友")
                .putExtra("loginpicurl", "http://127.0.0.1/wx.png").putExtra("sex", "2");
        return launch(VerificationPhoneActivity.class, intent);
    }

    private void bind(VerificationPhoneActivity screen, String phone, boolean rightCode) {
        Sms.type(screen.findViewById(R.id.et_verifiphone), phone);
        screen.findViewById(R.id.btn_verifisend).performClick();
        String code = Sms.code(phone);
        // For a wrong code, types "0000" unless the real code is "0000", in which case it types
        // "1111". For example, real code 4821 gives 0000 and real code 0000 gives 1111, so the
        // typed code always differs.
        Sms.type(screen.findViewById(R.id.et_verificode), rightCode ? code : (code.equals("0000") ? "1111" : "0000"));
        screen.findViewById(R.id.btn_phoneconfirm).performClick();
    }

    /** Job: a new phone bound to a WeChat account makes a user with the WeChat name, picture and sex. */
    @Test
    public void bindingANewPhoneMakesTheUser() {
        VerificationPhoneActivity screen = open();
        bind(screen, "13900000005", true);
        waitUntil("the main screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(text(R.string.text_bindsuccess), toast());

        // The new row carries the WeChat id, nickname, picture and sex from the extras.
        JsonObject user = server.state.find("users", "mobile", "13900000005");
        assertEquals(OPEN_ID, user.get("wechatid").getAsString());
        assertEquals("微信茄友", user.get("nickName").getAsString());
        assertEquals("http://127.0.0.1/wx.png", user.get("picUrl").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        assertEquals(user.get("pkId").getAsString(), app.getUserPkId());
        assertTrue(app.getIsLogin());
    }

    /** A wrong code, and a WeChat account already bound to another phone (1002), leave nobody logged in. */
    @Test
    public void wrongCodeAndAccountBoundElsewhere() {
        // Stores OPEN_ID on user 2 before the screen opens. Binding user 1's phone 13800000001
        // then hits the already-bound case.
        server.state.find("users", "pkId", "2").addProperty("wechatid", OPEN_ID);
        VerificationPhoneActivity screen = open();
        bind(screen, "13800000001", false);
        waitToast(R.string.text_wrongcode);

        pause();
        // The second attempt runs on the same screen with the right code, after the wrong-code
        // toast.
        bind(screen, "13800000001", true);
        waitToast(R.string.text_bindfailed);
        waitUntil("the bind failed dialog", () -> text(R.string.text_bindfaildtip).equals(dialogMessage()));
        // Clears the SMS handlers before the failure dialog is confirmed.
        Sms.reset();
        confirm();
        assertEquals(text(R.string.login_faild), toast());
        // Confirming the dialog closes the screen with a login-failed toast. No user is stored in
        // the application, and user 1's wechatid stays empty.
        assertTrue(screen.isFinishing());
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        assertNull(app.getUserInfo());
        assertFalse(app.getIsLogin());
        assertEquals("", server.state.find("users", "pkId", "1").get("wechatid").getAsString());
    }
}
