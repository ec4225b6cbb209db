/*
 * Robolectric tests of the profile screen for the logged-in user. They cover editing and saving
 * the nickname and birthday, showing the region by name while saving it by id, the save checks, a
 * frozen account being sent back to login, and setting the account name once on its own screen.
 * Each test reads the result from the test server's users row with pkId 1 and, where it matters,
 * from the application's user info. The profile is loaded after launch, so each screen is first
 * waited on until the stored nickname appears.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zyyoona7.picker.DatePickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;

public class PersonalDataActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Launches the profile and blocks until the loaded nickname is shown; asserting earlier would
     * read fields that are still empty.
     */
    private Activity open() {
        Activity data = launch(PersonalDataActivity.class, new Intent());
        waitUntil("the profile", () -> Mine.shown(data, R.id.et_personalnickname).equals("雪茄客"));
        return data;
    }

    /** Job: edit the profile (nickname, birthday from the picker) and save it; the server keeps it. */
    @Test
    public void editAndSaveTheProfile() throws Exception {
        Activity data = open();
        assertEquals("cigarfan", Mine.shown(data, R.id.tv_personalaccount));
        assertEquals(text(R.string.text_man), Mine.shown(data, R.id.spinner_personalsex));
        assertEquals("南山区", Mine.shown(data, R.id.et_personaldetailaddress));
        ((EditText) data.findViewById(R.id.et_personalnickname)).setText("老茄客");
        Mine.tap(data, R.id.et_personalbirthday);
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePickerView dpv = picker.findViewById(R.id.dpv_default);
        dpv.setSelectedYear(1990);
        dpv.setSelectedMonth(5);
        dpv.setSelectedDay(20);
        Mine.tap(picker.findViewById(R.id.tv_dateconfirm));
        assertEquals("1990-5-20", Mine.shown(data, R.id.et_personalbirthday));
        Mine.tap(data, R.id.title_rightTv);
        waitToast(R.string.text_changesuccess);
        com.google.gson.JsonObject u = Mine.one(server.state.where("users", "pkId", "1"));
        assertEquals("老茄客", u.get("nickName").getAsString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-05-20").getTime(), u.get("birthday").getAsLong());
        // Province and sex keep their loaded values, since only the nickname and birthday were
        // changed.
        assertEquals("44", u.get("province").getAsString());
        assertEquals("1", u.get("sex").getAsString());
        assertEquals("老茄客", ((CigarApplication) RuntimeEnvironment.getApplication()).getUserInfo().getNickName());
    }

    /** The region is shown by its names (from the ids the user holds) and a picked region is saved as the ids of the picked row. */
    @Test
    public void regionIsShownByNameAndSavedById() {
        Activity data = open();
        assertTrue(Mine.shown(data, R.id.et_personalcity), Mine.shown(data, R.id.et_personalcity).contains("深圳"));
        Mine.tap(data, R.id.et_personalcity);
        // Confirms the region picker's default row unchanged; the names it puts in the field are
        // kept to compare after reopening.
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cityconfirm));
        String picked = Mine.shown(data, R.id.et_personalcity);
        // A birthday must be picked or the save is refused (see the next test), so one is
        // confirmed before saving.
        Mine.tap(data, R.id.et_personalbirthday);
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dateconfirm));
        Mine.tap(data, R.id.title_rightTv);
        waitToast(R.string.text_changesuccess);
        com.google.gson.JsonObject u = Mine.one(server.state.where("users", "pkId", "1"));
        String province = u.get("province").getAsString();
        String city = u.get("city").getAsString();
        // The picked ids must be digits, the city id must begin with the province id, and the
        // province must differ from the loaded "44", so the default row replaced the stored
        // region.
        assertTrue(province + "/" + city, province.matches("\\d+") && city.startsWith(province) && !province.equals("44"));
        Activity again = open();
        // A fresh screen rebuilds the same names from the stored ids.
        assertEquals(picked, Mine.shown(again, R.id.et_personalcity));
    }

    /** Rules of saving: no birthday picked → 请选择生日; empty nickname → 昵称不能为空; nothing changes on the server. */
    @Test
    public void saveNeedsABirthdayAndANickname() {
        Activity data = open();
        Mine.tap(data, R.id.title_rightTv);
        assertEquals("请选择生日", toast());

        // A second instance starts with no birthday picked, so one is confirmed to reach the
        // nickname check, which only comes after it.
        Activity data2 = launch(PersonalDataActivity.class, new Intent());
        waitUntil("the profile", () -> Mine.shown(data2, R.id.et_personalnickname).equals("雪茄客"));
        Mine.tap(data2, R.id.et_personalbirthday);
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dateconfirm));
        ((EditText) data2.findViewById(R.id.et_personalnickname)).setText("");
        Mine.tap(data2, R.id.title_rightTv);
        assertEquals("昵称不能为空", toast());
        // Neither refused save reached the server: the row still has no birthday.
        assertTrue(!Mine.one(server.state.where("users", "pkId", "1")).has("birthday"));
    }

    /** A frozen account (1015) is told so and sent to log in again. */
    @Test
    public void aFrozenAccountIsLoggedOut() {
        // Changed on the server row before launch, so the profile request itself is answered with
        // the refusal.
        Mine.one(server.state.where("users", "pkId", "1")).addProperty("status", "2");
        launch(PersonalDataActivity.class, new Intent());
        waitToast("该账号已被冻结");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Job: set the account name once (format checked, a taken name refused); afterwards it cannot be set again. */
    @Test
    public void setTheAccountNameOnce() {
        Activity data = open();
        // The tappable row is the account text's parent view.
        View accountRow = (View) data.findViewById(R.id.tv_personalaccount).getParent();
        Mine.tap(accountRow);
        assertEquals(text(R.string.text_accountissetted), toast());

        // Clearing the account on the server lets a relaunched profile open the set-account
        // screen.
        Mine.one(server.state.where("users", "pkId", "1")).addProperty("account", "");
        Activity data2 = launch(PersonalDataActivity.class, new Intent());
        waitUntil("the profile", () -> Mine.shown(data2, R.id.et_personalnickname).equals("雪茄客"));
        Mine.tap((View) data2.findViewById(R.id.tv_personalaccount).getParent());
        MineSetAccountActivity set = (MineSetAccountActivity) follow(data2);
        EditText input = set.findViewById(R.id.et_inputaccount);
        // The checks run in order: empty input, then the format of "ab-1", then a name already
        // held by another account, which needs the server and so is waited on.
        Mine.tap(Mine.button(set, R.string.input_account_done));
        assertEquals(text(R.string.text_accountnotnull), toast());
        input.setText("ab-1");
        Mine.tap(Mine.button(set, R.string.input_account_done));
        assertEquals(text(R.string.text_inputstriswrong), toast());
        input.setText("manager01");
        Mine.tap(Mine.button(set, R.string.input_account_done));
        waitToast(R.string.text_accountisin);
        input.setText("cigar_fan88");
        Mine.tap(Mine.button(set, R.string.input_account_done));
        waitUntil("the profile again", () -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals("cigar_fan88", Mine.one(server.state.where("users", "pkId", "1")).get("account").getAsString());
        assertEquals(PersonalDataActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }
}
