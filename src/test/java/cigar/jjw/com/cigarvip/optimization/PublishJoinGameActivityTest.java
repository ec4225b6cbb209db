/*
 * Exercises PublishJoinGameActivity, where a user posts a guess for a game. The guess helper
 * launches it for a game, types the text and taps publish. Tests check the refusals of an empty
 * guess and of a settled game, and the frozen-account path that logs the user out and opens login.
 * Further tests pick and delete pictures and post a picture-only guess, whose upload lands in the
 * server's files and whose URL is stored in the comment.
 */
package cigar.jjw.com.cigarvip.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.optimization.activity.PublishJoinGameActivity;

public class PublishJoinGameActivityTest extends AppTestBase {

    /**
     * Returns right after the tap without waiting; callers wait on a toast or on the screen
     * finishing.
     */
    private Activity guess(String gpkId, String text) {
        Activity publish = launch(PublishJoinGameActivity.class, new Intent().putExtra("gpkId", gpkId));
        ((EditText) publish.findViewById(R.id.et_publish_joingame)).setText(text);
        pause();
        publish.findViewById(R.id.title_rightTv).performClick();
        return publish;
    }

    /** Rules: neither text nor pictures is refused; a settled game refuses new guesses. */
    @Test
    public void emptyGuessAndSettledGameAreRefused() {
        logIn("cigarfan", "abc123");
        // The table size taken here shows that neither refused attempt stored a row.
        int before = server.state.table("gameComments").size();
        guess("1", "");
        // The empty text is refused right away, so the toast is read without waiting.
        assertEquals("内容不能为空", toast());

        // Game 2 is settled, and the refusal comes back in the server's reply, so this needs
        // waitToast.
        guess("2", "52");
        waitToast("活动不在进行中");
        assertEquals(before, server.state.table("gameComments").size());
    }

    /** Error path: a frozen account (1015) is told so and logged out. */
    @Test
    public void frozenAccountIsLoggedOut() {
        logIn("cigarfan", "abc123");
        // Setting user 1's status to "2" after login makes the next request come back with the
        // frozen-account error.
        server.state.find("users", "pkId", "1").addProperty("status", "2");
        guess("1", "我猜是帕塔加斯");
        waitToast("该账号已被冻结");
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        // The app's login flag is cleared and LoginActivity is started from the application.
        assertFalse(app.getIsLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The guess was not stored.
        assertEquals(0, server.state.where("gameComments", "content", "我猜是帕塔加斯").size());
    }

    /** A picture picked twice, in two picks, is gone from the guess once deleted. */
    @Test
    public void picturePickedTwiceIsDeletedWhole() throws java.io.IOException {
        logIn("cigarfan", "abc123");
        Activity publish = launch(PublishJoinGameActivity.class, new Intent().putExtra("gpkId", "1"));
        waitUntil("the picture button", () -> publish.findViewById(R.id.img_emotion_picture) != null);
        android.net.Uri picture = cigar.jjw.com.cigarvip.cigar.Screens.picture("guess.jpg");
        // The same picture is picked in two separate picks.
        cigar.jjw.com.cigarvip.cigar.Screens.pick(publish, publish.findViewById(R.id.img_emotion_picture), picture);
        cigar.jjw.com.cigarvip.cigar.Screens.pick(publish, publish.findViewById(R.id.img_emotion_picture), picture);
        androidx.recyclerview.widget.RecyclerView grid = publish.findViewById(R.id.gridView_joingame);
        assertEquals(2, grid.getAdapter().getItemCount());
        pause();
        // One delete tap on the first entry removes both entries of that picture, not just the
        // tapped one.
        grid.getChildAt(0).findViewById(R.id.btn_onpicturedelete).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    /** With pictures: a guess of pictures only is uploaded (watermarked) and stored with their served URLs. */
    @Test
    public void guessWithPictures() throws java.io.IOException {
        logIn("cigarfan", "abc123");
        Activity publish = launch(PublishJoinGameActivity.class, new Intent().putExtra("gpkId", "1"));
        waitUntil("the picture button", () -> publish.findViewById(R.id.img_emotion_picture) != null);
        cigar.jjw.com.cigarvip.cigar.Screens.pick(publish, publish.findViewById(R.id.img_emotion_picture),
                cigar.jjw.com.cigarvip.cigar.Screens.picture("guess.jpg"));
        androidx.recyclerview.widget.RecyclerView grid = publish.findViewById(R.id.gridView_joingame);
        assertEquals(1, grid.getAdapter().getItemCount());
        pause();
        // Publishing with a picture and no text is accepted, since pictures count as content.
        publish.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the publish reply", publish::isFinishing);
        assertEquals("发表成功", toast());
        com.google.gson.JsonObject mine = server.state.where("gameComments", "gpkId", "1", "upkId", "1").get(0);
        com.google.gson.JsonArray pics = mine.getAsJsonArray("gameMsgPics");
        assertEquals(1, pics.size());
        String url = pics.get(0).getAsJsonObject().get("netUrl").getAsString();
        // The stored URL lies under the server's baseUrl plus "files/", so it is the served
        // address and not the local Uri.
        assertTrue(url, url.startsWith(server.baseUrl() + "files/"));
        // Exactly one file was uploaded.
        assertEquals(1, server.state.files.size());
    }
}
