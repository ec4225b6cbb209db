/*
 * Drives the cigar tab of the search screen as a logged-in user and checks what its result rows
 * do. firstCigar logs in, opens the search screen, switches tabs, searches a term and waits until
 * the first row is laid out. It leaves search and cigars set for the later helpers. firstPkId
 * reads the first item from the adapter, so it only works after firstCigar. The rating tests drive
 * the score popup, then check the server's stored grades and posts; the share test walks the three
 * share targets in turn on the same row.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.adapter.HotCigarInfoListAdapter;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;

/** The rows of the cigar search results (HotCigarInfoListAdapter): rating and sharing a cigar. */
public class MainSearchCigarFragmentTest extends AppTestBase {

    /**
     * Set by firstCigar and read afterwards by the tests and by firstPkId; null until firstCigar
     * has run.
     */
    private MainSearchAllActivity search;
    private RecyclerView cigars;

    private View firstCigar() {
        logIn("cigarfan", "abc123");
        search = launch(MainSearchAllActivity.class, new Intent());
        // Tab index 2 is the tab whose list results() finds below as MainSearchCigarFragment's.
        MainSerachPostFragmentTest.clickTab(search, 2);
        MainSerachPostFragmentTest.search(search, "罗密欧");
        cigars = MainSerachPostFragmentTest.results(search, MainSearchCigarFragment.class);
        // Both conditions are needed: the adapter can hold items before the RecyclerView has bound
        // a holder for position 0, and findViewHolderForAdapterPosition returns null until it has,
        // which would make the next line throw.
        waitUntil("the cigars found", () -> cigars.getAdapter().getItemCount() > 0 && cigars.findViewHolderForAdapterPosition(0) != null);
        return cigars.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Reads the pkId from the adapter's data rather than from the row's views, so cigars must
     * already be set; the server's grades and posts are looked up by this id.
     */
    private String firstPkId() {
        return ((HotCigarInfoListAdapter) cigars.getAdapter()).getData().get(0).getPkId();
    }

    /**
     * Static, so it takes any row, including the row fetched again after a rating has rebound it.
     * The popup is the latest one the Robolectric application shadow recorded; the assertion fails
     * the test if the tap showed none.
     */
    private static PopupWindow openScore(View row) {
        pause();
        row.findViewById(R.id.tv_mainpage_like).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Gives the first cigar 4 points with the forward to the home page ticked. */
    private void scoreFirstCigarAndForward() {
        // The rating and checkbox are set on the popup's own content view before its add button is
        // tapped; the tests expect a grade of 4.0 and one forwarded post from this.
        PopupWindow popup = openScore(firstCigar());
        ((RatingBar) popup.getContentView().findViewById(R.id.ratingBar_addcigarscore)).setRating(4.0f);
        ((CheckBox) popup.getContentView().findViewById(R.id.cigarscore_sharetomainpage)).setChecked(true);
        pause();
        popup.getContentView().findViewById(R.id.btn_addscoretocigar).performClick();
    }

    /** Rate: the score is stored, the row shows the new average, the ticked box forwards it to the user's posts. */
    @Test
    public void rateACigarFromTheResults() {
        scoreFirstCigarAndForward();
        waitToast("打分成功");
        String cpkId = firstPkId();
        // The grade is filtered by both cigar and user pkId "1", so exactly one row means this
        // user stored a single grade.
        List<JsonObject> grades = server.state.where("cigarGrades", "cpkId", cpkId, "upkId", "1");
        assertEquals(1, grades.size());
        assertEquals(4.0, grades.get(0).get("gradeNum").getAsDouble(), 0.001);
        // The forwarded post is awaited on its own, after the toast, before it is read.
        waitUntil("the forward", () -> server.state.find("posts", "cpkId", cpkId) != null);
        JsonObject post = server.state.find("posts", "cpkId", cpkId);
        // The stored content is the share text resource, then '&', then the score as Java prints a
        // float, so a rating of 4.0f gives "...&4.0".
        assertEquals(search.getString(R.string.text_addscoreshare) + "&4.0", post.get("content").getAsString());
        // The expected average uses every grade the server holds for this cigar, not only the new
        // one; e.g. grades 3.0 and 4.0 sum to 7.0, average 3.5 and format as "3.5".
        double sum = 0;
        List<JsonObject> all = server.state.where("cigarGrades", "cpkId", cpkId);
        for (JsonObject g : all) {
            sum += g.get("gradeNum").getAsDouble();
        }
        // Locale.ROOT keeps the decimal point a period whatever the JVM's default locale, so the
        // string can match the row's text.
        String average = String.format(java.util.Locale.ROOT, "%.1f", sum / all.size());
        TextView shown = cigars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_cigardetailscore);
        assertEquals(average, shown.getText().toString());

        // the next popup starts at the user's own score
        PopupWindow again = openScore(cigars.findViewHolderForAdapterPosition(0).itemView);
        // The reopened popup must start at 4.0, the score this user just gave, not at an empty
        // rating.
        assertEquals(4.0f, ((RatingBar) again.getContentView().findViewById(R.id.ratingBar_addcigarscore)).getRating(), 0.01f);
    }

    /** A score forwarded to the home page shows in the home list with its text and score. */
    @Test
    public void forwardedScoreShowsOnTheHomeList() {
        scoreFirstCigarAndForward();
        String cpkId = firstPkId();
        waitUntil("the forward", () -> server.state.find("posts", "cpkId", cpkId) != null);
        // The home list is keyed by the post's own pkId, not the cigar's, so that id is read from
        // the forwarded post.
        String pkId = server.state.find("posts", "cpkId", cpkId).get("pkId").getAsString();

        cigar.jjw.com.cigarvip.main.MainActivity main = openMain();
        HomePageAllFragment all = cigar.jjw.com.cigarvip.homepage.MainFragmentTest.page(main, HomePageAllFragment.class);
        // Polls the home page's adapter through MainFragmentTest's static helpers until the
        // forwarded post's pkId is among its items.
        waitUntil("the home list", () -> cigar.jjw.com.cigarvip.homepage.MainFragmentTest.pkIds(
                cigar.jjw.com.cigarvip.homepage.MainFragmentTest.listAdapter(all)).contains(pkId));
        View post = cigar.jjw.com.cigarvip.homepage.MainFragmentTest.row(all, pkId);
        // The home row shows the share text without the "&4.0" suffix kept in the stored content;
        // the score appears in its own view.
        assertEquals(search.getString(R.string.text_addscoreshare), ((TextView) post.findViewById(R.id.tv_postword)).getText().toString());
        assertEquals("4.0", ((TextView) post.findViewById(R.id.tv_mainpagelist_score)).getText().toString());
    }

    /** Share: inside the app reposts the cigar; WeChat (not installed here) only closes the dialog with the link made; QQ completes. */
    @Test
    public void shareACigarFromTheResults() {
        View row = firstCigar();
        String cpkId = firstPkId();
        pause();
        row.findViewById(R.id.tv_mainpage_transpond).performClick();
        // The latest dialog is the share sheet the transpond tap just showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoinside).performClick();
        // peek leaves the intent queued, so the next line can still take it off with
        // getNextStartedActivity.
        waitUntil("the repost screen", () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent repost = shadowOf(search).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals("transpondCigar", repost.getStringExtra("fromActivity"));
        // msgData carries the cigar as JSON; the check matches its pkId field text, e.g.
        // "pkId":"7" for a cpkId of 7.
        assertTrue(repost.getStringExtra("msgData").contains("\"pkId\":\"" + cpkId + "\""));

        // Cleared so the wait below can tell when the WeChat path has written a new link into the
        // activity's deepLink.
        search.deepLink = "";
        pause();
        cigars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mainpage_transpond).performClick();
        Dialog wx = ShadowDialog.getLatestDialog();
        wx.findViewById(R.id.linear_sharetowx).performClick();
        waitUntil("the WeChat share", () -> !wx.isShowing() && search.deepLink.length() > 0);
        assertTrue(search.deepLink, search.deepLink.contains("key=cigarContent") && search.deepLink.contains("PkId=" + cpkId));
        // The repost intent was already taken off the queue, so null here means the WeChat path
        // started no activity.
        assertNull(shadowOf(search).getNextStartedActivity());

        pause();
        // Each share starts from a fresh tap on the row, because each choice closes the sheet.
        cigars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_mainpage_transpond).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq).performClick();
        waitToast("分享成功");
    }

    /** Logged out: rating asks for login. */
    @Test
    public void guestMustLogInToRate() {
        // The rows load while logged in; the login flag is cleared only afterwards, so the tap
        // reaches the row's logged-out branch.
        View row = firstCigar();
        ((cigar.jjw.com.cigarvip.homepage.application.CigarApplication) RuntimeEnvironment.getApplication()).setIsLogin(false);
        pause();
        row.findViewById(R.id.tv_mainpage_like).performClick();
        assertEquals(search.getString(R.string.text_pleaselogin), toast());
        // No popup was recorded in this test, so the tap asked for login instead of opening the
        // score popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
