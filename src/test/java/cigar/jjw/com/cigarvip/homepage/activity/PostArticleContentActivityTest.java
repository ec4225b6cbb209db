/*
 * Runs the article screen for article 3 as a logged-in reader, against the test server. open
 * launches the article and waits until its title and footer comment entry are both shown. Tests
 * then comment, collect, reward the author or page through the rewarders, and check the effect in
 * server.state. The last test instead starts logged out and follows the screen through a trip to
 * login and back.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;

public class PostArticleContentActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
    }

    private PostArticleContentActivity open() {
        PostArticleContentActivity article = launch(PostArticleContentActivity.class, new Intent().putExtra("mpkId", "3"));
        // The footer comment entry is awaited too, because the comment tests tap it right away.
        waitUntil("the article", () -> visibleTexts(article).contains("新手如何保存雪茄")
                && article.findViewById(R.id.et_footercomment) != null);
        return article;
    }

    /** Read an article and comment on it; the article is counted as read. */
    @Test
    public void readAndCommentOnAnArticle() {
        // readNum is kept as a string in the row, so it is parsed before the +1 comparison.
        int readBefore = Integer.parseInt(server.state.find("posts", "pkId", "3").get("readNum").getAsString());
        PostArticleContentActivity article = open();
        waitUntil("the read count", () -> Integer.parseInt(server.state.find("posts", "pkId", "3").get("readNum").getAsString()) == readBefore + 1);

        article.findViewById(R.id.et_footercomment).performClick();
        waitUntil("the comment bar", () -> article.findViewById(R.id.btn_emotion_send) != null);
        // Sending with an empty box must only show the comment-not-empty toast.
        article.findViewById(R.id.btn_emotion_send).performClick();
        assertTrue(toast(), text(R.string.text_commentnotnull).equals(toast()));

        pause();
        ((EditText) article.findViewById(R.id.et_postcommentcontent)).setText("湿度计也要校准");
        article.findViewById(R.id.btn_emotion_send).performClick();
        waitToast(R.string.text_commentsuccess);
        assertEquals(1, server.state.where("comments", "mpkId", "3", "content", "湿度计也要校准").size());
    }

    /** With comments turned off by its author, others are told so and nothing is sent. */
    @Test
    public void commentsTurnedOff() {
        // canComment of "1" means comments are off; a reader other than the author then gets the
        // not-comment dialog rather than the comment bar.
        server.state.find("posts", "pkId", "3").addProperty("canComment", "1");
        PostArticleContentActivity article = open();
        article.findViewById(R.id.et_footercomment).performClick();
        waitUntil("the dialog", () -> text(R.string.text_notcomment).equals(dialogMessage()));
    }

    /** Collect the article, then take the collection back. */
    @Test
    public void collectAndUncollect() {
        PostArticleContentActivity article = open();
        // The same button toggles: the first tap collects, the second takes the collection back.
        article.findViewById(R.id.frame_mainpage_collect).performClick();
        waitToast(R.string.text_collectsuccess);
        assertEquals(1, server.state.where("collects", "mpkId", "3", "upkId", "1").size());
        pause();
        article.findViewById(R.id.frame_mainpage_collect).performClick();
        waitToast(R.string.text_cancelsuccess);
        assertTrue(server.state.where("collects", "mpkId", "3", "upkId", "1").isEmpty());
    }
    /** A reader of level 3 rewards the article's author with points. */
    @Test
    public void rewardTheAuthor() {
        // Clearing prizes makes sure the where count of 1 below can only match the reward sent
        // here.
        server.state.table("prizes").clear();
        // A userLevelScore of 260 is what this test relies on for level 3, which shows the reward
        // button.
        server.state.find("users", "pkId", "1").addProperty("userLevelScore", 260);
        // Logging in again after raising the score, because the login in setUp ran before the
        // change.
        logIn("cigarfan", "abc123");
        PostArticleContentActivity article = open();
        waitUntil("the reward button", () -> article.findViewById(R.id.linear_articledashang).isShown());
        article.findViewById(R.id.linear_articledashang).performClick();
        Activity reward = follow(article);
        assertTrue(reward instanceof ArticleGiveaRewardActivity);
        ((EditText) reward.findViewById(R.id.et_rewardscore)).setText("30");
        reward.findViewById(R.id.tv_givereward).performClick();
        waitToast(R.string.text_rewardsuccess);
        assertTrue(reward.isFinishing());
        // In the prize row, upkId 1 is the reader who gives and mupkId 2 is the article's author
        // who receives.
        assertEquals(1, server.state.where("prizes", "mpkId", "3", "upkId", "1", "mupkId", "2", "scoreNum", "30").size());
        // Expected balances after the 30 points leave the reader (pkId 1) and reach the author
        // (pkId 2).
        assertEquals(90, server.state.find("users", "pkId", "1").get("scoreNum").getAsInt());
        assertEquals(530, server.state.find("users", "pkId", "2").get("scoreNum").getAsInt());
    }

    /** With more than 17 rewarders the article shows 17 and "更多", which lists them all; a tap opens one's page. */
    @Test
    public void allRewardersFromMore() {
        JsonObject seedUser = server.state.find("users", "pkId", "2");
        // Each giver is a deep copy of user 2, with its own account, nickname and mobile; for
        // example, i = 1 gives mobile 13900001001.
        for (int i = 1; i <= 19; i++) {
            JsonObject u = seedUser.deepCopy();
            u.addProperty("account", "giver" + i);
            u.addProperty("nickName", "赏客" + i);
            u.addProperty("mobile", "1390000" + (1000 + i));
            // The pkId assigned by insert ties the prize to its new giver.
            String pkId = server.state.insert("users", u).get("pkId").getAsString();
            JsonObject prize = new JsonObject();
            prize.addProperty("mpkId", "3");
            prize.addProperty("upkId", pkId);
            prize.addProperty("mupkId", "2");
            prize.addProperty("scoreNum", "5");
            prize.addProperty("readStatus", 0);
            server.state.insert("prizes", prize);
        }
        // givers also counts prizes already in the seed, so the full list can hold more than 19
        // entries.
        int givers = server.state.where("prizes", "mpkId", "3").size();
        PostArticleContentActivity article = open();
        RecyclerView cells = article.findViewById(R.id.recycler_dashang);
        // 18 cells means 17 rewarders plus the "更多" cell, which sits at position 17.
        waitUntil("the rewarders", () -> cells.getAdapter().getItemCount() == 18);
        waitUntil("the more cell", () -> cells.findViewHolderForAdapterPosition(17) != null);
        assertEquals("更多", ((TextView) cells.findViewHolderForAdapterPosition(17).itemView.findViewById(R.id.tuijianren_name)).getText().toString());
        cells.findViewHolderForAdapterPosition(17).itemView.performClick();
        Activity list = follow(article);
        assertTrue(list instanceof PrizeUserListActivity);
        // The header shows the count of all givers, formatted from text_arewardallnum.
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).contains(String.format(text(R.string.text_arewardallnum), givers)));
        RecyclerView all = list.findViewById(R.id.recycler_dashang);
        assertEquals(givers, all.getAdapter().getItemCount());

        waitUntil("the first cell", () -> all.findViewHolderForAdapterPosition(0) != null);
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), next.getComponent().getClassName());
        // The first cell opens the page of 赏客19, the giver inserted last.
        assertEquals("赏客19", server.state.find("users", "pkId", next.getStringExtra("userPkId")).get("nickName").getAsString());
    }

    /** A reader who is not logged in is sent to login; leaving login with Back closes the article. */
    @Test
    public void backFromLoginClosesTheArticleOfALoggedOutReader() {
        ((CigarApplication) RuntimeEnvironment.getApplication()).setIsLogin(false);
        // setup() runs create, start and resume, so the logged-out check has already sent the
        // reader to login.
        ActivityController<PostArticleContentActivity> article = Robolectric.buildActivity(PostArticleContentActivity.class,
                new Intent().putExtra("mpkId", "3")).setup();
        Activity login = follow(article.get());
        assertTrue(login instanceof LoginActivity);
        // pause and stop stand for the article going into the background while login is on top.
        article.pause().stop();
        login.onBackPressed();
        article.restart().resume();
        assertTrue(article.get().isFinishing());
        // Once login is left with Back, the article only finishes and starts nothing else.
        assertNull(shadowOf(article.get()).getNextStartedActivity());
    }
}
