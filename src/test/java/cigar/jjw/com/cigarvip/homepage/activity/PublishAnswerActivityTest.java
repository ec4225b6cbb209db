/*
 * Drives the question-publishing screen as a logged-in user and checks what the screen shows and
 * what the test server stores. Each test starts from the same setUp, which logs in and launches a
 * fresh screen. The helpers fill the three input fields and press the title-bar publish button.
 * The tests cover the order of field checks, a successful reward question with its point
 * deduction, a refusal from the server, draft keeping on back, and the rules link.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.activity.WebViewActivity;

public class PublishAnswerActivityTest extends AppTestBase {

    private PublishAnswerActivity screen;

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
        // The screen is launched only after logIn, so it opens for the logged-in asker whose
        // points the reward tests read and change.
        screen = launch(PublishAnswerActivity.class, new Intent());
    }

    /**
     * Sets all three fields on every call, so each step of a test fully replaces the previous
     * input rather than editing it.
     */
    private void fill(String title, String content, String integral) {
        ((EditText) screen.findViewById(R.id.et_answer_title)).setText(title);
        ((EditText) screen.findViewById(R.id.et_answer_context)).setText(content);
        ((EditText) screen.findViewById(R.id.et_answerintegral)).setText(integral);
    }

    private void publish() {
        // publish always runs pause() before the click, matching the pause() the other tests put
        // between repeated presses of the same button.
        pause();
        screen.findViewById(R.id.title_rightTv).performClick();
    }

    /** Publish a reward question; the reward is taken from the asker's points. */
    @Test
    public void publishARewardQuestion() {
        // 120 is the asker's starting points; after the 20-point reward below, the user row must
        // hold 120 − 20 = 100.
        assertTrue(visibleTexts(screen).contains("120"));
        // Each fill leaves exactly one field empty or out of range, so the toasts show that the
        // title is checked first, then the content, then the reward.
        fill("", "内容", "10");
        publish();
        assertTrue(toast(), text(R.string.text_answertitlenotnull).equals(toast()));
        fill("雪茄剪怎么选？", "", "10");
        publish();
        assertTrue(toast(), text(R.string.text_answercontentnotnull).equals(toast()));
        fill("雪茄剪怎么选？", "单刃还是双刃好用？", "");
        publish();
        assertTrue(toast(), text(R.string.text_answerscorenotnull).equals(toast()));
        // 101 is refused on the screen itself, while the later 20 and the 100 in the next test
        // pass this local limit.
        fill("雪茄剪怎么选？", "单刃还是双刃好用？", "101");
        publish();
        assertTrue(toast(), text(R.string.text_answermaxscore).equals(toast()));

        fill("雪茄剪怎么选？", "单刃还是双刃好用？", "20");
        publish();
        waitToast(R.string.text_publishanswersuccess);
        assertTrue(screen.isFinishing());
        List<JsonObject> asked = server.state.where("questions", "title", "雪茄剪怎么选？");
        assertEquals(1, asked.size());
        // The reward is stored as the string "20", not as a number.
        assertEquals("20", asked.get(0).get("scoreNum").getAsString());
        // pkId "1" is the logged-in asker, whose points drop from 120 to 100.
        assertEquals(100, server.state.find("users", "pkId", "1").get("scoreNum").getAsInt());
    }

    /** A reward above the asker's points is refused with the server's message. */
    @Test
    public void rewardAboveOwnPointsIsRefused() {
        fill("雪茄剪怎么选？", "单刃还是双刃好用？", "100");
        // Points are lowered to 50 after filling but before publishing, so the 100 reward passes
        // the screen's own limit and is refused by the server's check.
        server.state.find("users", "pkId", "1").addProperty("scoreNum", "50");
        publish();
        waitToast("积分不足");
        // On a refusal the screen stays open and no question row is written.
        assertTrue(!screen.isFinishing());
        assertTrue(server.state.where("questions", "title", "雪茄剪怎么选？").isEmpty());
    }

    /** Leaving with text offers a draft, which the next visit restores. */
    @Test
    public void draftIsKeptOnBack() {
        fill("雪茄剪怎么选？", "单刃还是双刃好用？", "20");
        // The title-bar back button with filled fields raises the keep-draft dialog; confirming it
        // both finishes the screen and keeps the text for the next launch.
        screen.findViewById(R.id.title_back).performClick();
        assertEquals(text(R.string.dialog_issave), dialogMessage());
        confirm();
        assertTrue(screen.isFinishing());

        PublishAnswerActivity again = launch(PublishAnswerActivity.class, new Intent());
        assertEquals("雪茄剪怎么选？", ((EditText) again.findViewById(R.id.et_answer_title)).getText().toString());
        assertEquals("20", ((EditText) again.findViewById(R.id.et_answerintegral)).getText().toString());
    }

    /** A draft kept without pictures comes back with only the add tile and publishes as a question without pictures. */
    @Test
    public void draftWithoutPicturesPublishesWithoutPictures() {
        fill("雪茄剪怎么选？", "单刃还是双刃好用？", "20");
        screen.findViewById(R.id.title_back).performClick();
        confirm();

        PublishAnswerActivity again = launch(PublishAnswerActivity.class, new Intent());
        RecyclerView grid = again.findViewById(R.id.gridView_answer);
        // A single item means the restored grid holds only the add tile and no picture.
        assertEquals(1, grid.getAdapter().getItemCount());
        pause();
        again.findViewById(R.id.title_rightTv).performClick();
        waitToast(R.string.text_publishanswersuccess);
        List<JsonObject> asked = server.state.where("questions", "title", "雪茄剪怎么选？");
        assertEquals(1, asked.size());
        // The published question still carries a qaPicUrls array, which is empty.
        assertEquals(0, asked.get(0).getAsJsonArray("qaPicUrls").size());
    }

    /** The rules link opens the posting rules page whose address the app's start stored. */
    @Test
    public void rulesPage() {
        // startMain runs before the link is pressed; the page address then checked is the test
        // server's base URL plus the rules path.
        cigar.jjw.com.cigarvip.cigar.Screens.startMain();
        pause();
        screen.findViewById(R.id.tv_postexplain).performClick();
        Activity page = follow(screen);
        assertTrue(page instanceof WebViewActivity);
        // Reuses PublishArticleActivityTest's depth-first search to reach the WebView inside the
        // opened page.
        WebView web = (WebView) PublishArticleActivityTest.findWebView(page.getWindow().getDecorView());
        assertEquals(server.baseUrl() + "explain/postandmainpage.html", shadowOf(web).getLastLoadedUrl());
    }
}
