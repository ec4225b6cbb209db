/*
 * Tests adding taste tags to a cigar, each through the app's screens against the in-process
 * backend. Each test logs in and opens the taste screen from a cigar's detail page, either through
 * its add-taste text or through its empty-taste hint. It ticks tags and submits through the
 * title's right text, then checks the backend's cigarTastes and posts tables, the local SQLite
 * cache, the toasts and the loading dialog.
 */
package cigar.jjw.com.cigarvip.cigar;

import static cigar.jjw.com.cigarvip.cigar.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.AddCigarTasteActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;

public class AddCigarTasteActivityTest extends AppTestBase {

    /**
     * Opens cigar 1's detail, taps its add-taste text and follows to the taste screen, which must
     * be AddCigarTasteActivity and show the "咖啡" group before it is returned.
     */
    private Activity openTastes() {
        CigarDetail1Activity detail = Screens.openDetail(server, "1");
        // Lets the app's 500 ms double-tap guard pass so that the next click is not ignored.
        pause();
        withText(detail, "补充风味").performClick();
        Activity tastes = follow(detail);
        assertTrue(tastes instanceof AddCigarTasteActivity);
        waitUntil("the taste groups", () -> visibleTexts(tastes).contains("咖啡"));
        return tastes;
    }

    /** Taste tags,: the user adds tastes; the server keeps them and the local cache follows. */
    @Test
    public void addTastesToACigar() {
        logIn("cigarfan", "abc123");
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        Screens.startMain(); // the start fills the local catalogue
        Activity tastes = openTastes();
        // The two tags picked here are expected on the server as ids 6 and 7.
        withText(tastes, "咖啡").performClick();
        withText(tastes, "蜂蜜").performClick();
        pause();
        tastes.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the screen to close", tastes::isFinishing);
        assertEquals("发表成功", toast());
        // The logged-in user is expected to have upkId 1, and exactly one taste row must exist for
        // that user and cigar 1.
        List<JsonObject> mine = server.state.where("cigarTastes", "upkId", "1", "cpkId", "1");
        assertEquals(1, mine.size());
        List<String> ids = java.util.Arrays.asList(mine.get(0).get("tasteIds").getAsString().split(","));
        // tasteIds is a comma-joined list. Order is not checked, but it must contain exactly 6 and
        // 7.
        assertTrue(ids.toString(), ids.contains("6") && ids.contains("7") && ids.size() == 2);

        // Reads the cached tasteType of cigar 1 from the app's local database, filled by
        // startMain.
        Cursor cached = app.getDateBase().query("cigar", new String[]{"tasteType"}, "pkId=?", new String[]{"1"}, null, null, null);
        assertTrue(cached.moveToFirst());
        String tasteType = cached.getString(0);
        cached.close();
        // Only id 7 is required in the cached list.
        assertTrue(tasteType, java.util.Arrays.asList(tasteType.split(",")).contains("7"));
    }

    /** A cigar with no tastes yet takes them from the hint text. */
    @Test
    public void addTastesFromTheHint() {
        logIn("cigarfan", "abc123");
        // An empty tasteType on cigar 2 makes the detail page offer the hint view used below.
        server.state.find("cigars", "pkId", "2").addProperty("tasteType", "");
        CigarDetail1Activity detail = Screens.openDetail(server, "2");
        pause();
        detail.findViewById(R.id.tv_notestetextindetail).performClick();
        Activity tastes = follow(detail);
        waitUntil("the taste groups", () -> visibleTexts(tastes).contains("咖啡"));
        withText(tastes, "咖啡").performClick();
        pause();
        tastes.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the screen to close", tastes::isFinishing);
        assertEquals(1, server.state.where("cigarTastes", "upkId", "1", "cpkId", "2").size());
    }

    /** Rule: the server refuses a pick with no taste. */
    @Test
    public void noTasteIsRefused() {
        logIn("cigarfan", "abc123");
        Activity tastes = openTastes();
        pause();
        // Submits with no tag picked.
        tastes.findViewById(R.id.title_rightTv).performClick();
        waitToast("请至少选择一种口味");
        // The refused submission must leave no row at all.
        assertTrue(server.state.table("cigarTastes").isEmpty());
    }

    /** With sharing ticked, a refusal closes the loading dialog; the user picks a taste and the taste is kept and shared. */
    @Test
    public void refusalWithSharingTickedLetsTheUserTryAgain() {
        logIn("cigarfan", "abc123");
        Activity tastes = openTastes();
        pause();
        // Ticks the option to share the taste to the main page before the refused submission.
        tastes.findViewById(R.id.cigartaste_sharetomainpage).performClick();
        pause();
        tastes.findViewById(R.id.title_rightTv).performClick();
        waitToast("请至少选择一种口味");
        // After the refusal toast, the loading dialog must be gone so the user can pick again.
        assertFalse(LoadingDialog.isLoadingShow());

        withText(tastes, "咖啡").performClick();
        pause();
        tastes.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the screen to close", tastes::isFinishing);
        assertEquals(1, server.state.where("cigarTastes", "upkId", "1", "cpkId", "1").size());
        // With sharing ticked, the accepted submission also creates one post for this user and
        // cigar.
        assertEquals(1, server.state.where("posts", "upkId", "1", "cpkId", "1").size());
    }
}
