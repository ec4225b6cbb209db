/*
 * Robolectric test of the message settings for the logged-in user. Turning push off stops push at
 * once. The chat do-not-disturb switch is loaded after launch, toggled on with a confirming toast,
 * found still on in a freshly launched screen, and toggled off again. The push switch staying off
 * in the new screen shows that this setting is kept as well.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cn.jpush.android.api.JPushInterface;

public class SetMessageActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** Job: message settings: stop push, turn chat do-not-disturb on (kept when the screen opens again), then off. */
    @Test
    public void pushAndChatSettings() {
        Activity set = launch(SetMessageActivity.class, new Intent());
        Switch push = set.findViewById(R.id.sw_setmessage_tuisong);
        assertTrue(push.isChecked());
        push.performClick();
        // The push state is read from the library right after the click, with no wait.
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        Switch chat = set.findViewById(R.id.sw_setmessage_ischat);
        // The chat setting arrives after launch, so the switch is waited on before it is clicked;
        // clicking too early would toggle a state not yet loaded.
        waitUntil("the current setting", () -> !chat.isChecked());
        chat.performClick();
        waitToast(R.string.text_nomessageisopen);

        Activity again = launch(SetMessageActivity.class, new Intent());
        Switch chat2 = again.findViewById(R.id.sw_setmessage_ischat);
        // The new instance must load the kept setting as on before it is turned off again.
        waitUntil("the kept setting", chat2::isChecked);
        assertFalse(((Switch) again.findViewById(R.id.sw_setmessage_tuisong)).isChecked());
        chat2.performClick();
        waitToast(R.string.text_nomessageisclose);
    }
}
