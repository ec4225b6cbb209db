/*
 * Runs a two-account chat end to end on one device. The start helper logs a user in, opens
 * MainActivity and waits until the chat client's own user name equals that user's pkId, so every
 * later step runs as that user. The say helper types and sends one message, then waits for exactly
 * one new row, and rows reads the list back with the other side's messages prefixed by "<". The
 * tests switch users with logOut and start, so each sender's messages exist before the receiver
 * signs in to check conversations, unread counts and texts.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.jmessage.activity.JMChatActivity;
import cigar.jjw.com.cigarvip.jmessage.activity.JMmessageListActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.mine.MineTestHelp;
import cn.jpush.im.android.api.JMessageClient;

/** Chat between two accounts on this device: the app signs each logged-in user in to chat. */
public class JMChatActivityTest extends AppTestBase {

    /** The user logs in and the app opens its main screen, which signs him in to chat. */
    private ActivityController<MainActivity> start(String account, String password, String pkId) {
        // The app login has to happen before MainActivity is set up, because the wait below checks
        // the chat account against the pkId given here; the controller is returned so callers can
        // pause and resume the main screen later.
        logIn(account, password);
        ActivityController<MainActivity> main = Mine.start(MainActivity.class, new Intent());
        // Passes only once the chat client reports the new user, e.g. "2" for manager01; a client
        // still holding the previous account's session fails this check.
        waitUntil("the chat sign-in", () -> pkId.equals(JMessageClient.getMyInfo().getUserName()));
        return main;
    }

    private void logOut() {
        // Mine.button finds the logout button by its label text, and Mine.next fails the test
        // unless LoginActivity was the last screen started from settings.
        Activity setting = launch(SettingActivity.class, new Intent());
        Mine.tap(Mine.button(setting, R.string.label_logout));
        Mine.next(setting, cigar.jjw.com.cigarvip.login.LoginActivity.class);
    }

    private static void say(Activity chat, String text) {
        // The count is taken before sending, so the wait below is met only by the new message and
        // not by rows already on screen.
        int before = rows(chat).size();
        ((EditText) chat.findViewById(R.id.et_chatinput)).setText(text);
        Mine.tap(chat, R.id.btn_chatsend);
        // A send that adds no row, such as one with empty input, never meets this condition, which
        // is why the empty-send check below does not use say.
        waitUntil("the message", () -> rows(chat).size() == before + 1);
    }

    /** The chat rows' texts; the other side's (on the left) start with "<". */
    private static List<String> rows(Activity chat) {
        // Every child is cast to TextView, so a row of any other view type would throw here.
        LinearLayout list = chat.findViewById(R.id.linear_chatlist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // The side is read from the row's layout gravity: LEFT means the other party, e.g. a
            // received "你好" comes back as "<你好"; any other gravity counts as one's own message.
            boolean left = ((LinearLayout.LayoutParams) row.getLayoutParams()).gravity == Gravity.LEFT;
            out.add((left ? "<" : "") + row.getText());
        }
        return out;
    }

    /**
     * Job: A opens B's home, sends him two messages and a card, and finds the conversation in 我的消息;
     * B logs in, sees the count on the me tab and in 我的消息, opens it, reads and replies; the count is gone.
     */
    @Test
    public void chatBetweenTwoAccounts() {
        // B (manager01, pkId 2) signs in to chat once, then logs out so that A can use the device.
        start("manager01", "admin123", "2");
        logOut();
        // A follow row from user 1 to user 2 is seeded, so B is the single entry in A's follow
        // list when the card is sent.
        JsonObject follow = new JsonObject();
        follow.addProperty("upkId", "1");
        follow.addProperty("fupkId", "2");
        server.state.insert("follows", follow);
        start("cigarfan", "abc123", "1");
        Activity home = launch(UsersHomeActivity.class, new Intent().putExtra("userPkId", "2"));
        waitUntil("the profile", () -> visibleTexts(home).contains("管理员"));
        Mine.tap(home, R.id.tv_userhometochat);
        // peekNextStartedActivity leaves the intent in place, so Mine.next can still take it and
        // check its target on the next line.
        waitUntil("the chat screen", () -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<JMChatActivity> chatC = Mine.start(JMChatActivity.class, Mine.next(home, JMChatActivity.class));
        JMChatActivity chat = chatC.get();
        assertEquals("管理员", Mine.shown(chat, R.id.title_name));
        // An empty send must only toast the jm_inputcontent prompt and add no row.
        Mine.tap(chat, R.id.btn_chatsend);
        assertEquals(text(R.string.jm_inputcontent), toast());
        say(chat, "你好");
        say(chat, "周末一起品茄？");
        // The title's right button opens the follow list; tapping row 0 (B) and confirming in the
        // dialog sends B's card into this chat.
        Mine.tap(chat, R.id.title_rightTv);
        Activity people = launch(MyFocusOnPeopleActivity.class, Mine.next(chat, MyFocusOnPeopleActivity.class));
        RecyclerView list = people.findViewById(R.id.recyclerView);
        waitUntil("the follows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Mine.tapRow(list, 0);
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        waitToast("发送成功");
        // Pausing and resuming the chat redraws it, so the card appears as the third row.
        chatC.pause().resume();
        String card = "推荐了一张名片：管理员";
        assertEquals(Arrays.asList("你好", "周末一起品茄？", card), rows(chat));
        Activity mine = launch(JMmessageListActivity.class, new Intent());
        // A's list shows B's name and the last message but no count, because A sent every message
        // himself.
        assertEquals(Arrays.asList("我的消息", "管理员", card), visibleTexts(mine));

        logOut();
        ActivityController<MainActivity> mainC = start("manager01", "admin123", "2");
        MainActivity main = mainC.get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        RecyclerView menu = main.findViewById(R.id.recycle_minepage);
        // The two texts plus the card make B's unread count "3" on the first row of the mine menu.
        waitUntil("the unread count", () -> "3".equals(MineTestHelp.shown(menu.findViewHolderForAdapterPosition(0).itemView, R.id.tv_newprizenum)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_minebadge).getVisibility());
        Mine.tapRow(menu, 0);
        ActivityController<JMmessageListActivity> listC = Mine.start(JMmessageListActivity.class, Mine.next(main, JMmessageListActivity.class));
        // The conversation row carries A's name 雪茄客, the card as the last message and the unread
        // count 3.
        assertEquals(Arrays.asList("我的消息", "雪茄客", card, "3"), visibleTexts(listC.get()));
        Mine.tap(((LinearLayout) listC.get().findViewById(R.id.linear_convlist)).getChildAt(0));
        Activity reply = launch(JMChatActivity.class, Mine.next(listC.get(), JMChatActivity.class));
        assertEquals("雪茄客", Mine.shown(reply, R.id.title_name));
        // All three rows are on the left because they came from A.
        assertEquals(Arrays.asList("<你好", "<周末一起品茄？", "<" + card), rows(reply));
        say(reply, "好的");
        listC.pause().resume();
        // After B's reply the row shows "好的" as the last message and the count is gone.
        assertEquals(Arrays.asList("我的消息", "雪茄客", "好的"), visibleTexts(listC.get()));
        mainC.pause().resume();
        // Resuming the main screen refreshes the mine menu until the first row's count frame is no
        // longer visible.
        waitUntil("the count gone", () -> View.VISIBLE != menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_newprize).getVisibility());
    }

    /** Chat with B as the home page and the follow list open it. */
    private static Activity chatWithB(String... texts) {
        // Opens the chat with B directly through the intent extras: title 管理员, targetId "2" and an
        // empty targetAppKey.
        Activity chat = launch(JMChatActivity.class, new Intent().putExtra("conv_title", "管理员")
                .putExtra("targetId", "2").putExtra("targetAppKey", ""));
        for (String text : texts) {
            say(chat, text);
        }
        return chat;
    }

    /** Unread counts are the receiver's, per conversation: the sender's own messages count for nothing, and opening one conversation resets only its count. */
    @Test
    public void openingAConversationResetsOnlyItsUnreadCount() {
        // B signs in to chat once before anyone sends to him.
        start("manager01", "admin123", "2");
        logOut();
        start("cigarfan", "abc123", "1");
        chatWithB("在吗", "有新茄");
        assertEquals(Arrays.asList("我的消息", "管理员", "有新茄"), visibleTexts(launch(JMmessageListActivity.class, new Intent())));
        logOut();
        // A third account, service01, sends B one message from its own session.
        start("service01", "abc123", "ad15a4c0793f43b6962dc9b429642af9");
        chatWithB("客服消息");
        logOut();

        start("manager01", "admin123", "2");
        ActivityController<JMmessageListActivity> listC = Mine.start(JMmessageListActivity.class, new Intent());
        // Each sender's own sends add nothing for them; for B the list shows the service
        // conversation with count 1, then A's with count 2.
        assertEquals(Arrays.asList("我的消息", "在线客服", "客服消息", "1", "雪茄客", "有新茄", "2"), visibleTexts(listC.get()));
        // Child 1 is A's conversation, the second row in the order asserted above.
        Mine.tap(((LinearLayout) listC.get().findViewById(R.id.linear_convlist)).getChildAt(1));
        assertEquals(Arrays.asList("<在吗", "<有新茄"), rows(launch(JMChatActivity.class, Mine.next(listC.get(), JMChatActivity.class))));
        listC.pause().resume();
        // Only A's conversation loses its count; the service conversation keeps its 1, which is
        // also the client's total below.
        assertEquals(Arrays.asList("我的消息", "在线客服", "客服消息", "1", "雪茄客", "有新茄"), visibleTexts(listC.get()));
        assertEquals(1, JMessageClient.getAllUnReadMsgCount());
    }
}
