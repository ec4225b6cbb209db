/*
 * Exercises the message lists about the logged-in user against the fake server: comments on my
 * posts, likes on posts and comments, @mentions, and replies to game comments. Each test seeds or
 * edits server.state, launches a list screen, and waits for the RecyclerView adapter to reach an
 * expected count, since lists fill asynchronously. It then taps rows or reply controls and checks
 * the extras of the next started activity or the rows the server stored. Several tests switch
 * users with logIn partway through to see the other side of an action.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.Screens;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;

/** The "about me" message lists: comments (with a reply), likes, @me and game replies. */
public class CommentMyPostActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Waits for the holder at position i before returning its item view, because it is null until
     * the adapter has data and the row is laid out; if it never appears, waitUntil fails the test.
     */
    private static View row(RecyclerView list, int i) {
        waitUntil("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Job: comments on my posts; reply to one from the list; the server keeps the reply to that comment. */
    @Test
    public void replyToACommentOnMyPost() {
        Activity comments = launch(CommentMyPostActivity.class, new Intent());
        RecyclerView list = comments.findViewById(R.id.recycle_commentmypost);
        // The adapter is null until the first load completes, so the check reads it before its
        // count.
        waitUntil("the comment", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(comments).contains("世纪六号确实不错，下次试试放一年再抽。"));
        Mine.tap(row(list, 0).findViewById(R.id.tv_reply));
        assertEquals(View.VISIBLE, comments.findViewById(R.id.frame_postcomment).getVisibility());
        // Sending while the box is empty must be refused with text_commentnotnull.
        Mine.tap(comments, R.id.btn_emotion_send);
        assertEquals(text(R.string.text_commentnotnull), toast());
        ((EditText) comments.findViewById(R.id.et_postcommentcontent)).setText("谢谢建议");
        Mine.tap(comments, R.id.btn_emotion_send);
        waitToast(R.string.text_replysuccess);
        JsonObject reply = Mine.one(server.state.where("replies", "content", "谢谢建议"));
        // In the stored reply, mcpkId and rupkId must both be 2, the values the seeded data gives
        // for the comment shown at row 0.
        assertEquals("2", reply.get("mcpkId").getAsString());
        assertEquals("2", reply.get("rupkId").getAsString());

        Mine.tapRow(list, 0);
        Intent post = Mine.next(comments, PostContentActivity.class);
        assertEquals("2", post.getStringExtra("mpkId"));
    }

    /** Job: comments on my posts, on a post whose text names 发表了文章 but holds no '&' (no article). */
    @Test
    public void commentOnAPostNamingAnArticle() {
        // The seeded post is edited before launch, so the list is built from this text; text
        // naming an article with no '&' must still be shown as it stands.
        server.state.find("posts", "pkId", "2").addProperty("content", "昨天发表了文章，今天再补一句");
        Activity comments = launch(CommentMyPostActivity.class, new Intent());
        RecyclerView list = comments.findViewById(R.id.recycle_commentmypost);
        waitUntil("the comment", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(comments).contains("昨天发表了文章，今天再补一句"));
    }

    /** Job: likes on my posts and comments, with the unread counts on the two tabs; a row opens the post. */
    @Test
    public void likesOnMyPostsAndComments() {
        Activity likes = launch(LikeMyPostActivity.class, new Intent());
        RecyclerView list = likes.findViewById(R.id.recycle_likemypost);
        waitUntil("the like", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // the shown tab's count is cleared once its list is read; the other tab keeps its count
        assertEquals(View.GONE, likes.findViewById(R.id.frame_newpost).getVisibility());
        assertEquals(View.VISIBLE, likes.findViewById(R.id.frame_newcommend).getVisibility());
        // The comment tab's badge must still read 1 while the post tab is shown.
        assertEquals("1", Mine.shown(likes, R.id.tv_newcommendnum));
        Mine.tapRow(list, 0);
        assertEquals("2", Mine.next(likes, PostContentActivity.class).getStringExtra("mpkId"));

        Mine.tap(likes, R.id.linear_likecomment);
        // Switching tabs reuses the same RecyclerView, so the wait also needs row 0 to hold a
        // comment like (getMsgComment non-null) and not the earlier post like, which also gives a
        // count of 1.
        waitUntil("the comment like", () -> list.getAdapter().getItemCount() == 1
                && ((cigar.jjw.com.cigarvip.mine.bean.LikeMyPostBean.LikeMyPostList)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getMsgComment() != null);
        assertEquals(View.GONE, likes.findViewById(R.id.frame_newcommend).getVisibility());
        Mine.tapRow(list, 0);
        // A comment like opens the post that comment belongs to, which is post 3 in the seeded
        // data, not post 2.
        assertEquals("3", Mine.next(likes, PostContentActivity.class).getStringExtra("mpkId"));
    }

    /** Job: posts that @mention me open the post; a user with none sees tv_nonewdata; logged out → login screen. */
    @Test
    public void mentionsOfMe() {
        Activity aite = launch(AiteMyPostActivity.class, new Intent());
        RecyclerView list = aite.findViewById(R.id.recycle_aitemypost);
        waitUntil("the mention", () -> list.getAdapter().getItemCount() == 1);
        Mine.tapRow(list, 0);
        Intent post = Mine.next(aite, PostContentActivity.class);
        assertEquals("1", post.getStringExtra("mpkId"));
        // Opening the mention must mark relate 1 as read on the server, with readStatus 1.
        assertEquals("1", Mine.one(server.state.where("relates", "pkId", "1")).get("readStatus").getAsString());

        // A second user with no mentions must see tv_nonewdata once the load returns.
        logIn("manager01", "admin123");
        Activity none = launch(AiteMyPostActivity.class, new Intent());
        waitUntil("the empty text", () -> none.findViewById(R.id.tv_nonewdata).getVisibility() == View.VISIBLE);

        ((CigarApplication) RuntimeEnvironment.getApplication()).setIsLogin(false);
        // With isLogin false, the screen must send the guest to LoginActivity.
        Activity guest = launch(AiteMyPostActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), Mine.next(guest, LoginActivity.class).getComponent().getClassName());
    }

    /** Job: a refresh lists a newer @ in a comment above the post's; its user row does not open the post author's home. */
    @Test
    public void commentMentionRowAfterARefresh() {
        Activity aite = launch(AiteMyPostActivity.class, new Intent());
        RecyclerView list = aite.findViewById(R.id.recycle_aitemypost);
        waitUntil("the mention", () -> list.getAdapter().getItemCount() == 1);

        JsonObject comment = new JsonObject();
        comment.addProperty("mpkId", "1");
        comment.addProperty("upkId", "3");
        comment.addProperty("content", "@雪茄客 来看看");
        server.state.insert("comments", comment);
        JsonObject mention = new JsonObject();
        mention.addProperty("upkId", "1");
        mention.addProperty("fupkId", "3");
        mention.addProperty("relateType", "1");
        mention.addProperty("mpkId", "1");
        // pkId is read back from the comment after insert, so the store assigns it on insert; the
        // new mention points at that comment through mcpkId.
        mention.addProperty("mcpkId", comment.get("pkId").getAsString());
        mention.addProperty("readStatus", "0");
        server.state.insert("relates", mention);
        // Pulling with true starts a swipe refresh, which reloads the list; it must then hold two
        // rows, with the newer comment mention at row 0.
        pull(aite.findViewById(R.id.swipe_aitemypost), true);
        waitUntil("both mentions", () -> list.getAdapter().getItemCount() == 2);
        pause();
        row(list, 0).findViewById(R.id.linear_likemypostuser).performClick();
        // Clicking the user area on the comment-mention row must start no activity at all.
        assertNull(shadowOf(aite).getNextStartedActivity());
    }

    /** Job: forward a cigar @mentioning a followed user; the forward reaches that user's @me list. */
    @Test
    public void forwardedCigarMentionReachesTheMentioned() {
        JsonObject follow = new JsonObject();
        follow.addProperty("upkId", "1");
        follow.addProperty("fupkId", "2");
        // The follow row from user 1 to user 2 is what puts exactly one person in the @ people
        // list below.
        server.state.insert("follows", follow);
        Activity detail = Screens.openDetail(server, "1");
        Mine.tap(detail, R.id.frame_mainpage_transpond);
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoinside));
        // The inside-share entry starts the repost screen asynchronously, so the test waits before
        // taking its intent.
        waitUntil("the repost screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // A controller is kept so the same repost screen can later receive the chosen person
        // through newIntent.
        ActivityController<PublishPostActivity> repost = Mine.start(PublishPostActivity.class, Mine.next(detail, PublishPostActivity.class));
        Mine.tap(repost.get(), R.id.tv_aitepeople);
        Activity people = launch(MyFocusOnPeopleActivity.class, Mine.next(repost.get(), MyFocusOnPeopleActivity.class));
        RecyclerView list = people.findViewById(R.id.recyclerView);
        waitUntil("the followed user", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Mine.tapRow(list, 0);
        // The chosen person comes back to the running repost screen as a new intent, not as an
        // activity result.
        repost.newIntent(Mine.next(people, PublishPostActivity.class));
        Mine.tap(repost.get(), R.id.title_rightTv);
        waitUntil("the forward", () -> repost.get().isFinishing());
        // The forward is stored as a post with cpkId 1, the cigar opened above; its pkId is what
        // the mention must later open.
        String mpkId = Mine.one(server.state.where("posts", "cpkId", "1")).get("pkId").getAsString();

        // Logging in as the followed account shows that account's @me list, which must hold
        // exactly this forward.
        logIn("manager01", "admin123");
        Activity aite = launch(AiteMyPostActivity.class, new Intent());
        RecyclerView mentions = aite.findViewById(R.id.recycle_aitemypost);
        waitUntil("the mention", () -> mentions.getAdapter().getItemCount() == 1);
        Mine.tapRow(mentions, 0);
        assertEquals(mpkId, Mine.next(aite, PostContentActivity.class).getStringExtra("mpkId"));
    }

    /** Job: replies to my game comments; reply back from the list (the server keeps it); a row opens the game. */
    @Test
    public void replyToAGameReply() {
        Activity replies = launch(MyGameReplyActivity.class, new Intent());
        RecyclerView list = replies.findViewById(R.id.recycle_gamereply);
        waitUntil("the game reply", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(replies).contains("恭喜猜中！"));
        Mine.tap(row(list, 0).findViewById(R.id.tv_reply));
        ((EditText) replies.findViewById(R.id.et_postcommentcontent)).setText("谢谢！");
        Mine.tap(replies, R.id.btn_emotion_send);
        waitToast(R.string.text_replysuccess);
        // The stored content has text before a '|' ahead of what was typed, so rows are matched by
        // suffix; the last match is kept, and the asserts fail if none matches.
        JsonObject mine = null;
        for (JsonObject r : server.state.table("gameReplies")) {
            if (r.get("content").getAsString().endsWith("|谢谢！")) {
                mine = r;
            }
        }
        // gcPkId 2, buPkId 2 and brPkId 1 are the values the seeded game reply at row 0 gives the
        // stored reply.
        assertEquals("2", mine.get("gcPkId").getAsString());
        assertEquals("2", mine.get("buPkId").getAsString());
        assertEquals("1", mine.get("brPkId").getAsString());

        Mine.tapRow(list, 0);
        Intent game = Mine.next(replies, GameDetailActivity.class);
        // The game screen receives fromActivity set to MyGameReply, naming the list it was opened
        // from.
        assertEquals("MyGameReply", game.getStringExtra("fromActivity"));
    }
}
