/*
 * Robolectric tests of the personal cigar-data screen for the user logged in before each test. The
 * first test walks the save button through its checks in order: date, then first cigar, then
 * favourite brand. It feeds the brand-list picks back through newIntent to the same activity, then
 * reads the stored row and the points from the test server and the application. The second test
 * issues the save, leaves and destroys the screen, and only then lets the answer through.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.ShowAllCigarBrandListActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

public class MyPersonalCigarDataActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Job: fill my cigar data once (first date, first cigar and favourite brand as the brand lists hand
     * them back, pairing) and save it; the server keeps it and gives the 300 points; then it is locked.
     */
    @Test
    public void saveMyCigarDataOnce() {
        ActivityController<MyPersonalCigarDataActivity> c = Mine.start(MyPersonalCigarDataActivity.class, new Intent());
        MyPersonalCigarDataActivity data = c.get();
        // Saving with nothing filled stops at the first check; each later save below fills one
        // more field and is stopped by the next missing one.
        Mine.tap(data, R.id.title_rightTv);
        assertEquals(text(R.string.text_choosetime), toast());

        Mine.tap(data, R.id.tv_personalcogar_firsttime);
        // The date dialog's confirm is tapped without moving the picker, so its default date is
        // accepted.
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dateconfirm));
        Mine.tap(data, R.id.title_rightTv);
        assertEquals(text(R.string.text_choosecigar), toast());

        Mine.tap(data, R.id.tv_personalcigar_firstname);
        assertEquals("myPersonalCigar", Mine.next(data, ShowAllCigarBrandListActivity.class).getStringExtra("fromActivity"));
        c.newIntent(new Intent(data, MyPersonalCigarDataActivity.class).putExtra("cigarname", "高希霸世纪六号").putExtra("brandName", "高希霸"));
        Mine.tap(data, R.id.title_rightTv);
        assertEquals(text(R.string.text_choosebrand), toast());

        Mine.tap(data, R.id.tv_personalcigar_love);
        assertEquals("myPersonalBrand", Mine.next(data, ShowAllCigarBrandListActivity.class).getStringExtra("fromActivity"));
        c.newIntent(new Intent(data, MyPersonalCigarDataActivity.class).putExtra("lovebrand", "其它"));
        ((EditText) data.findViewById(R.id.et_personalcigar_love)).setText("大卫杜夫");
        ((EditText) data.findViewById(R.id.et_personalciger_batching)).setText("单一麦芽威士忌");
        Mine.tap(data, R.id.title_rightTv);
        waitToast(R.string.text_uploadsuccess);

        JsonObject love = Mine.one(server.state.where("loves", "upkId", "1"));
        assertEquals("高希霸世纪六号", love.get("firstBrand").getAsString());
        assertEquals("大卫杜夫", love.get("bestBrand").getAsString());
        assertEquals("单一麦芽威士忌", love.get("bestBatching").getAsString());
        // 420 is the 120 points the user starts with (see the points-shop tests) plus the 300 for
        // this first save; the server row and the application's user info must agree.
        assertEquals("420", Mine.one(server.state.where("users", "pkId", "1")).get("scoreNum").getAsString());
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        assertEquals("420", app.getUserInfo().getScoreNum());
        assertTrue(app.getUserInfo().isHasCigarLove());

        // After the save, tapping a field only shows the one-time notice.
        Mine.tap(data, R.id.tv_personalcigar_love);
        assertEquals(text(R.string.text_justone), toast());
    }

    /** Job: save my cigar data and leave the screen before the server answers; the answer comes and the data is kept. */
    @Test
    public void leaveBeforeTheSaveIsAnswered() {
        ActivityController<MyPersonalCigarDataActivity> c = Mine.start(MyPersonalCigarDataActivity.class, new Intent());
        MyPersonalCigarDataActivity data = c.get();
        Mine.tap(data, R.id.tv_personalcogar_firsttime);
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dateconfirm));
        // Picks are delivered straight as new intents, without tapping the fields first.
        c.newIntent(new Intent(data, MyPersonalCigarDataActivity.class).putExtra("cigarname", "高希霸世纪六号").putExtra("brandName", "高希霸"));
        c.newIntent(new Intent(data, MyPersonalCigarDataActivity.class).putExtra("lovebrand", "其它"));
        ((EditText) data.findViewById(R.id.et_personalcigar_love)).setText("大卫杜夫");
        // pause() comes before the clicks, and the save, the back press and the full
        // pause/stop/destroy all happen before waitToast, so the answer can only be handled after
        // the activity is gone; the toast and the stored row show it still was.
        pause();
        data.findViewById(R.id.title_rightTv).performClick();
        data.findViewById(R.id.title_back).performClick();
        c.pause().stop().destroy();

        waitToast(R.string.text_uploadsuccess);
        assertEquals("大卫杜夫", Mine.one(server.state.where("loves", "upkId", "1")).get("bestBrand").getAsString());
    }
}
