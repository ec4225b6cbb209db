package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.jmessage.activity.JMChatActivity;
import cigar.jjw.com.cigarvip.jmessage.activity.JMmessageListActivity;

/** The chat screens: the app never signs in to chat, so sending ends in the screen's own "not signed in" branch. */
public class JMChatActivityTest extends AppTestBase {

    @Before
    public void user() {
        Mine.resetClickDebounce();
        logIn("cigarfan", "abc123");
    }

    /** Job: chat with a user (as his home page opens it): empty text is refused; a text cannot go out without chat sign-in. */
    @Test
    public void chatWithoutChatSignIn() {
        Activity chat = launch(JMChatActivity.class, new Intent().putExtra("conv_title", "管理员")
                .putExtra("targetId", "2").putExtra("targetAppKey", ""));
        assertEquals("管理员", Mine.shown(chat, R.id.title_name));
        Mine.tap(chat, R.id.btn_chatsend);
        assertEquals(Mine.text(R.string.jm_inputcontent), Mine.toast());
        ((EditText) chat.findViewById(R.id.et_chatinput)).setText("你好");
        Mine.tap(chat, R.id.btn_chatsend);
        assertEquals(Mine.text(R.string.jm_notlogin), Mine.toast());
        assertEquals(0, ((LinearLayout) chat.findViewById(R.id.linear_chatlist)).getChildCount());
    }

    /** The conversation list has nothing to list and says so. */
    @Test
    public void emptyConversationList() {
        Activity list = launch(JMmessageListActivity.class, new Intent());
        assertTrue(visibleTexts(list).contains(Mine.text(R.string.jm_nomessage)));
    }
}
