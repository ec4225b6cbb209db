/*
 * Tests the brand page's lists of limited, regional and normal cigars against the test server,
 * including their year and place filters. Each test seeds cigars into the server state, logs in,
 * and starts the main screen so the catalogue is cached. It then opens the brand screen for brand
 * pkId 1, clicks a row and follows the started list screen to find the fragment of the wanted
 * kind. The helpers then count the rows the list shows and drive the filter popups.
 */
package cigar.jjw.com.cigarvip.cigar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.AllCigarListActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarClassActivity;
import cigar.jjw.com.cigarvip.cigar.fragment.CigarLimitedFragment;
import cigar.jjw.com.cigarvip.cigar.fragment.CigarNormalFragment;
import cigar.jjw.com.cigarvip.cigar.fragment.CigarRegionalFragment;

public class AllCigarListActivityTest extends AppTestBase {

    /** Adds a cigar of brand 1 (高希霸) of the given type, year and place, like the seed's limited one. */
    private void addCigar(String name, String type, int year, String place) {
        // Copies seed cigar pkId 7 so that brand and the other fields come with it; deepCopy keeps
        // the seed row itself unchanged.
        JsonObject cigar = server.state.find("cigars", "pkId", "7").deepCopy();
        cigar.addProperty("nickName", name);
        cigar.addProperty("cigarType", type);
        cigar.addProperty("publishYear", year);
        cigar.addProperty("publishAddress", place);
        server.state.insert("cigars", cigar);
    }

    /** The brand page's list of the given kind (relative_cigarlimited / relative_cigarregional), from the app's start. */
    private View openList(int row, Class<? extends Fragment> page) {
        logIn("cigarfan", "abc123");
        Screens.startMain(); // the start caches the catalogue the lists filter
        Activity brand = launch(CigarClassActivity.class, new Intent().putExtra("brandPkId", "1").putExtra("brandName", "Cohiba"));
        brand.findViewById(row).performClick();
        // The row click only starts an intent; follow turns the last started intent into the
        // running list screen.
        Activity list = follow(brand);
        assertTrue(list instanceof AllCigarListActivity);
        // The list screen holds one fragment per tab, so the wanted kind is picked out by class;
        // if none matches, the test fails with its simple name.
        for (Fragment f : ((FragmentActivity) list).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static int shown(View page) {
        ListView wheel = page.findViewById(R.id.wheelview_single);
        // A hidden list counts as 0 even if its adapter still holds rows, because an empty result
        // shows the empty notice instead.
        return wheel.getVisibility() == View.VISIBLE ? wheel.getAdapter().getCount() : 0;
    }

    private static ListView popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Opens the filter of the tab and picks the item; returns the items the filter offered. */
    private static List<String> filter(View page, int tab, String item) {
        pause();
        page.findViewById(tab).performClick();
        ListView list = popup();
        List<String> offered = items(list);
        // The item must be among those offered; its position is passed both as the position and as
        // the row id of the click.
        int position = offered.indexOf(item);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return offered;
    }

    /** The limited cigars of a brand, filtered by year; each year is offered once. */
    @Test
    public void limitedCigarsByYear() {
        addCigar("Cohiba Behike 56", "1", 2019, "古巴");
        addCigar("Cohiba Maduro 5 Genios", "1", 2019, "古巴");
        View page = openList(R.id.relative_cigarlimited, CigarLimitedFragment.class);
        // One limited cigar from the seed plus the two added make 3.
        assertEquals(3, shown(page));

        List<String> years = filter(page, R.id.ll_place_tab, "2019");
        // Years come out once each after 全部, so the two 2019 cigars give a single 2019 entry.
        assertEquals(Arrays.asList("全部", "2017", "2019"), years);
        assertEquals("2019", ((CheckBox) page.findViewById(R.id.cb_place)).getText().toString());
        // The tab shows the picked year as its text, and its box is no longer checked once the
        // popup has closed.
        assertFalse(((CheckBox) page.findViewById(R.id.cb_place)).isChecked());
        // Only the two 2019 cigars remain; picking 全部 below lifts the filter and shows all 3
        // again.
        assertEquals(2, shown(page));

        filter(page, R.id.ll_place_tab, "全部");
        assertEquals(3, shown(page));
    }

    /** The regional cigars of a brand, filtered by place and year together; no match shows the empty notice. */
    @Test
    public void regionalCigarsByPlaceAndYear() {
        addCigar("Cohiba China 2018", "2", 2018, "中国");
        addCigar("Cohiba China 2020", "2", 2020, "中国");
        addCigar("Cohiba Hong Kong 2020", "2", 2020, "香港");
        View page = openList(R.id.relative_cigarregional, CigarRegionalFragment.class);
        // The three added regional cigars are all the brand's regional ones here, so 3 rows show
        // before any filter.
        assertEquals(3, shown(page));

        List<String> places = filter(page, R.id.ll_place_tab, "中国");
        assertEquals(3, places.size());
        // The order of the places after 全部 is not fixed, so only their presence is checked.
        assertTrue(places.toString(), places.get(0).equals("全部") && places.contains("中国") && places.contains("香港"));
        assertEquals(2, shown(page));

        List<String> years = filter(page, R.id.ll_year_tab, "2020");
        assertEquals(Arrays.asList("全部", "2018", "2020"), years);
        assertEquals("2020", ((CheckBox) page.findViewById(R.id.cb_year)).getText().toString());
        // Place 中国 and year 2020 together leave just Cohiba China 2020.
        assertEquals(1, shown(page));

        filter(page, R.id.ll_place_tab, "香港");
        filter(page, R.id.ll_year_tab, "2018");
        // 香港 with 2018 matches nothing, so the list is hidden and counts 0.
        assertEquals(0, shown(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_listisnull).getVisibility());

        filter(page, R.id.ll_year_tab, "全部");
        // Lifting the year keeps the place 香港, which leaves Cohiba Hong Kong 2020.
        assertEquals(1, shown(page));
    }

    /** Rebuilt by the system (a rotation, a restored process): each tab still lists the brand's own cigars. */
    @Test
    public void listsAfterTheScreenIsRebuilt() {
        addCigar("Cohiba China 2018", "2", 2018, "中国");
        logIn("cigarfan", "abc123");
        Screens.startMain();
        Activity brand = launch(CigarClassActivity.class, new Intent().putExtra("brandPkId", "1").putExtra("brandName", "Cohiba"));
        brand.findViewById(R.id.relative_cigarlimited).performClick();
        // The list screen is built from the started intent through a controller, not through
        // follow, so that it can be recreated below.
        ActivityController<AllCigarListActivity> list = Robolectric.buildActivity(AllCigarListActivity.class,
                shadowOf(brand).getNextStartedActivity()).setup();
        list.recreate();
        for (Class<? extends Fragment> type : Arrays.asList(CigarNormalFragment.class, CigarLimitedFragment.class, CigarRegionalFragment.class)) {
            View page = null;
            for (Fragment f : list.get().getSupportFragmentManager().getFragments()) {
                // The last fragment of the type in the manager's list is the one kept.
                page = type.isInstance(f) ? f.getView() : page;
            }
            // The normal and limited tabs draw on seed cigars, and the regional tab draws on the
            // added Chinese one, so each must show at least one row.
            assertTrue(type.getSimpleName(), shown(page) > 0);
        }
    }
}
