/*
 * Drives the registration screen and the account-name screen after it against the test backend.
 * Each test checks both what the screen shows (toasts, dialogs, started screens) and the user rows
 * held in server.state. Tests fill the three text fields through fill, request a code, read the
 * sent code back through Sms.code, and submit through confirm. New users get their own phone
 * numbers (13900000001 to 13900000003), while 13800000001 is a user that already exists with the
 * nickname 雪茄客.
 */
package cigar.jjw.com.cigarvip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.mine.activity.PersonalDataActivity;

public class RegisterActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        // Clears SMSSDK's static handler list. Screens from earlier tests are never destroyed, so
        // without this their handlers would also react to this test's code requests.
        Sms.reset();
    }

    /**
     * Always writes all three fields, phone then nickname then password. Because of that, each
     * case in confirmChecksAgreementAndFields starts from exactly the values it passes and nothing
     * carries over from the case before.
     */
    private void fill(RegisterActivity register, String phone, String nickName, String password) {
        Sms.type(register.findViewById(R.id.et_registerPhone), phone);
        Sms.type(register.findViewById(R.id.et_registerNickName), nickName);
        Sms.type(register.findViewById(R.id.et_registerPassWord), password);
    }

    /**
     * ShadowToast.reset runs just before the click, so the toast read afterwards can only come
     * from this confirm and not from an earlier send-code or failed attempt.
     */
    private void confirm(RegisterActivity register) {
        pause();
        ShadowToast.reset();
        register.findViewById(R.id.btn_registerconfirm).performClick();
    }

    /** Job: register with phone, SMS code, nickname and password, then choose an account name. */
    @Test
    public void registersAndSetsAnAccountName() {
        // The agreement box must be ticked before confirm; otherwise confirm stops at the
        // agreement dialog, as confirmChecksAgreementAndFields shows.
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        fill(register, "13900000001", "新雪茄客", "pass1234");
        // The code must be requested before Sms.code is called. Sms.code waits for the code logged
        // for this phone and then clears the log.
        register.findViewById(R.id.btn_registerSendCode).performClick();
        Sms.type(register.findViewById(R.id.et_registerAuthCode), Sms.code("13900000001"));
        confirm(register);
        // The next screen starts only once the server has answered, so the test waits for it
        // instead of asserting at once.
        waitUntil("the account screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(text(R.string.register_success), toast());

        // The row found here is reused to the end of the test. Later asserts on it see the
        // server's changes without a second lookup.
        JsonObject user = server.state.find("users", "mobile", "13900000001");
        assertEquals("新雪茄客", user.get("nickName").getAsString());
        assertEquals("pass1234", user.get("password").getAsString());

        // follow yields the screen registration started, which here is the account-name screen.
        InputAccountActivity account = (InputAccountActivity) follow(register);
        Sms.type(account.findViewById(R.id.et_inputaccount), "new_fan01");
        // The click handler is called directly with a null view rather than through a button
        // click.
        account.onClickSuccess(null);
        waitUntil("the personal data screen", () -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(PersonalDataActivity.class.getName(),
                shadowOf(account).peekNextStartedActivity().getComponent().getClassName());
        // The same row object now has the account that was typed, so the server updated the row in
        // place.
        assertEquals("new_fan01", user.get("account").getAsString());
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        // The application's user pkId equals the new row's pkId, which shows that registration
        // also logged the user in.
        assertEquals(user.get("pkId").getAsString(), app.getUserPkId());

        // the new user's profile opens (no region chosen yet) and saves
        PersonalDataActivity data = (PersonalDataActivity) follow(account);
        // Waits until the profile loaded from the server shows the registered nickname before
        // touching any field.
        waitUntil("the profile", () -> ((EditText) data.findViewById(R.id.et_personalnickname)).getText().toString().equals("新雪茄客"));
        pause();
        // Opening the birthday picker and confirming its preset date, then saving through the
        // title's right text, must store a birthday on the row.
        data.findViewById(R.id.et_personalbirthday).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dateconfirm).performClick();
        pause();
        data.findViewById(R.id.title_rightTv).performClick();
        waitToast(R.string.text_changesuccess);
        assertTrue(user.has("birthday"));
    }

    /** A code asked for on a register screen the user then left still registers on the screen he comes back to. */
    @Test
    public void codeFromAnEarlierScreenRegisters() {
        // Built through a controller rather than launch so that this first screen can be paused,
        // stopped and destroyed explicitly below.
        ActivityController<RegisterActivity> first = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup();
        Sms.type(first.get().findViewById(R.id.et_registerPhone), "13900000003");
        first.get().findViewById(R.id.btn_registerSendCode).performClick();
        // The code is read for 13900000003 on the first screen; the second screen never requests
        // one.
        String code = Sms.code("13900000003");
        waitToast(R.string.text_sendcodesuccess);
        pause();
        // Going back and then destroying the first screen leaves only the code. The second screen
        // must still accept it.
        first.get().onClickBack(null);
        first.pause().stop().destroy();

        // The back action started the login screen, and its register button opens a fresh
        // registration screen.
        LoginActivity login = (LoginActivity) follow(first.get());
        pause();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity register = (RegisterActivity) follow(login);
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        fill(register, "13900000003", "回头客", "pass1234");
        // Types the code that was sent while the earlier, now destroyed, screen was open.
        Sms.type(register.findViewById(R.id.et_registerAuthCode), code);
        confirm(register);
        waitUntil("the account screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(InputAccountActivity.class.getName(),
                shadowOf(register).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("回头客", server.state.find("users", "mobile", "13900000003").get("nickName").getAsString());
    }

    /** The confirm checks, in their order, each stop the registration with its message. */
    @Test
    public void confirmChecksAgreementAndFields() {
        // The agreement box is left unticked. The first check therefore fails with a dialog
        // message rather than a toast.
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        fill(register, "13900000002", "雪茄", "pass1234");
        confirm(register);
        assertEquals(text(R.string.please_agree), dialogMessage());

        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        // The cases follow the screen's check order: empty password, empty nickname, a 7-digit
        // phone, an 11-character nickname, then the password "pass!". Each fill changes only the
        // field under test from otherwise valid values.
        fill(register, "13900000002", "雪茄", "");
        confirm(register);
        assertEquals(text(R.string.register_pwdisnull), toast());

        fill(register, "13900000002", "", "pass1234");
        confirm(register);
        assertEquals(text(R.string.register_nicknameisnull), toast());

        fill(register, "1390000", "雪茄", "pass1234");
        confirm(register);
        assertEquals(text(R.string.text_mobilebewrong), toast());

        fill(register, "13900000002", "一二三四五六七八九十一", "pass1234");
        confirm(register);
        assertEquals(text(R.string.text_nicknametolong), toast());

        fill(register, "13900000002", "雪茄", "pass!");
        confirm(register);
        assertEquals(text(R.string.text_pwdiswrong), toast());
        // None of the refused attempts may have created a user for this phone.
        assertNull(server.state.find("users", "mobile", "13900000002"));
    }

    /** A phone that is already registered (1002) says so and opens no next screen. */
    @Test
    public void registeredPhoneIsRefused() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        // 13800000001 already belongs to an existing user.
        fill(register, "13800000001", "另一个", "pass1234");
        register.findViewById(R.id.btn_registerSendCode).performClick();
        Sms.type(register.findViewById(R.id.et_registerAuthCode), Sms.code("13800000001"));
        confirm(register);
        waitToast(R.string.text_mobileisin);
        // getNextStartedActivity returns null, so no next screen was started after the refusal.
        assertNull(shadowOf(register).getNextStartedActivity());
        // The existing row keeps its own nickname, not the one typed here.
        assertEquals("雪茄客", server.state.find("users", "mobile", "13800000001").get("nickName").getAsString());
    }

    /** Account name checks: empty, malformed and taken names; skipping logs the new user in. */
    @Test
    public void accountNameChecksAndSkip() {
        // Opens the account-name screen directly for existing user 1, passing its pkId, mobile and
        // password as extras instead of going through registration.
        Intent intent = new Intent().putExtra("pkId", "1").putExtra("mobile", "13800000001").putExtra("password", "abc123");
        InputAccountActivity account = launch(InputAccountActivity.class, intent);
        EditText name = account.findViewById(R.id.et_inputaccount);
        // The first case submits the field empty.
        account.onClickSuccess(null);
        assertEquals(text(R.string.text_accountnotnull), toast());
        // "ab-c" is rejected for its format. "manager01" is well formed but belongs to another
        // user, so user 1 keeps its account cigarfan.
        Sms.type(name, "ab-c");
        pause();
        account.onClickSuccess(null);
        assertEquals(text(R.string.text_inputstriswrong), toast());
        Sms.type(name, "manager01");
        pause();
        account.onClickSuccess(null);
        waitToast(R.string.text_accountisin);
        assertEquals("cigarfan", server.state.find("users", "pkId", "1").get("account").getAsString());

        pause();
        // Skipping through back logs the user in with the mobile and password extras, then opens
        // the next screen.
        account.onClickBack(null);
        waitUntil("the main screen", () -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(text(R.string.login_success), toast());
        assertTrue(((CigarApplication) RuntimeEnvironment.getApplication()).getIsLogin());
    }
}
