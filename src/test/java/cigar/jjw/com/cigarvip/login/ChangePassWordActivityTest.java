/*
 * Tests the password reset screen, which takes a phone, an SMS code and a repeated new password.
 * fill types the three fields. confirm clears earlier toasts and taps the confirm button, so
 * toast() reads only that tap's message. The tests reach the screen from the login screen or
 * launch it with a FromActivity extra. They compare the server's stored password afterwards.
 */
package cigar.jjw.com.cigarvip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

public class ChangePassWordActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        // Sms is reset before every test, because the tests send codes and read them back with
        // Sms.code.
        Sms.reset();
    }

    private void fill(ChangePassWordActivity screen, String code, String pwd, String pwd2) {
        Sms.type(screen.findViewById(R.id.et_cpcode), code);
        Sms.type(screen.findViewById(R.id.et_newpwd), pwd);
        Sms.type(screen.findViewById(R.id.et_newpwd2), pwd2);
    }

    private void confirm(ChangePassWordActivity screen) {
        pause();
        // Clearing earlier toasts means a check after this tap sees only the message this confirm
        // produced.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_changepwdconfirm).performClick();
    }

    /** Job: "forgot password" on the login screen resets the password by SMS code. */
    @Test
    public void resetsThePasswordFromTheLoginScreen() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.btn_forgetpwd).performClick();
        // The screen the forget-password tap started is cast to ChangePassWordActivity.
        ChangePassWordActivity screen = (ChangePassWordActivity) follow(login);
        Sms.type(screen.findViewById(R.id.et_cpphone), "13800000001");
        screen.findViewById(R.id.btn_cpsend).performClick();
        fill(screen, Sms.code("13800000001"), "newpass9", "newpass9");
        confirm(screen);
        waitToast(R.string.text_resetpwdsuccess);
        assertTrue(screen.isFinishing());
        // Phone 13800000001 belongs to user pkId "1", whose stored password must now be the new
        // one.
        assertEquals("newpass9", server.state.find("users", "pkId", "1").get("password").getAsString());
    }

    /** Confirm checks (password form, repeat, code) and an unknown phone (1002). */
    @Test
    public void confirmChecksAndUnknownPhone() {
        ChangePassWordActivity screen = launch(ChangePassWordActivity.class,
                new Intent().putExtra("FromActivity", "LoginActivity"));
        Sms.type(screen.findViewById(R.id.et_cpphone), "13900000077");
        // The local checks are hit one at a time: "new" fails the password check, then a different
        // repeat fails, then an empty code; each fill overwrites all three fields.
        fill(screen, "1234", "new", "new");
        confirm(screen);
        assertEquals(text(R.string.text_pwdiswrong), toast());
        fill(screen, "1234", "newpass9", "newpass8");
        confirm(screen);
        assertEquals(text(R.string.text_pwdnotsame), toast());
        fill(screen, "", "newpass9", "newpass9");
        confirm(screen);
        assertEquals(text(R.string.text_wrongcode), toast());

        // Only after a code has been sent for this phone does confirm reach the server, whose
        // answer for a phone with no user is the not-found dialog.
        screen.findViewById(R.id.btn_cpsend).performClick();
        fill(screen, Sms.code("13900000077"), "newpass9", "newpass9");
        confirm(screen);
        waitUntil("the unknown phone dialog", () -> text(R.string.text_mobilenotfind).equals(dialogMessage()));
        assertFalse(screen.isFinishing());
    }

    /** From the settings: after the reset the user is logged out and sent to the login screen. */
    @Test
    public void resetFromSettingsLogsOut() {
        logIn("cigarfan", "abc123");
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        ChangePassWordActivity screen = launch(ChangePassWordActivity.class,
                new Intent().putExtra("FromActivity", "SettingAvtivity"));
        Sms.type(screen.findViewById(R.id.et_cpphone), "13800000001");
        screen.findViewById(R.id.btn_cpsend).performClick();
        fill(screen, Sms.code("13800000001"), "newpass9", "newpass9");
        confirm(screen);
        // From the settings the success comes as a dialog, where the login-screen path shows a
        // toast.
        waitUntil("the success dialog", () -> text(R.string.text_resetpwdsuccess).equals(dialogMessage()));
        pause();
        // Confirming the dialog clears the user and login flag; LoginActivity is started from the
        // application, so its intent is read from the application shadow.
        confirm();

        assertNull(app.getUserInfo());
        assertFalse(app.getIsLogin());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newpass9", server.state.find("users", "pkId", "1").get("password").getAsString());
    }
}
