/*
 * Drives the game detail screen. It covers liking, replying to and deleting guesses, the
 * most-liked ordering, level badges, sharing, and screens left or recreated while requests are
 * pending. Guess rows are found by matching the tv_gamecomment text among a RecyclerView's
 * attached children. findVisible walks the window's view tree because the three tabs reuse view
 * ids, so only the shown copy counts. Tests add guesses and likes to the server state with
 * guess(), log in, open the screen, and call pause() before taps so the double-tap guard does not
 * drop them.
 */
package cigar.jjw.com.cigarvip.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameMsgReplyActivity;

public class GameDetailActivityTest extends AppTestBase {

    /**
     * Guess text on game 1 that the tests look rows up by; the server state already holds it,
     * since no test creates it.
     */
    private static final String GUESS = "我猜是高希霸世纪六号！";

    private Activity newestGuesses(String gpkId) {
        // Opens game gpkId with gameStatus 2, waits for a non-empty title as the sign the detail
        // has arrived, and then selects tab 2, whose list is recycle_gamedetailcommenttime.
        Activity detail = launch(GameDetailActivity.class, new Intent().putExtra("gpkId", gpkId).putExtra("gameStatus", 2));
        TextView title = detail.findViewById(R.id.tv_gamedetailtitle);
        waitUntil("the game detail", () -> title.getText().length() > 0);
        ((TabLayout) detail.findViewById(R.id.tab_gamedetail)).getTabAt(2).select();
        return detail;
    }

    static View row(Activity screen, int listId, String content) {
        // Only attached children are searched, so a row scrolled out of view is not found. Returns
        // null when the list is absent or no row matches, which lets waitUntil poll for a row both
        // appearing and disappearing.
        RecyclerView list = screen.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_gamecomment);
            if (text != null && content.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Like a guess, reply to it, and reply again in its reply page. */
    @Test
    public void likeAndReplyToAGuess() {
        logIn("cigarfan", "abc123");
        Activity detail = newestGuesses("1");
        waitUntil("the guesses", () -> row(detail, R.id.recycle_gamedetailcommenttime, GUESS) != null);

        // The tap follows a pause() so the double-tap guard does not discard it.
        pause();
        row(detail, R.id.recycle_gamedetailcommenttime, GUESS).findViewById(R.id.tv_gamecommentlaud).performClick();
        // The like must create exactly one gameCommentLauds record for guess 1 and user 1; the row
        // is looked up again on each poll because the list may rebind its views.
        waitUntil("the like", () -> server.state.where("gameCommentLauds", "gmpkId", "1", "upkId", "1").size() == 1);
        waitUntil("the like count", () -> "1".equals(((TextView) row(detail, R.id.recycle_gamedetailcommenttime, GUESS)
                .findViewById(R.id.tv_gamecommentlaud)).getText().toString()));
        // a liked guess only says so, once the like's reply has reopened the button
        waitUntil("the liked toast", () -> {
            row(detail, R.id.recycle_gamedetailcommenttime, GUESS).findViewById(R.id.tv_gamecommentlaud).performClick();
            return "已经点过赞了".equals(toast());
        });
        // Every tap made while polling for the toast must still leave a single like record for
        // guess 1.
        assertEquals(1, server.state.where("gameCommentLauds", "gmpkId", "1").size());

        pause();
        // Tapping the row itself opens the reply panel; its send button does not exist until then,
        // hence the null check in the wait.
        row(detail, R.id.recycle_gamedetailcommenttime, GUESS).performClick();
        waitUntil("the reply panel", () -> detail.findViewById(R.id.btn_emotion_send) != null);
        // Found by visibility because each tab's layout has its own et_postcommentcontent.
        EditText box = findVisible(detail, R.id.et_postcommentcontent);
        box.setText("英雄所见略同");
        pause();
        findVisible(detail, R.id.btn_emotion_send).performClick();
        waitToast("回复成功");
        // Exactly one reply for guess 1 with ruPkId 1, and its buPkId must be 2.
        List<JsonObject> replies = server.state.where("gameReplies", "gcPkId", "1", "ruPkId", "1");
        assertEquals(1, replies.size());
        assertEquals("英雄所见略同", replies.get(0).get("content").getAsString());
        assertEquals("2", replies.get(0).get("buPkId").getAsString());

        waitUntil("the reply count", () -> row(detail, R.id.recycle_gamedetailcommenttime, GUESS) != null);
        pause();
        // The reply-count label opens the reply page, which follow(detail) is expected to return
        // as a GameMsgReplyActivity.
        row(detail, R.id.recycle_gamedetailcommenttime, GUESS).findViewById(R.id.tv_gamecommentrecylenum).performClick();
        Activity replyPage = follow(detail);
        assertTrue(replyPage instanceof GameMsgReplyActivity);
        waitUntil("the replies", () -> visibleTexts(replyPage).toString().contains("英雄所见略同"));

        pause();
        // tv_reply opens this page's own reply box, whose input id is et_doublecommentcontent
        // rather than the detail screen's.
        replyPage.findViewById(R.id.tv_reply).performClick();
        waitUntil("the reply box", () -> replyPage.findViewById(R.id.btn_emotion_send) != null);
        ((EditText) replyPage.findViewById(R.id.et_doublecommentcontent)).setText("再补充一句");
        pause();
        replyPage.findViewById(R.id.btn_emotion_send).performClick();
        waitUntil("the second reply", () -> server.state.find("gameReplies", "content", "再补充一句") != null);
        assertEquals("回复成功", toast());
        // The second reply is attached to the same guess, gcPkId 1.
        assertEquals("1", server.state.find("gameReplies", "content", "再补充一句").get("gcPkId").getAsString());
        waitUntil("the new reply listed", () -> visibleTexts(replyPage).toString().contains("再补充一句"));
    }

    /** A frozen account's like is refused: the server's message, then the logout to the login screen. */
    @Test
    public void frozenAccountLikeLogsOut() {
        logIn("cigarfan", "abc123");
        Activity detail = newestGuesses("1");
        waitUntil("the guesses", () -> row(detail, R.id.recycle_gamedetailcommenttime, GUESS) != null);
        // User 1's status changes only after the list has loaded, so only the like request meets
        // the frozen account.
        server.state.find("users", "pkId", "1").addProperty("status", "2");
        pause();
        // Earlier toasts are cleared so one from a previous step cannot satisfy the wait below.
        ShadowToast.reset();
        row(detail, R.id.recycle_gamedetailcommenttime, GUESS).findViewById(R.id.tv_gamecommentlaud).performClick();
        waitToast("该账号已被冻结");
        // The refusal logs the user out in the application object and stores no like.
        assertFalse(((CigarApplication) detail.getApplication()).getIsLogin());
        assertTrue(server.state.where("gameCommentLauds", "gmpkId", "1").isEmpty());
    }

    /** Leaving a game before its detail arrives: the late reply does not crash the app. */
    @Test
    public void leaveBeforeTheDetailArrives() {
        logIn("cigarfan", "abc123");
        synchronized (server.state) { // the stand-in answers once the screen is gone
            // finish() and the lifecycle teardown both run under the lock, so the detail request
            // is answered only after the activity is destroyed.
            org.robolectric.android.controller.ActivityController<GameDetailActivity> detail = org.robolectric.Robolectric.buildActivity(
                    GameDetailActivity.class, new Intent().putExtra("gpkId", "1").putExtra("gameStatus", 2)).setup();
            detail.get().finish();
            detail.pause().stop().destroy();
        }
        // The loading dialog flag going false is taken as the sign that the late reply was
        // handled; the test passes if that happens without an exception.
        waitUntil("the detail reply", () -> !cigar.jjw.com.cigarvip.main.util.LoadingDialog.isLoadingShow());
    }

    /** The author deletes their own guess. */
    @Test
    public void authorDeletesOwnGuess() {
        logIn("manager01", "admin123");
        Activity detail = newestGuesses("1");
        waitUntil("the guesses", () -> row(detail, R.id.recycle_gamedetailcommenttime, GUESS) != null);
        pause();
        row(detail, R.id.recycle_gamedetailcommenttime, GUESS).performClick();
        // For the author, tapping the guess shows the popup container linear_postcontentpop, which
        // holds the delete button.
        assertEquals(View.VISIBLE, findVisible(detail, R.id.linear_postcontentpop).getVisibility());
        pause();
        findVisible(detail, R.id.btn_commentdel).performClick();
        // Waits first for the record to leave gameComments, then for its row to leave the list.
        waitUntil("the delete", () -> server.state.find("gameComments", "pkId", "1") == null);
        waitUntil("the row gone", () -> row(detail, R.id.recycle_gamedetailcommenttime, GUESS) == null);
    }

    /** One's own guess keeps 删除 after another user's guess was tapped. */
    @Test
    public void ownGuessKeepsDeleteAfterAnothersWasTapped() {
        logIn("cigarfan", "abc123");
        Activity detail = newestGuesses("2");
        // Game 2 holds the guess "52" and the guess "应该是50吧"; tapping the latter first must not
        // stop the popup from offering 删除 when "52" is tapped next.
        waitUntil("the guesses", () -> row(detail, R.id.recycle_gamedetailcommenttime, "52") != null);
        pause();
        row(detail, R.id.recycle_gamedetailcommenttime, "应该是50吧").performClick();
        pause();
        row(detail, R.id.recycle_gamedetailcommenttime, "52").performClick();
        assertEquals("删除", ((TextView) findVisible(detail, R.id.btn_commentdel)).getText().toString());
    }

    /** The visible view with the id (the three tabs' layouts share ids). */
    @SuppressWarnings("unchecked")
    static <T extends View> T findVisible(Activity activity, int id) {
        // Starts at the decor view so the whole activity window is searched; the unchecked cast
        // trusts the caller's expected view type.
        View found = findVisible(activity.getWindow().getDecorView(), id);
        // The failure names the id's resource entry, so a missing or hidden view is easy to
        // identify.
        if (found == null) {
            throw new AssertionError("no visible view " + activity.getResources().getResourceEntryName(id));
        }
        return (T) found;
    }

    private static View findVisible(View view, int id) {
        // Depth-first and pre-order: a view matches only if its id is equal and isShown() is true,
        // which needs it and every ancestor visible; the first match in child order wins.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findVisible(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject guess(String gpkId, String upkId, String content, int likes) {
        // Adds a guess by upkId on game gpkId with an empty picture list, then adds likes from
        // liker0 up to liker(likes-1). Those likes use the pkId present on c after insert(), so
        // they point at the new guess; for likes 3 that means three gameCommentLauds records.
        JsonObject c = new JsonObject();
        c.addProperty("gpkId", gpkId);
        c.addProperty("upkId", upkId);
        c.addProperty("content", content);
        c.add("gameMsgPics", new com.google.gson.JsonArray());
        server.state.insert("gameComments", c);
        for (int i = 0; i < likes; i++) {
            JsonObject laud = new JsonObject();
            laud.addProperty("gmpkId", c.get("pkId").getAsString());
            laud.addProperty("upkId", "liker" + i);
            server.state.insert("gameCommentLauds", laud);
        }
        return c;
    }

    /** The guesses of a list in the order shown. */
    private static List<String> shownGuesses(Activity screen, int listId) {
        // Reads only attached children in child order and skips rows without tv_gamecomment;
        // unlike row(), a missing list throws here.
        RecyclerView list = screen.findViewById(listId);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_gamecomment);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** The most-liked tab lists the guesses by their likes, most first. */
    @Test
    public void mostLikedGuessesFirst() {
        // Game 1 ends up with three guesses. 帕塔加斯D4 has 0 likes, 蒙特2号 has 3, and GUESS (pkId 1)
        // gets one like from user 1 below, so the expected order by likes is 3, 1, 0.
        guess("1", "1", "帕塔加斯D4", 0);
        guess("1", "1", "蒙特2号", 3);
        JsonObject laud = new JsonObject();
        laud.addProperty("gmpkId", "1");
        laud.addProperty("upkId", "1");
        server.state.insert("gameCommentLauds", laud);
        logIn("cigarfan", "abc123");
        Activity detail = launch(GameDetailActivity.class, new Intent().putExtra("gpkId", "1").putExtra("gameStatus", 2));
        TextView title = detail.findViewById(R.id.tv_gamedetailtitle);
        waitUntil("the game detail", () -> title.getText().length() > 0);
        ((TabLayout) detail.findViewById(R.id.tab_gamedetail)).getTabAt(1).select();
        // Tab 1 is the likes-ordered list recycle_gamedetailcomment; the wait needs all three
        // guesses attached before the order is checked.
        waitUntil("the most-liked guesses", () -> shownGuesses(detail, R.id.recycle_gamedetailcomment).size() == 3);
        assertEquals(java.util.Arrays.asList("蒙特2号", GUESS, "帕塔加斯D4"), shownGuesses(detail, R.id.recycle_gamedetailcomment));
        assertEquals("3", ((TextView) row(detail, R.id.recycle_gamedetailcomment, "蒙特2号").findViewById(R.id.tv_gamecommentlaud)).getText().toString());
    }

    /** A guesser's level badge opens the level explanation; one's own shows one's level, another's only the explanation. */
    @Test
    public void levelBadgeOpensTheLevelExplanation() {
        // User 1 authors 帕塔加斯D4 and gets 260 level points, so that row's badge is the logged-in
        // user's own and the level page must show LV.3.
        guess("1", "1", "帕塔加斯D4", 0);
        server.state.find("users", "pkId", "1").addProperty("userLevelScore", 260);
        logIn("cigarfan", "abc123");
        Activity detail = newestGuesses("1");
        waitUntil("the guesses", () -> row(detail, R.id.recycle_gamedetailcommenttime, "帕塔加斯D4") != null
                && row(detail, R.id.recycle_gamedetailcommenttime, GUESS) != null);
        pause();
        row(detail, R.id.recycle_gamedetailcommenttime, "帕塔加斯D4").findViewById(R.id.tv_userlevel).performClick();
        Activity own = follow(detail);
        assertTrue(own instanceof cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity);
        // The own badge passes levelType userlevel. Another user's badge passes upkid 2 and leaves
        // linear_levelinfo GONE.
        assertEquals("userlevel", own.getIntent().getStringExtra("levelType"));
        waitUntil("the level", () -> visibleTexts(own).contains("LV.3"));

        pause();
        row(detail, R.id.recycle_gamedetailcommenttime, GUESS).findViewById(R.id.tv_userlevel).performClick();
        Activity others = follow(detail);
        assertEquals("2", others.getIntent().getStringExtra("upkid"));
        assertEquals(View.GONE, others.findViewById(R.id.linear_levelinfo).getVisibility());
    }

    /**
     * Sharing a game: inside the app opens the repost screen with the game; WeChat is not
     * installed under Robolectric, so that row only closes the dialog with the link made; QQ completes.
     */
    @Test
    public void shareAGame() {
        logIn("cigarfan", "abc123");
        // Cast to GameDetailActivity so the test can read and reset its deepLink field.
        GameDetailActivity detail = (GameDetailActivity) launch(GameDetailActivity.class, new Intent().putExtra("gpkId", "1").putExtra("gameStatus", 2));
        TextView title = detail.findViewById(R.id.tv_gamedetailtitle);
        waitUntil("the game detail", () -> title.getText().length() > 0);

        // The in-app row starts PublishPostActivity with fromActivity transpondgame and msgData
        // containing the game title. peekNextStartedActivity waits without consuming the intent,
        // and getNextStartedActivity then takes it.
        openShare(detail).findViewById(R.id.linear_sharetoinside).performClick();
        waitUntil("the repost screen", () -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Intent repost = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals("transpondgame", repost.getStringExtra("fromActivity"));
        assertTrue(repost.getStringExtra("msgData").contains(title.getText().toString()));

        // deepLink is cleared first so the wait only passes once the moments row has built a new
        // link.
        detail.deepLink = "";
        android.app.Dialog wx = openShare(detail);
        wx.findViewById(R.id.linear_sharetopyq).performClick();
        waitUntil("the WeChat share", () -> !wx.isShowing() && detail.deepLink.length() > 0);
        // The link must carry key=gameContent and PkId=1, and no activity may have been started.
        assertTrue(detail.deepLink, detail.deepLink.contains("key=gameContent") && detail.deepLink.contains("PkId=1"));
        assertEquals(null, org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity());

        // The QQ row is expected to report success with a toast.
        openShare(detail).findViewById(R.id.linear_sharetoqq).performClick();
        waitToast("分享成功");
    }

    /** Sharing after the screen was recreated (the phone turned) leaves the app running. */
    @Test
    public void shareAfterRecreationDoesNotCrash() {
        logIn("cigarfan", "abc123");
        org.robolectric.android.controller.ActivityController<GameDetailActivity> controller = org.robolectric.Robolectric
                .buildActivity(GameDetailActivity.class, new Intent().putExtra("gpkId", "1").putExtra("gameStatus", 2)).setup();
        TextView title = controller.get().findViewById(R.id.tv_gamedetailtitle);
        waitUntil("the game detail", () -> title.getText().length() > 0);
        // recreate() replaces the activity, and controller.get() now returns the new instance, so
        // the share runs on the recreated screen without waiting for its title again.
        controller.recreate();
        openShare(controller.get()).findViewById(R.id.linear_sharetoqq).performClick();
        pause();
        // Passing means the share threw nothing and the new instance is not finishing.
        assertTrue(!controller.get().isFinishing());
    }

    private static android.app.Dialog openShare(Activity detail) {
        // Opens the share dialog from the title bar's right text and returns the latest dialog
        // Robolectric recorded, failing unless it is showing.
        pause();
        detail.findViewById(R.id.title_rightTv).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        pause(); // the rows share the double-tap guard with the share button
        return share;
    }
}
