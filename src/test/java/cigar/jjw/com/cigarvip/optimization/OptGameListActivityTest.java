/*
 * Checks the game lists. OptGameListActivity shows running and ended tabs with status labels and
 * opens an ended game with its state. MyJoinGameActivity lists only the games the user guessed in;
 * it is also checked after a rebuild, after a refresh reopens load-more, and when the screen dies
 * before its replies arrive. Rows are found by gameRow walking a window's view tree and matching
 * titles read from the server's "games" table, so a test does not depend on which list or tab
 * holds a row.
 */
package cigar.jjw.com.cigarvip.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.MyJoinGameActivity;
import cigar.jjw.com.cigarvip.optimization.activity.OptGameListActivity;

public class OptGameListActivityTest extends AppTestBase {

    /** The game row (item_gamelist) showing the title, or null. */
    static View gameRow(View view, String title) {
        // A direct child of any RecyclerView counts as a row and ends the descent there, matched
        // or not, so lists nested inside a row are never searched.
        if (view.getParent() instanceof RecyclerView) {
            TextView shown = view.findViewById(R.id.tv_gametitle);
            // The title must match exactly, unlike the reply helpers, which use contains.
            return shown != null && title.equals(shown.getText().toString()) ? view : null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth first in order, so when two attached lists show the same
            // title the one earlier in the tree is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = gameRow(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String status(View row) {
        // Reads the status label of a row that gameRow found.
        return ((TextView) row.findViewById(R.id.tv_gamestatus)).getText().toString();
    }

    private String title(String gpkId) {
        // Titles are read from the server's games table, so the tests follow its data rather than
        // fixed strings.
        return server.state.find("games", "pkId", gpkId).get("title").getAsString();
    }

    /** All games, running and ended, with their states; an ended game opens with its state. */
    @Test
    public void allGamesByState() {
        logIn("cigarfan", "abc123");
        Activity games = launch(OptGameListActivity.class, new Intent());
        // Searching from the decor view covers every attached list, whatever tab it belongs to.
        View decor = games.getWindow().getDecorView();
        waitUntil("the running games", () -> gameRow(decor, title("1")) != null);
        assertEquals("进行中", status(gameRow(decor, title("1"))));

        ((TabLayout) games.findViewById(R.id.tab_gamestatus)).getTabAt(1).select();
        // Both games are in the ended tab but have different labels: game 2 "已结束" and game 3
        // "结算中".
        waitUntil("the ended games", () -> gameRow(decor, title("2")) != null && gameRow(decor, title("3")) != null);
        assertEquals("已结束", status(gameRow(decor, title("2"))));
        assertEquals("结算中", status(gameRow(decor, title("3"))));

        pause();
        gameRow(decor, title("2")).performClick();
        Intent detail = shadowOf(games).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent carries gpkId "2" and gameStatus 3, the pair the other tests use to
        // launch game 2 directly.
        assertEquals("2", detail.getStringExtra("gpkId"));
        assertEquals(3, detail.getIntExtra("gameStatus", 0));
    }

    /** My joined games: only the games the user guessed in, with the won mark. */
    @Test
    public void myJoinedGames() {
        logIn("cigarfan", "abc123");
        Activity games = launch(OptGameListActivity.class, new Intent());
        pause();
        // The title bar's right text opens my joined games.
        games.findViewById(R.id.title_rightTv).performClick();
        Activity mine = follow(games);
        assertTrue(mine instanceof MyJoinGameActivity);
        View decor = mine.getWindow().getDecorView();
        ((TabLayout) mine.findViewById(R.id.tab_mygamestatus)).getTabAt(1).select();
        waitUntil("my ended games", () -> gameRow(decor, title("2")) != null);
        // The won mark is visible on game 2.
        assertEquals(View.VISIBLE, gameRow(decor, title("2")).findViewById(R.id.tv_winprize).getVisibility());
        // Games 3 and 1 must appear in no attached list on this screen.
        assertNull(gameRow(decor, title("3")));
        assertNull(gameRow(decor, title("1")));
    }

    /** My games rebuilt by the system (a rotation, a restored process) still list only my games. */
    @Test
    public void myGamesAfterTheScreenIsRebuilt() {
        logIn("cigarfan", "abc123");
        ActivityController<MyJoinGameActivity> mine = Robolectric.buildActivity(MyJoinGameActivity.class, new Intent()).setup();
        // recreate destroys the activity and builds a new one, so the tab is chosen on the new
        // instance through mine.get().
        mine.recreate();
        View decor = mine.get().getWindow().getDecorView();
        ((TabLayout) mine.get().findViewById(R.id.tab_mygamestatus)).getTabAt(1).select();
        waitUntil("my ended games", () -> gameRow(decor, title("2")) != null);
        assertNull(gameRow(decor, title("3")));
    }

    /** My ended games: after a load-more that found nothing, a refresh lets load-more ask again. */
    @Test
    public void loadMoreAgainAfterARefresh() {
        logIn("cigarfan", "abc123");
        Activity mine = launch(MyJoinGameActivity.class, new Intent());
        View decor = mine.getWindow().getDecorView();
        ((TabLayout) mine.findViewById(R.id.tab_mygamestatus)).getTabAt(1).select();
        waitUntil("my ended games", () -> gameRow(decor, title("2")) != null);
        View list = gameRow(decor, title("2"));
        // Climbs the row's ancestors up to the SmartRefreshLayout, which is what pull acts on.
        while (!(list instanceof SmartRefreshLayout)) {
            list = (View) list.getParent();
        }
        // A load-more pull when every game is already listed reports that there is no more data.
        pull(list, false);
        waitToast(R.string.text_nomoredata);

        JsonObject guess = new JsonObject(); // a guess the user made in game 3 meanwhile
        guess.addProperty("gpkId", "3");
        guess.addProperty("upkId", "1");
        guess.addProperty("content", "蒙特克里斯托");
        guess.add("gameMsgPics", new JsonArray());
        // A guess by user 1 in game 3, which the ended list should include after a refresh.
        server.state.insert("gameComments", guess);
        pull(list, true);
        waitUntil("the refreshed list", () -> gameRow(decor, title("3")) != null);
        // Clears the recorded toasts, so the next wait needs a new toast and not the earlier one.
        ShadowToast.reset();
        // After the refresh, load-more asks the server again and again reports no more data.
        pull(list, false);
        waitToast(R.string.text_nomoredata);
    }

    /** Leaving my games before their lists (none) arrive: the late replies do not crash the app. */
    @Test
    public void leaveMyGamesBeforeTheListsArrive() {
        // Removes comment row "2" from the server before the screen asks for its lists.
        server.state.table("gameComments").remove(server.state.find("gameComments", "pkId", "2"));
        logIn("cigarfan", "abc123");
        synchronized (server.state) { // the stand-in answers once the screen is gone
            ActivityController<MyJoinGameActivity> mine = Robolectric.buildActivity(MyJoinGameActivity.class, new Intent()).setup();
            // finish, then pause, stop and destroy run the whole teardown while the lock is held.
            mine.get().finish();
            mine.pause().stop().destroy();
        }
        // Each late reply still shows one toast, two in all, after the screen is destroyed, and
        // the test passes only if both arrive without a crash.
        waitUntil("both replies", () -> ShadowToast.shownToastCount() == 2);
    }
}
