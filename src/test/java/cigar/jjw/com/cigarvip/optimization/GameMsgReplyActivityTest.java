/*
 * Drives the reply page of a guess under Robolectric. Each test logs in, opens game 2's detail,
 * switches to the third tab, taps the reply count of the guess "52" and lands on
 * GameMsgReplyActivity with the congratulation "恭喜猜中！" listed. From there the tests answer that
 * reply and delete the answer, refresh after the server lost the reply, or delete as a manager.
 * Each test checks both the rows on screen and the rows in the server's "gameReplies" table. The
 * helpers reply and send are shared by all three tests.
 */
package cigar.jjw.com.cigarvip.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameMsgReplyActivity;

public class GameMsgReplyActivityTest extends AppTestBase {

    /** The reply page of the user's guess "52" in the settled game 2, opened from the newest-guesses tab. */
    private Activity repliesOfTheGuess() {
        // These extras, gpkId "2" with gameStatus 3, match the intent the ended-games list builds
        // when game 2's row is tapped.
        Activity detail = launch(GameDetailActivity.class, new Intent().putExtra("gpkId", "2").putExtra("gameStatus", 3));
        TextView title = detail.findViewById(R.id.tv_gamedetailtitle);
        // The title fills in only once the detail reply arrives, so the tab switch below never
        // acts on an empty page.
        waitUntil("the game detail", () -> title.getText().length() > 0);
        ((TabLayout) detail.findViewById(R.id.tab_gamedetail)).getTabAt(2).select();
        // The row is looked up anew on each poll because the adapter may rebind its views between
        // polls.
        waitUntil("the guesses", () -> GameDetailActivityTest.row(detail, R.id.recycle_gamedetailcommenttime, "52") != null);
        pause();
        // The row is fetched again because the wait keeps no result, and the tap goes to the reply
        // count, not the row itself.
        GameDetailActivityTest.row(detail, R.id.recycle_gamedetailcommenttime, "52").findViewById(R.id.tv_gamecommentrecylenum).performClick();
        Activity page = follow(detail);
        assertTrue(page instanceof GameMsgReplyActivity);
        // Waiting for the congratulation also waits for the reply list to load, and every test
        // acts on that row.
        waitUntil("the replies", () -> reply(page, "恭喜猜中！") != null);
        return page;
    }

    /** The reply row whose text contains the given one, or null. */
    static View reply(Activity page, String text) {
        // Only children the RecyclerView has laid out are checked, so a row scrolled out of view
        // counts as absent.
        RecyclerView list = page.findViewById(R.id.recycler_doublecommentlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the content view are skipped, and the match uses contains, so the first
            // row whose text includes the given text is returned.
            TextView content = list.getChildAt(i).findViewById(R.id.tv_doublecontentcomment);
            if (content != null && content.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Waits for the send button, checks the reply box is open, types the text and taps send.
     */
    private static void send(Activity page, String text) {
        waitUntil("the reply box", () -> page.findViewById(R.id.btn_emotion_send) != null);
        // This proves the tap on a reply row before send opened the reply box and not some other
        // popup.
        assertEquals(View.VISIBLE, page.findViewById(R.id.frame_postcomment).getVisibility());
        ((EditText) page.findViewById(R.id.et_doublecommentcontent)).setText(text);
        pause();
        page.findViewById(R.id.btn_emotion_send).performClick();
    }

    /** A reply to a reply: the author answers the manager's reply, then deletes that answer. */
    @Test
    public void replyToAReplyAndDeleteIt() {
        logIn("cigarfan", "abc123");
        Activity page = repliesOfTheGuess();
        pause();
        // Tapping the manager's reply makes the typed text an answer to it.
        reply(page, "恭喜猜中！").performClick();
        send(page, "谢谢你");
        // brPkId names the reply being answered, which is row pkId "1", the congratulation.
        waitUntil("the reply", () -> server.state.find("gameReplies", "brPkId", "1") != null);
        assertEquals("回复成功", toast());
        JsonObject stored = server.state.find("gameReplies", "brPkId", "1");
        // The mark is whatever textToMD5 gives for "cigar", read from the page so the expected
        // content follows that method.
        String mark = ((BaseActivity) page).textToMD5("cigar");
        // The stored content is "|", the mark, "@管理员 : {2}", the mark again, "|" and then the
        // typed text.
        assertEquals("|" + mark + "@管理员 : {2}" + mark + "|谢谢你", stored.get("content").getAsString());
        // ruPkId "1" is the logged-in author, as the comment in managerDeletesAnotherUsersReply
        // shows, and buPkId "2" is the user being answered.
        assertEquals(1, stored.get("replyType").getAsInt());
        assertEquals("2", stored.get("buPkId").getAsString());
        assertEquals("1", stored.get("ruPkId").getAsString());
        waitUntil("the new reply listed", () -> reply(page, "谢谢你") != null);

        pause();
        // Tapping one's own reply opens the popup with the delete button.
        reply(page, "谢谢你").performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_postcontentpop).getVisibility());
        // For the author's own reply the label is "删除", while a manager on another user's reply
        // sees "管理员删除".
        assertEquals("删除", ((TextView) page.findViewById(R.id.btn_commentdel)).getText().toString());
        // isShown also requires every ancestor to be visible, not only the button.
        assertTrue(page.findViewById(R.id.btn_commentdel).isShown());
        pause();
        page.findViewById(R.id.btn_commentdel).performClick();
        waitToast("删除成功");
        // The row is looked up by its full stored content, which only the deleted answer carries.
        assertNull(server.state.find("gameReplies", "content", stored.get("content").getAsString()));
        waitUntil("the row gone", () -> reply(page, "谢谢你") == null);
        // Only the answer goes; the congratulation it replied to stays listed.
        assertTrue(reply(page, "恭喜猜中！") != null);
    }

    /** Refreshing after the last reply was deleted elsewhere drops its row. */
    @Test
    public void refreshDropsARemovedReply() {
        logIn("cigarfan", "abc123");
        Activity page = repliesOfTheGuess();
        // The row is removed straight from the server table, so the page still shows it until it
        // refreshes.
        server.state.table("gameReplies").remove(server.state.find("gameReplies", "content", "恭喜猜中！"));
        // A pull with true refreshes the list, where false would load more.
        pull(page.findViewById(R.id.doublecomment_swiperefreshlayout), true);
        waitUntil("the row gone", () -> reply(page, "恭喜猜中！") == null);
    }

    /** By a manager: another user's reply offers "管理员删除"; deleting it also drops the answers to it. */
    @Test
    public void managerDeletesAnotherUsersReply() {
        // An answer by user 1 to reply 1, addressed to user 2, so deleting reply 1 should take
        // this row with it.
        JsonObject answer = new JsonObject();
        answer.addProperty("gcPkId", "2");
        answer.addProperty("ruPkId", "1");
        answer.addProperty("buPkId", "2");
        answer.addProperty("brPkId", "1");
        answer.addProperty("content", "多谢管理员");
        answer.addProperty("replyType", 1);
        answer.addProperty("replyStatus", 0);
        answer.addProperty("readStatus", 0);
        server.state.insert("gameReplies", answer);
        JsonObject own = server.state.find("gameReplies", "pkId", "1");
        own.addProperty("ruPkId", "1"); // the congratulation now comes from the user, so it is not the manager's own
        // The manager logs in after the edit above, so the congratulation counts as another user's
        // reply.
        logIn("manager01", "admin123");
        Activity page = repliesOfTheGuess();
        pause();
        reply(page, "恭喜猜中！").performClick();
        assertEquals("管理员删除", ((TextView) page.findViewById(R.id.btn_commentdel)).getText().toString());
        // The reply button stays visible next to the manager's delete button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_commentreply).getVisibility());
        pause();
        page.findViewById(R.id.btn_commentdel).performClick();
        waitToast("删除成功");
        // Both the congratulation and the answer pointing at it through brPkId "1" are gone from
        // the server.
        assertNull(server.state.find("gameReplies", "pkId", "1"));
        assertNull(server.state.find("gameReplies", "content", "多谢管理员"));
    }
}
