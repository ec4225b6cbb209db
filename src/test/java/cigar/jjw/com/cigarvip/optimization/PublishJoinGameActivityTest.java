package cigar.jjw.com.cigarvip.optimization;

import static cigar.jjw.com.cigarvip.cigar.Screens.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.optimization.activity.PublishJoinGameActivity;

public class PublishJoinGameActivityTest extends AppTestBase {

    private Activity guess(String gpkId, String text) {
        Activity publish = launch(PublishJoinGameActivity.class, new Intent().putExtra("gpkId", gpkId));
        ((EditText) publish.findViewById(R.id.et_publish_joingame)).setText(text);
        pause();
        publish.findViewById(R.id.title_rightTv).performClick();
        return publish;
    }

    /** J50 rules: neither text nor pictures is refused; a settled game refuses new guesses. */
    @Test
    public void emptyGuessAndSettledGameAreRefused() {
        logIn("cigarfan", "abc123");
        int before = server.state.table("gameComments").size();
        guess("1", "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        guess("2", "52");
        waitUntil("the refusal", () -> "活动不在进行中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.state.table("gameComments").size());
    }

    /** J50 error path: a frozen account (1015) is told so and logged out. */
    @Test
    public void frozenAccountIsLoggedOut() {
        logIn("cigarfan", "abc123");
        server.state.find("users", "pkId", "1").addProperty("status", "2");
        guess("1", "我猜是帕塔加斯");
        waitUntil("the reply", () -> "该账号已被冻结".equals(ShadowToast.getTextOfLatestToast()));
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.getIsLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.state.where("gameComments", "content", "我猜是帕塔加斯").size());
    }
}
