/*
 * Tests the brand list screen, which lists the brands of the application's cached catalogue. setUp
 * launches WelcomeActivity and waits until the cache holds one entry per row of the server's
 * brands table. The "fromActivity" extra decides where a picked brand leads: "addCigarToBox"
 * starts ShowAllCigarList2Activity and finishes, "cigarpavilion" opens BrandCigarListActivity, and
 * "CigarUserPutIn" adds an extra entry to the list.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.BrandCigarListActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.WelcomeActivity;

public class ShowAllCigarBrandListActivityTest extends AppTestBase {

    private CigarApplication app;

    /** The brand list is the catalogue the start screen caches. */
    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
        app = (CigarApplication) RuntimeEnvironment.getApplication();
        launch(WelcomeActivity.class, new Intent());
        // The brand tests depend on this cache being filled; here it holds 4 brands.
        waitUntil("the catalogue cache", () -> app.getCigarTypeBean().getData().size() == server.state.table("brands").size());
    }

    /** Pick a brand for the cigar box; the cigars of that brand open next. */
    @Test
    public void pickABrandForTheCigarBox() {
        ShowAllCigarBrandListActivity brands = launch(ShowAllCigarBrandListActivity.class,
                new Intent().putExtra("fromActivity", "addCigarToBox"));
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        waitUntil("the rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The 4 rows equal the 4 cached catalogue brands.
        assertEquals(4, list.getAdapter().getItemCount());
        int row = Screens.rowWithText(list, "高希霸");
        list.findViewHolderForAdapterPosition(row).itemView.performClick();

        Intent next = shadowOf(brands).getNextStartedActivity();
        assertEquals(ShowAllCigarList2Activity.class.getName(), next.getComponent().getClassName());
        // The picked brand's id goes out as the extra "PkId" ("1" for 高希霸), and the fromActivity
        // value is passed on unchanged.
        assertEquals("1", next.getStringExtra("PkId"));
        assertEquals("addCigarToBox", next.getStringExtra("fromActivity"));
        assertTrue(brands.isFinishing());
    }

    /** The cigar library's brand list, filtered to one brand, opens that brand's cigars. */
    @Test
    public void filteredBrandOpensItsCigars() {
        ShowAllCigarBrandListActivity brands = launch(ShowAllCigarBrandListActivity.class,
                new Intent().putExtra("fromActivity", "cigarpavilion"));
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        ((EditText) brands.findViewById(R.id.filter_edit)).setText("蒙特克瑞斯托");
        waitUntil("the row", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity cigars = follow(brands);
        assertTrue(cigars instanceof BrandCigarListActivity);
        assertTrue(visibleTexts(cigars).contains("蒙特克瑞斯托"));
        ListView wheel = cigars.findViewById(R.id.wheelview_single);
        // The wheel shows as many entries as the server holds cigars with bpkId "2", which makes 2
        // the id of the filtered brand.
        assertEquals(server.state.where("cigars", "bpkId", "2").size(), wheel.getAdapter().getCount());
    }

    /** For a cigar of one's own, "#其它" is offered; the filter matches names and nicknames and the
     *  entry is not added to the cached catalogue. */
    @Test
    public void otherBrandEntryAndFilter() {
        ShowAllCigarBrandListActivity brands = launch(ShowAllCigarBrandListActivity.class,
                new Intent().putExtra("fromActivity", "CigarUserPutIn"));
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        waitUntil("the rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        // Five rows are the 4 catalogue brands plus the extra "#其它" entry.
        assertEquals(5, list.getAdapter().getItemCount());
        ((EditText) brands.findViewById(R.id.filter_edit)).setText("Cohiba");
        // idle() runs the filter's queued work before the row count is read.
        Screens.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) brands.findViewById(R.id.filter_edit)).setText("塔加");
        Screens.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // After the extra entry has been shown, the cached catalogue still holds 4 brands.
        assertEquals(4, app.getCigarTypeBean().getData().size());
    }
}
