/*
 * Drives the row menus of the "me" post lists and checks both the list and the fake server's
 * tables. Covered: uncollecting, cancelling a shield, collecting one's own post twice, the elite
 * application rules for short and long posts, and sharing an article to QQ. pair seeds the link
 * tables. menuEntry opens a row's PopupWindow and clicks one entry. Results are read from adapter
 * data, toasts, dialogs and the QQShare log tag.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import static cigar.jjw.com.cigarvip.mine.MineTestHelp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.activity.MineCollectPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.ShieldPostListActivity;

/** Row actions of the "me" post lists: uncollect, cancel a post shield, collect and apply for elite from "我的帖子". */
public class PostRowActionsTest extends AppTestBase {

    /**
     * Inserts a row that links post mpkId to user upkId in the given table. Here that is collects
     * or postShields.
     */
    private void pair(String table, String mpkId, String upkId) {
        JsonObject row = new JsonObject();
        row.addProperty("mpkId", mpkId);
        row.addProperty("upkId", upkId);
        server.state.insert(table, row);
    }

    private static List<?> rows(Activity activity, int listId) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(listId)).getAdapter()).getData();
    }

    /**
     * Clicks the row's "more" view, then the requested entry in the most recently opened popup.
     */
    private static void menuEntry(RecyclerView list, int position, int entryId) {
        row(list, position).findViewById(R.id.tv_postmore).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entryId).performClick();
    }

    /** Taking a post out of the collection removes it on the server and only that row from the list. */
    @Test
    public void uncollectFromTheCollection() {
        // Two collected posts. In the list, "3" comes first and "1" second.
        pair("collects", "1", "1");
        pair("collects", "3", "1");
        logIn("cigarfan", "abc123");
        MineCollectPostActivity activity = launch(MineCollectPostActivity.class, new Intent());
        waitUntil("my collection", () -> rows(activity, R.id.recycle_mycollectpost).size() == 2);

        menuEntry(activity.findViewById(R.id.recycle_mycollectpost), 0, R.id.tv_popcollect);
        waitUntil("the row to go", () -> rows(activity, R.id.recycle_mycollectpost).size() == 1);
        // Removing row 0 has to delete exactly the collect row for post "3". The count below shows
        // that post "1" is still collected.
        waitUntil("the uncollect", () -> server.state.where("collects", "mpkId", "3", "upkId", "1").isEmpty());
        assertEquals(1, server.state.where("collects", "upkId", "1").size());
        // The remaining row has to show post "1"'s text. The list of visible texts is the failure
        // message, so a mismatch prints what was on screen.
        assertTrue(visibleTexts(activity).toString(), visibleTexts(activity).stream().anyMatch(t -> t.contains("第一次剪茄")));
    }

    /** Cancelling a post shield removes it on the server and the row from the list. */
    @Test
    public void cancelAPostShield() {
        pair("postShields", "1", "1");
        pair("postShields", "3", "1");
        logIn("cigarfan", "abc123");
        ShieldPostListActivity activity = launch(ShieldPostListActivity.class, new Intent());
        waitUntil("my shielded posts", () -> rows(activity, R.id.recycle_shieldpost).size() == 2);

        // In the shield list, the tv_shield entry cancels the shield of row 0, which is post "3".
        menuEntry(activity.findViewById(R.id.recycle_shieldpost), 0, R.id.tv_shield);
        waitUntil("the row to go", () -> rows(activity, R.id.recycle_shieldpost).size() == 1);
        waitUntil("the cancel", () -> server.state.where("postShields", "mpkId", "3", "upkId", "1").isEmpty());
        assertEquals(activity.getString(R.string.text_cancelsuccess), toast());
    }

    /** Menu: collect an own post (twice: "already collected"); a short post may not apply for elite. */
    @Test
    public void collectOwnPostAndShortPostCannotApplyForElite() {
        logIn("cigarfan", "abc123");
        MyPostActivity activity = launch(MyPostActivity.class, new Intent());
        RecyclerView list = activity.getUserAllPostFragment().getView().findViewById(R.id.recycler_userhome);
        waitUntil("my posts", () -> list.getAdapter().getItemCount() == 2);

        menuEntry(list, 0, R.id.tv_popcollect);
        // Row 0 of "我的帖子" is post "4". The first collect succeeds and stores one collects row.
        waitToast(R.string.text_collectsuccess);
        waitUntil("the collect", () -> !server.state.where("collects", "mpkId", "4", "upkId", "1").isEmpty());
        menuEntry(list, 0, R.id.tv_popcollect);
        waitToast(R.string.text_collected);
        // A second collect of the same post is answered with text_collected and adds no second
        // row.
        assertEquals(1, server.state.where("collects", "mpkId", "4", "upkId", "1").size());

        menuEntry(list, 0, R.id.tv_applyforelite);
        // The post is under the 50-character limit, so the application is refused with a toast,
        // and nothing reaches eliteApplies.
        assertEquals("字数小于50字，不符合要求", toast());
        assertTrue(server.state.table("eliteApplies").isEmpty());
    }

    /** Menu: a long own post applies for elite once; a second application is told it is under review. */
    @Test
    public void longPostAppliesForEliteOnce() {
        JsonObject post = new JsonObject();
        post.addProperty("upkId", "1");
        post.addProperty("msgType", "0");
        // This content is longer than 50 characters, so it passes the length rule.
        post.addProperty("content", "今晚开了一支放了三年的帕塔加斯D4，前段皮革和泥土味很重，中段出现了可可和咖啡的甜感，后段胡椒味上来，整体层次非常丰富，燃烧也很均匀。");
        post.addProperty("postTag", "0");
        post.addProperty("createDate", 1800000000000L);
        // insert assigns the pkId read on the next line. The new post becomes row 0, giving three
        // posts in all.
        server.state.insert("posts", post);
        String pkId = post.get("pkId").getAsString();
        logIn("cigarfan", "abc123");
        MyPostActivity activity = launch(MyPostActivity.class, new Intent());
        RecyclerView list = activity.getUserAllPostFragment().getView().findViewById(R.id.recycler_userhome);
        waitUntil("my posts", () -> list.getAdapter().getItemCount() == 3);

        menuEntry(list, 0, R.id.tv_applyforelite);
        // A successful application is answered in a dialog rather than a toast, so the test waits
        // on the dialog's message.
        waitUntil("the answer", () -> activity.getString(R.string.text_applysuccess).equals(dialogMessage()));
        waitUntil("the application", () -> server.state.where("eliteApplies", "mpkId", pkId, "upkId", "1").size() == 1);

        menuEntry(list, 0, R.id.tv_applyforelite);
        waitUntil("the second answer", () -> "这条帖子已申请过，正在审核中，请耐心等待".equals(dialogMessage()));
        // After the second attempt there is still exactly one application for this post.
        assertEquals(1, server.state.where("eliteApplies", "mpkId", pkId).size());
    }

    /** Share a short own article to QQ from "我的帖子": the summary is its text, without the page's closing tags. */
    @Test
    public void shareAShortArticleToQQ() {
        String text = "新开的保湿盒养了三天，今晚第一次放雪茄进去，湿度稳定在百分之六十八。";
        JsonObject article = new JsonObject();
        article.addProperty("upkId", "1");
        article.addProperty("msgType", "1");
        article.addProperty("title", "养盒");
        // The content uses the same layout as a published article: a "发表了文章&" prefix followed by
        // an HTML page. The plain text sits inside the body's paragraph.
        article.addProperty("content", "发表了文章&<html><head><meta charset='utf-8'></head><body><p>" + text + "</p></body></html>");
        article.addProperty("canComment", "0");
        article.addProperty("canTurn", "0");
        article.addProperty("postTag", "0");
        article.addProperty("createDate", 1800000000000L);
        server.state.insert("posts", article);
        logIn("cigarfan", "abc123");
        MyPostActivity activity = launch(MyPostActivity.class, new Intent());
        RecyclerView list = activity.getUserAllPostFragment().getView().findViewById(R.id.recycler_userhome);
        waitUntil("my posts", () -> list.getAdapter().getItemCount() == 3);

        row(list, 0).findViewById(R.id.tv_mainpage_transpond).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq).performClick();
        // The QQ share writes its parameters to the log under the tag QQShare. The test reads the
        // first entry, which has to contain the paragraph text as its summary and no "</p>".
        waitUntil("the QQ share", () -> !ShadowLog.getLogsForTag("QQShare").isEmpty());
        String shared = ShadowLog.getLogsForTag("QQShare").get(0).msg;
        assertTrue(shared, shared.contains("summary=" + text) && !shared.contains("</p>"));
    }
}
