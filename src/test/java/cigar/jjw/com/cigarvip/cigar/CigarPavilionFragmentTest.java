/*
 * Robolectric tests of the cigar tab on the main screen, run against a backend whose tables
 * (server.state) the assertions read back. Each test either logs in through AppTestBase or stays a
 * guest, then reaches the screen through Screens.startMain or launches it directly. It taps views,
 * uses follow or the shadow's started intents to get the next screen, and compares shown texts and
 * intent extras with server rows. The helpers openCigarTab and centredBrand must run in that
 * order: the tab has to be open and its brand labels filled before the carousel's centred row is
 * looked up.
 */
package cigar.jjw.com.cigarvip.cigar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static cigar.jjw.com.cigarvip.cigar.Screens.startMain;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.AllCigarListActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarClassActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarNotesActivity;
import cigar.jjw.com.cigarvip.login.LoginActivity;

public class CigarPavilionFragmentTest extends AppTestBase {

    /**
     * The wait on tv_brandzhname matters because callers read the brand labels right after this
     * returns, and they would see empty text before the brand data is bound.
     */
    private Activity openCigarTab() {
        Activity main = startMain();
        main.findViewById(R.id.tv_tab_cigar).performClick();
        TextView zh = main.findViewById(R.id.tv_brandzhname);
        waitUntil("the centred brand", () -> zh.getText().length() > 0);
        return main;
    }

    /**
     * Waits until the carousel has laid out at least one child, then asks its
     * CarouselLayoutManager for the centre position and returns the view at that position. The
     * cast throws ClassCastException if the RecyclerView uses another layout manager.
     * findViewByPosition gives null when that position is not laid out.
     */
    private View centredBrand(Activity main) {
        RecyclerView carousel = main.findViewById(R.id.rcy_cigarbrand);
        waitUntil("the brand carousel", () -> carousel.getChildCount() > 0);
        int centre = ((com.azoft.carousellayoutmanager.CarouselLayoutManager) carousel.getLayoutManager()).getCenterItemPosition();
        return carousel.getLayoutManager().findViewByPosition(centre);
    }

    /** The centred brand, its class page, its normal cigars, a cigar's detail. */
    @Test
    public void brandLeadsToItsCigarsAndACigarDetail() {
        logIn("cigarfan", "abc123");
        Activity main = openCigarTab();
        // The brand row is found by the name the screen shows, so the test holds whichever brand
        // the carousel centres first. That row's nickName and content must then match the other
        // two labels.
        JsonObject brand = server.state.find("brands", "brandName", ((TextView) main.findViewById(R.id.tv_brandzhname)).getText().toString());
        assertEquals(brand.get("nickName").getAsString(), ((TextView) main.findViewById(R.id.tv_brandenname)).getText().toString());
        assertEquals(brand.get("content").getAsString(), ((TextView) main.findViewById(R.id.tv_branddetail)).getText().toString());

        pause();
        centredBrand(main).performClick();
        // follow returns the activity the click started, which here must be the brand's class
        // page.
        Activity brandPage = follow(main);
        assertTrue(brandPage instanceof CigarClassActivity);
        assertTrue(visibleTexts(brandPage).contains(brand.get("nickName").getAsString()));

        brandPage.findViewById(R.id.relative_cigarnormal).performClick();
        Activity list = follow(brandPage);
        assertTrue(list instanceof AllCigarListActivity);
        ListView wheel = list.findViewById(R.id.wheelview_single);
        waitUntil("the brand's cigars", () -> wheel.getAdapter() != null && wheel.getAdapter().getCount() > 0);
        // Counts this brand's cigars whose cigarType is "0", the normal ones, which
        // relative_cigarnormal opens. The wheel list must show exactly that many rows, no more and
        // no fewer.
        int expected = server.state.where("cigars", "bpkId", brand.get("pkId").getAsString(), "cigarType", "0").size();
        assertEquals(expected, wheel.getAdapter().getCount());

        // Tapping the first row must start CigarDetail1Activity. Its cpkId extra is traced back
        // through the cigars table to check that the cigar belongs to the same brand.
        wheel.performItemClick(wheel.getChildAt(0), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CigarDetail1Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(brand.get("pkId").getAsString(), server.state.find("cigars", "pkId", detail.getStringExtra("cpkId")).get("bpkId").getAsString());
    }

    /** The brand's ring notes. */
    @Test
    public void brandNotesListTheNotesOfTheBrand() {
        logIn("cigarfan", "abc123");
        // Uses the first brandNotes row and opens the brand page directly with its bpkId. The
        // brandName extra "Cohiba" is what the notes screen must echo with the "-环标" suffix.
        JsonObject note = server.state.table("brandNotes").get(0);
        Intent intent = new Intent().putExtra("brandPkId", note.get("bpkId").getAsString()).putExtra("brandName", "Cohiba");
        Activity brandPage = launch(CigarClassActivity.class, intent);
        brandPage.findViewById(R.id.relative_cigarnotes).performClick();
        Activity notes = follow(brandPage);
        assertTrue(notes instanceof CigarNotesActivity);
        // The wait matches a substring of all visible texts joined together, while the assertion
        // after it needs one view whose text is exactly "Cohiba-环标".
        waitUntil("the notes", () -> visibleTexts(notes).toString().contains(note.get("zhName").getAsString()));
        assertTrue(visibleTexts(notes).contains("Cohiba-环标"));
    }

    /** When logged out: the login screen, the login toast, and the drawer's notice. */
    @Test
    public void loggedOutUserIsSentToLogin() {
        // No logIn, so the session is a guest's, and tapping the centred brand must start
        // LoginActivity with fromActivity "MainFragment" instead of the class page.
        Activity main = openCigarTab();
        pause();
        centredBrand(main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MainFragment", next.getStringExtra("fromActivity"));

        pause();
        // For a guest, btn_todiscerncigar only shows a toast.
        main.findViewById(R.id.btn_todiscerncigar).performClick();
        assertEquals("请先登录", toast());

        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer items are triggered through the menu itself. nav_cigarruku sends the guest to
        // login, while nav_cigarwanshan shows a dialog with the notice text.
        nav.getMenu().performIdentifierAction(R.id.nav_cigarruku, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_cigarwanshan, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("数据正在补充中……", dialogMessage());
    }
}
