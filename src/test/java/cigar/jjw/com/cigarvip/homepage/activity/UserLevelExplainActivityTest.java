/*
 * Drives UserLevelExplainActivity from the post screen. Each test seeds the logged-in user's
 * record (pkId 1) on the fake server, opens post 2, taps a badge on the user's own post and checks
 * the level screen that opens. setUp logs in before every test. openFromOwnPost launches the post,
 * waits until the footer comment box exists, taps the given view and follows the activity it
 * started. The user-level tests choose a score so that the shown level, the next level and the
 * points still needed can be checked. The expert test seeds reward and answer counts instead.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class UserLevelExplainActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Takes the id of the view to tap. It fails the test unless the tap started
     * UserLevelExplainActivity, so callers can rely on the returned activity's type. It waits for
     * the footer comment box first so the tap does not land before the post's views exist.
     */
    private Activity openFromOwnPost(int tap) {
        PostContentActivity post = launch(PostContentActivity.class, new Intent().putExtra("mpkId", "2"));
        waitUntil("the post", () -> post.findViewById(R.id.et_footercomment) != null);
        post.findViewById(tap).performClick();
        Activity level = follow(post);
        assertTrue(level instanceof UserLevelExplainActivity);
        return level;
    }

    /** From the level badge of an own post, see one's level, score and the points still needed. */
    @Test
    public void ownUserLevel() {
        // A score of 260 must show LV.3, the next level LV.4, the score 260 and 240 points still
        // to go. The test checks all four texts.
        server.state.find("users", "pkId", "1").addProperty("userLevelScore", 260);
        Activity level = openFromOwnPost(R.id.tv_userlevel);
        waitUntil("the level", () -> visibleTexts(level).contains("LV.3"));
        List<String> texts = visibleTexts(level);
        assertTrue(texts.toString(), texts.contains("LV.4") && texts.contains("260") && texts.contains("240"));
    }

    /** At the top level the next level and the needed points give way to "full level". */
    @Test
    public void fullUserLevel() {
        // 6000 points put the user at LV.7. At that level the panel shows its full-level view and
        // hides the next-level view.
        server.state.find("users", "pkId", "1").addProperty("userLevelScore", 6000);
        Activity level = openFromOwnPost(R.id.tv_userlevel);
        waitUntil("the level", () -> visibleTexts(level).contains("LV.7"));
        assertTrue(level.findViewById(R.id.userlevel).findViewById(R.id.tv_levelfull).isShown());
        assertTrue(!level.findViewById(R.id.userlevel).findViewById(R.id.tv_nextlevel).isShown());
    }

    /** The expert panels show the reward and answer levels with their badges. */
    @Test
    public void ownExpertLevels() {
        // Six rewards should show as reward LV.2 with the count 6, and one answer as answer LV.1.
        // Tapping the name area, not the level badge, is what opens these expert panels.
        server.state.find("users", "pkId", "1").addProperty("rewardNum", 6);
        server.state.find("users", "pkId", "1").addProperty("answerNum", 1);
        Activity level = openFromOwnPost(R.id.linear_username);
        waitUntil("the panels", () -> level.findViewById(R.id.rewardlevel).isShown() && level.findViewById(R.id.knowedgelevel).isShown());
        List<String> texts = visibleTexts(level);
        assertTrue(texts.toString(), texts.contains("LV.2") && texts.contains("6") && texts.contains("LV.1"));
        assertTrue(level.findViewById(R.id.rewardlevel).findViewById(R.id.img_experticon).isShown());
    }
}
