/*
 * Drives the optimization tab of the main screen, opened through startMain and a tap on
 * tv_tab_optimization. It covers the running-game list, the hot-game picture and a Banner whose
 * pages open a game or the game list. Logged-in tests follow a game into GameDetailActivity and
 * PublishJoinGameActivity and check the guess stored in "gameComments". Guest tests check the
 * login prompts and that no screen opens and no banner is counted. currentBanner finds the page in
 * view by its left edge, and shownBanner matches the shown title against the "gameBanners" table.
 */
package cigar.jjw.com.cigarvip.optimization;

import static cigar.jjw.com.cigarvip.cigar.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.OptGameListActivity;
import cigar.jjw.com.cigarvip.optimization.activity.PublishJoinGameActivity;

public class OptimizationFragmentTest extends AppTestBase {

    private Activity openGamesTab() {
        Activity main = startMain();
        main.findViewById(R.id.tv_tab_optimization).performClick();
        RecyclerView games = main.findViewById(R.id.recycler_optlist);
        // It waits for both adapter items and laid-out children, because the clicks need real row
        // views.
        waitUntil("the running games", () -> games.getAdapter().getItemCount() > 0 && games.getChildCount() > 0);
        return main;
    }

    /** A running game from the games tab, its detail, and joining it with a guess. */
    @Test
    public void joinARunningGameWithAGuess() {
        logIn("cigarfan", "abc123");
        Activity main = openGamesTab();
        RecyclerView games = main.findViewById(R.id.recycler_optlist);
        // Running games are those with gameStatus "2" whose endDate is after the server's now, and
        // the adapter must hold exactly that many.
        long running = server.state.where("games", "gameStatus", "2").stream()
                .filter(g -> g.get("endDate").getAsLong() > server.state.now()).count();
        assertEquals(running, games.getAdapter().getItemCount());
        // The first row's title picks its game, so the test works whatever order the list uses.
        String title = ((TextView) games.getChildAt(0).findViewById(R.id.tv_optitemtitle)).getText().toString();
        JsonObject game = server.state.find("games", "title", title);

        pause();
        // The picture inside the row is what opens the detail.
        games.getChildAt(0).findViewById(R.id.img_optitempic).performClick();
        Activity detail = follow(main);
        assertTrue(detail instanceof GameDetailActivity);
        TextView shownTitle = detail.findViewById(R.id.tv_gamedetailtitle);
        waitUntil("the game detail", () -> title.equals(shownTitle.getText().toString()));
        assertTrue(visibleTexts(detail).contains(game.get("content").getAsString()));

        pause();
        // The join button on the detail opens the publish screen.
        detail.findViewById(R.id.tv_joingame).performClick();
        Activity publish = follow(detail);
        assertTrue(publish instanceof PublishJoinGameActivity);
        ((EditText) publish.findViewById(R.id.et_publish_joingame)).setText("我猜是高希霸");
        pause();
        publish.findViewById(R.id.title_rightTv).performClick();
        // The publish screen finishes itself once the server accepts the guess.
        waitUntil("the publish reply", () -> publish.isFinishing());
        assertEquals("发表成功", toast());
        // Exactly one guess by user 1 in this game, holding the typed text.
        List<JsonObject> mine = server.state.where("gameComments", "gpkId", game.get("pkId").getAsString(), "upkId", "1");
        assertEquals(1, mine.size());
        assertEquals("我猜是高希霸", mine.get(0).get("content").getAsString());
    }

    /** Logged out: games are listed; opening one or the game list asks for login. */
    @Test
    public void loggedOutUserSeesGamesButMustLogIn() {
        Activity main = openGamesTab();
        pause();
        main.findViewById(R.id.img_hotgamepic).performClick();
        assertEquals("请先登录", toast());
        // Clears the first toast, so the check after the second tap sees a new one.
        ShadowToast.reset();
        pause();
        ((RecyclerView) main.findViewById(R.id.recycler_optlist)).getChildAt(0).findViewById(R.id.img_optitempic).performClick();
        assertEquals("请先登录", toast());
        // getNextStartedActivity returns the first activity started, so null shows that neither
        // tap opened a screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The banner page shown now (the pager's child laid out at its current item). */
    private static View currentBanner(Activity main) {
        com.youth.banner.Banner banner = main.findViewById(R.id.banner_opt);
        // The Banner's first child is taken as its ViewPager, which must have an adapter and pages
        // before a page can be found.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        waitUntil("the banner pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the one whose left edge equals currentItem times the pager
            // width; for example, item 1 in a pager 480 wide picks the child whose left is 480.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page in view");
    }

    /** The banner row whose title the banner shows now. */
    private JsonObject shownBanner(Activity main) {
        // Returns the first banner row in table order whose title appears among the visible texts.
        for (JsonObject b : server.state.table("gameBanners")) {
            if (visibleTexts(main).contains(b.get("title").getAsString())) {
                return b;
            }
        }
        throw new AssertionError("no banner title shown: " + visibleTexts(main));
    }

    /** The game banners; a game banner opens its game, another the game list; each tap is counted. */
    @Test
    public void bannersOpenTheirGameOrTheList() {
        logIn("cigarfan", "abc123");
        Activity main = openGamesTab();
        // Two rounds: pager pages 0 and 1, each tapped once.
        for (int round = 0; round < 2; round++) {
            com.youth.banner.Banner banner = main.findViewById(R.id.banner_opt);
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
            pager.setCurrentItem(round, false); // the user swipes to the page
            // Runs the main looper for 50 ms, so the page switch and its layout finish before the
            // page is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            View page = currentBanner(main);
            JsonObject shown = shownBanner(main);
            page.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // bannerType 2 opens that banner's game with gameStatus 2; any other type opens the
            // game list.
            if (shown.get("bannerType").getAsInt() == 2) {
                assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(shown.get("gpkId").getAsString(), next.getStringExtra("gpkId"));
                assertEquals(2, next.getIntExtra("gameStatus", 0));
            } else {
                assertEquals(OptGameListActivity.class.getName(), next.getComponent().getClassName());
            }
            // The tap is counted on the server, raising the shown banner's lookNum to 1.
            waitUntil("the tap counted", () -> shown.get("lookNum").getAsInt() == 1);
        }
    }

    /** Logged out: a banner asks for login and is not counted. */
    @Test
    public void bannerAsksAGuestToLogIn() {
        Activity main = openGamesTab();
        // A guest tap on the banner starts LoginActivity with fromActivity set to the fragment's
        // name.
        currentBanner(main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cigar.jjw.com.cigarvip.login.LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OptimizationFragment", next.getStringExtra("fromActivity"));
        // No banner's lookNum moved from 0.
        for (JsonObject b : server.state.table("gameBanners")) {
            assertEquals(0, b.get("lookNum").getAsInt());
        }
    }
}
