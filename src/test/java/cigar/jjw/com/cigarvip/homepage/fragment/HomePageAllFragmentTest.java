/*
 * Drives the home page's all-posts tab under Robolectric against the in-process test server, whose
 * tables (server.state) each test seeds beforehand and reads afterwards to check what the app
 * sent. Each test opens MainActivity, waits through allTab for the first page, clicks rows found
 * by post pkId and their popup menus, then waits for a toast, a dialog message or a table change.
 * The assertions rely on the seeded data: four posts listed newest first as 4, 3, 2, 1, with posts
 * 2 and 4 by user 1 (cigarfan) and posts 1 and 3 by user 2, and user 1 already liking post 3.
 * networkIdle is also called from the elite tab's test.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.addPost;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.clickTab;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.listAdapter;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.page;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.pkIds;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostPurviewSetActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ReportPostActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

public class HomePageAllFragmentTest extends AppTestBase {

    /**
     * Waits on getItemCount rather than getData().size(), so it also returns when the posts table
     * is empty: there the adapter still counts a non-post row while its data is empty, which
     * emptyListAndNetworkFailure relies on.
     */
    private HomePageAllFragment allTab(MainActivity main) {
        HomePageAllFragment all = page(main, HomePageAllFragment.class);
        waitUntil("the all list", () -> listAdapter(all).getItemCount() > 0);
        return all;
    }

    /** The text of the list's footer, or null without one. */
    static String footerText(androidx.fragment.app.Fragment page) {
        // Takes any tab fragment, so any tab whose list uses the id zhuye_recycle can be checked.
        androidx.recyclerview.widget.RecyclerView recycler = page.getView().findViewById(R.id.zhuye_recycle);
        // The footer, when present, is the adapter's last position; with sixteen posts and a
        // footer this is 16.
        int last = recycler.getAdapter().getItemCount() - 1;
        // A RecyclerView binds view holders only for rows on screen, so the last row must be
        // scrolled into view before its holder can be found.
        recycler.scrollToPosition(last);
        waitUntil("the last row", () -> recycler.findViewHolderForAdapterPosition(last) != null);
        TextView footer = recycler.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tv_itemfooter);
        // A last row without tv_itemfooter is an ordinary post, so null means no footer shows, as
        // after a refresh that brought back a full page of ten.
        return footer == null ? null : footer.getText().toString();
    }

    /**
     * Re-reads the application's most recent popup window on every call, so it follows whichever
     * menu or submenu the last click showed.
     */
    private static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails with a clear message instead of a NullPointerException further on.
        assertNotNull("a popup", w);
        return w.getContentView();
    }

    /**
     * Waits until no request is under way and no reply waits on the main looper: MainActivity's other tabs
     * (the "me" page's profile, cigar box and follows) load in the background while the home list shows.
     */
    static void networkIdle() {
        okhttp3.Dispatcher dispatcher;
        try {
            // Reads OkHttpUtils' private static client by reflection; get(null) works because the
            // field is static, and a renamed field ends the test with an AssertionError.
            java.lang.reflect.Field f = OkHttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            // The dispatcher counts both running calls and calls queued behind its per-host
            // limits, so both must reach zero.
            dispatcher = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // a reply is posted to the main looper before its call counts as finished
        waitUntil("no request under way", () -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                && shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    /** Ten posts a page; pulling up loads the next page, then "no more"; pulling down reloads from the top. */
    @Test
    public void pageThroughAndRefresh() {
        // With the four seeded posts this makes sixteen: a first page of ten, newest first, and a
        // second page of six that ends with the seeded posts 4, 3, 2, 1.
        for (int i = 1; i <= 12; i++) {
            addPost(server, "2", "第" + i + "条帖子");
        }
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        View refresh = all.getView().findViewById(R.id.zhuye_swiperefreshlayout);
        assertEquals(10, listAdapter(all).getData().size());
        assertEquals("第12条帖子", listAdapter(all).getData().get(0).getContent());

        // false pulls up for the next page and true pulls down to reload, as the waits after each
        // call show.
        pull(refresh, false);
        waitUntil("page 2", () -> listAdapter(all).getData().size() == 16);
        assertEquals("[4, 3, 2, 1]", pkIds(listAdapter(all)).subList(12, 16).toString());

        pause();
        pull(refresh, false);
        // A third pull finds nothing past sixteen, so the footer switches to the "no more" text
        // while the data stays at sixteen.
        waitUntil("the end", () -> "没有更多了".equals(footerText(all)));
        assertEquals(16, listAdapter(all).getData().size());

        // Written by user 1, this post is the newest, so a reload must put it first.
        addPost(server, "1", "新发的帖子");
        pause();
        pull(refresh, true);
        waitUntil("the refresh", () -> "新发的帖子".equals(listAdapter(all).getData().get(0).getContent()));
        // A reload replaces the list with the first page of ten instead of appending, and the last
        // row is then a post, so footerText gives null.
        assertEquals(10, listAdapter(all).getData().size());
        assertEquals(null, footerText(all));
    }

    /** An empty list asks to pull; a post published meanwhile shows on refresh; a network failure toasts. */
    @Test
    public void emptyListAndNetworkFailure() {
        // With no posts the first load returns nothing, and the list shows its "pull to refresh"
        // hint.
        server.state.table("posts").clear();
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        // The visible texts double as the failure message, so a failing run shows what was on
        // screen.
        assertTrue(visibleTexts(main).toString(), visibleTexts(main).contains("暂无内容，下拉刷新试试"));
        assertEquals(0, listAdapter(all).getData().size());

        addPost(server, "2", "第一条帖子");
        View refresh = all.getView().findViewById(R.id.zhuye_swiperefreshlayout);
        pull(refresh, true);
        waitUntil("the new post", () -> listAdapter(all).getData().size() == 1);
        pause();
        // With a single post, pulling up finds no more rows and shows the "no more" text.
        pull(refresh, false);
        waitUntil("the end", () -> visibleTexts(main).contains("没有更多了"));
        assertEquals(1, listAdapter(all).getData().size());

        // Sends every later request to port 1 on the loopback address, where a connection is
        // expected to be refused, so the reload below fails.
        OkHttpUtils.ALL_REQUEST_URL = "http://127.0.0.1:1/";
        pause();
        pull(refresh, true);
        waitToast("网络请求失败，请检查网络后重试");
        // The failed reload keeps the row already shown rather than clearing the list.
        assertEquals(1, listAdapter(all).getData().size());
    }

    /** Like and unlike a post; a like the server already holds gives "already liked"; a guest must log in. */
    @Test
    public void likeAndUnlike() {
        MainActivity guestMain = openMain();
        HomePageAllFragment guestAll = allTab(guestMain);
        row(guestAll, "3").findViewById(R.id.tv_mainpage_like).performClick();
        // Read at once with toast() instead of waitToast: a guest is turned away on the click
        // itself, with no request.
        assertEquals("请先登录", toast());

        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        // The seed already holds user 1's like on post 3, so the first click unlikes it.
        assertEquals(1, server.state.where("postLauds", "mpkId", "3", "upkId", "1").size());
        row(all, "3").findViewById(R.id.tv_mainpage_like).performClick();
        // Post 3 is the second row (data index 1) in the order 4, 3, 2, 1.
        waitUntil("the unlike", () -> server.state.where("postLauds", "mpkId", "3", "upkId", "1").isEmpty()
                && !listAdapter(all).getData().get(1).isLaud());
        // An unliked post with no likes shows the word "赞" instead of a count of 0.
        assertEquals("赞", ((TextView) row(all, "3").findViewById(R.id.tv_mainpage_like)).getText().toString());

        pause();
        row(all, "3").findViewById(R.id.tv_mainpage_like).performClick();
        waitUntil("the like", () -> server.state.where("postLauds", "mpkId", "3", "upkId", "1").size() == 1
                && listAdapter(all).getData().get(1).isLaud());
        assertEquals("1", ((TextView) row(all, "3").findViewById(R.id.tv_mainpage_like)).getText().toString());

        // This like is written straight into the server's table after the list loaded, so the row
        // does not know of it; the click asks to like and the server's refusal is toasted.
        JsonObject laud = new JsonObject();
        laud.addProperty("mpkId", "2");
        laud.addProperty("upkId", "1");
        server.state.insert("postLauds", laud);
        pause();
        row(all, "2").findViewById(R.id.tv_mainpage_like).performClick();
        waitToast("已经点过赞了");
    }

    /** On someone else's post: collect, follow its author, shield it, report it. */
    @Test
    public void moreMenuOnSomeoneElsesPost() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);

        // Post 1 is user 2's, so the menu offers collect, follow, report and shield rather than
        // the owner's entries.
        row(all, "1").findViewById(R.id.tv_postmore).performClick();
        assertEquals("收藏", ((TextView) popup().findViewById(R.id.tv_popcollect)).getText().toString());
        popup().findViewById(R.id.tv_popcollect).performClick();
        waitToast("收藏成功");
        // The collect is stored under the post (mpkId 1) and the viewer (upkId 1).
        assertEquals(1, server.state.where("collects", "mpkId", "1", "upkId", "1").size());

        pause();
        row(all, "1").findViewById(R.id.tv_postmore).performClick();
        assertEquals("关注", ((TextView) popup().findViewById(R.id.tv_popaddfocus)).getText().toString());
        popup().findViewById(R.id.tv_popaddfocus).performClick();
        waitToast("关注成功");
        // A follow is stored as follower upkId 1 and followed author fupkId 2.
        assertEquals(1, server.state.where("follows", "upkId", "1", "fupkId", "2").size());
        // the open menu now offers to unfollow
        assertEquals("取消关注", ((TextView) popup().findViewById(R.id.tv_popaddfocus)).getText().toString());
        pause();
        // Clicked in the menu still open from the follow, without reopening it.
        popup().findViewById(R.id.tv_popaddfocus).performClick();
        waitToast("已取消关注");
        assertTrue(server.state.where("follows", "upkId", "1", "fupkId", "2").isEmpty());

        pause();
        row(all, "1").findViewById(R.id.tv_postmore).performClick();
        // The inform entry opens a second choice whose report button starts ReportPostActivity.
        popup().findViewById(R.id.tv_popinform).performClick();
        popup().findViewById(R.id.btn_report_post).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportPostActivity.class.getName(), report.getComponent().getClassName());
        // The post travels to the report screen as a JSON string in the extra contentData.
        assertTrue(report.getStringExtra("contentData").contains("\"pkId\":\"1\""));

        pause();
        row(all, "1").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_shield).performClick();
        // Shielding asks for confirmation, which confirm() accepts before the request goes out.
        popup().findViewById(R.id.btn_shield_post).performClick();
        confirm();
        waitToast("屏蔽成功");
        assertEquals(1, server.state.where("postShields", "mpkId", "1", "upkId", "1").size());

        // the row stays until the next refresh; shielding it again is refused (1007, shown as 已收藏 like its twins)
        pause();
        row(all, "1").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_shield).performClick();
        popup().findViewById(R.id.btn_shield_post).performClick();
        confirm();
        waitToast("已收藏");

        pause();
        row(all, "3").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_shield).performClick();
        // Shielding the user instead of the post stores a userShields row naming post 3's author,
        // user 2, as supkId.
        popup().findViewById(R.id.btn_shield_user).performClick();
        confirm();
        waitToast("屏蔽成功");
        assertEquals(1, server.state.where("userShields", "upkId", "1", "supkId", "2").size());
    }

    /** Reply codes: a frozen account (1015) and a token no longer valid (-3) log the user out to the login screen. */
    @Test
    public void frozenAccountOrStaleTokenLogsOut() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        // Cast to the app's own Application class to read its login flag.
        cigar.jjw.com.cigarvip.homepage.application.CigarApplication app =
                (cigar.jjw.com.cigarvip.homepage.application.CigarApplication) RuntimeEnvironment.getApplication();

        // the "me" page's own requests answer a frozen account with the same toast but keep the login:
        // let them finish before freezing
        networkIdle();
        // Status "2" marks the account frozen, as the manager's freeze below also writes; the next
        // reply for this user carries the frozen code.
        server.state.find("users", "pkId", "1").addProperty("status", "2");
        // User 1 already likes post 3, so this click asks to unlike, and the frozen reply leaves
        // the like in place.
        row(all, "3").findViewById(R.id.tv_mainpage_like).performClick();
        waitToast("该账号已被冻结");
        assertFalse(app.getIsLogin());
        // The login screen is started from the application context, so it is read from the
        // application's shadow and not the activity's.
        assertEquals(cigar.jjw.com.cigarvip.login.LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.state.where("postLauds", "mpkId", "3", "upkId", "1").size());

        // Unfreezes and logs in again, then replaces the server's token so the token the app holds
        // no longer matches.
        server.state.find("users", "pkId", "1").addProperty("status", "0");
        logIn("cigarfan", "abc123");
        server.state.find("users", "pkId", "1").addProperty("token", "replaced-by-another-login");
        pause();
        row(all, "1").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_popcollect).performClick();
        waitUntil("the logout", () -> !app.getIsLogin());
        assertEquals(cigar.jjw.com.cigarvip.login.LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The collect refused for the stale token leaves the table empty.
        assertTrue(server.state.table("collects").isEmpty());
    }

    /** On your own post: delete it (here and on the hot tab); a short post cannot apply for elite. */
    @Test
    public void deleteYourOwnPost() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);

        // Post 4 is user 1's; its short text is refused on the click with no request, so the toast
        // is read at once and no application is stored.
        row(all, "4").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_applyforelite).performClick();
        assertEquals("字数小于50字，不符合要求", toast());
        assertTrue(server.state.table("eliteApplies").isEmpty());

        pause();
        row(all, "4").findViewById(R.id.tv_postmore).performClick();
        // On one's own post the same menu entry that reports others' posts reads "删除" and deletes.
        assertEquals("删除", ((TextView) popup().findViewById(R.id.tv_popinform)).getText().toString());
        popup().findViewById(R.id.tv_popinform).performClick();
        waitToast("删除成功");
        assertTrue(server.state.where("posts", "pkId", "4").isEmpty());
        // The row is removed from the adapter after the reply, so its removal is waited for rather
        // than asserted at once.
        waitUntil("the row gone", () -> !pkIds(listAdapter(all)).contains("4"));
        assertEquals("[3, 2, 1]", pkIds(listAdapter(all)).toString());

        // Tab 1 is the hot tab; with post 4 gone it lists three posts.
        clickTab(main, 1);
        HomePageHotFragment hot = page(main, HomePageHotFragment.class);
        waitUntil("the hot list", () -> listAdapter(hot).getData().size() == 3);
        pause();
        // Clears the earlier toast with the same text, so the wait below can only be met by the
        // hot tab's own delete.
        ShadowToast.reset();
        row(hot, "2").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_popinform).performClick();
        waitToast("删除成功");
        assertTrue(server.state.where("posts", "pkId", "2").isEmpty());
        waitUntil("the row gone", () -> !pkIds(listAdapter(hot)).contains("2"));
    }

    /** Admin: a manager marks someone's post elite and it shows on the elite tab. */
    @Test
    public void managerMarksAPostElite() {
        logIn("manager01", "admin123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        row(all, "2").findViewById(R.id.tv_postmore).performClick();
        // The admin entry opens a submenu of manager actions, here marking the post elite.
        popup().findViewById(R.id.tv_adminoperat).performClick();
        popup().findViewById(R.id.btn_admin_elite).performClick();
        confirm();
        waitToast("操作成功！");
        // postTag "2" marks an elite post, the tag the elite tab's list is built from.
        assertEquals("2", server.state.find("posts", "pkId", "2").get("postTag").getAsString());

        // Tab 2 is the elite tab.
        clickTab(main, 2);
        HomePageEliteFragment elite = page(main, HomePageEliteFragment.class);
        waitUntil("the elite list", () -> pkIds(listAdapter(elite)).contains("2"));
    }

    /** A row's author opens his home (a guest must log in; one's own name does nothing); level and badges open their explanations. */
    @Test
    public void authorAndLevelFromARow() {
        MainActivity guestMain = openMain();
        // A guest is turned away on the click with an immediate toast.
        row(allTab(guestMain), "1").findViewById(R.id.linear_userinfotouserhome).performClick();
        assertEquals("请先登录", toast());

        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        row(all, "1").findViewById(R.id.linear_userinfotouserhome).performClick();
        Activity home = follow(main);
        assertTrue(home instanceof UsersHomeActivity);
        // Post 1's author is user 2, passed under the extra userPkId.
        assertEquals("2", home.getIntent().getStringExtra("userPkId"));
        waitUntil("the author's page", () -> visibleTexts(home).contains("管理员"));

        pause();
        // Post 2 is the viewer's own, so clicking its author's name starts nothing.
        row(all, "2").findViewById(R.id.linear_userinfotouserhome).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        row(all, "1").findViewById(R.id.tv_userlevel).performClick();
        Activity level = follow(main);
        assertTrue(level instanceof UserLevelExplainActivity);
        // The level screen takes the author under a different key, upkid, together with the kind
        // of level to explain.
        assertEquals("2", level.getIntent().getStringExtra("upkid"));
        assertEquals("userlevel", level.getIntent().getStringExtra("levelType"));
        // someone else's level: the explanation only, not his level data
        assertTrue(visibleTexts(level).contains("等级说明"));
        // For someone else's level only the explanation shows; the block with the level data stays
        // GONE.
        assertEquals(View.GONE, level.findViewById(R.id.linear_levelinfo).getVisibility());

        row(all, "1").findViewById(R.id.linear_username).performClick();
        Intent expert = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLevelExplainActivity.class.getName(), expert.getComponent().getClassName());
        // The name area opens the same explanation screen, for the expert level instead.
        assertEquals("expertlevel", expert.getStringExtra("levelType"));
    }

    /** The comment button opens the post for commenting; a post closed to comments refuses others, not its author. */
    @Test
    public void commentButton() {
        // Written by user 2, this post is someone else's for the viewer.
        JsonObject closed = addPost(server, "2", "只看不评");
        closed.addProperty("canComment", "1");
        // Post 2 belongs to the viewer, so closing its comments too shows that the author is still
        // let through below.
        server.state.find("posts", "pkId", "2").addProperty("canComment", "1");
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);

        row(all, "1").findViewById(R.id.tv_mainpage_comment).performClick();
        Activity post = follow(main);
        assertTrue(post instanceof PostContentActivity);
        // fromActivity "comment" tells the post screen it was opened to comment, and mpkId names
        // the post.
        assertEquals("comment", post.getIntent().getStringExtra("fromActivity"));
        assertEquals("1", post.getIntent().getStringExtra("mpkId"));
        waitUntil("the post", () -> visibleTexts(post).toString().contains("第一次剪茄别剪太多"));

        row(all, closed.get("pkId").getAsString()).findViewById(R.id.tv_mainpage_comment).performClick();
        // Refused on the click with no activity started, so the toast is read at once.
        assertEquals("作者不允许评论这条动态", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        row(all, "2").findViewById(R.id.tv_mainpage_comment).performClick();
        // The author's own post with comments closed still opens for commenting.
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("mpkId"));
    }

    /** Own post: the visibility entry opens the setting screen for that post; turning comments off is saved. */
    @Test
    public void postVisibilityFromARow() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        row(all, "2").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_purviewset).performClick();
        Activity purview = follow(main);
        assertTrue(purview instanceof PostPurviewSetActivity);
        // Flips the comment switch; leaving through the back button saves the change.
        purview.findViewById(R.id.sw_setcomment).performClick();
        purview.findViewById(R.id.title_back).performClick();
        waitToast("修改成功");
        // canComment "1" means comments are off, while canTurn keeps its "0".
        assertEquals("1", server.state.find("posts", "pkId", "2").get("canComment").getAsString());
        assertEquals("0", server.state.find("posts", "pkId", "2").get("canTurn").getAsString());
        assertTrue(purview.isFinishing());

        // back without a change just closes, with no request
        pause();
        row(all, "2").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_purviewset).performClick();
        Activity unchanged = follow(main);
        // Clears earlier toasts so that a null toast() below proves the unchanged screen sent
        // nothing.
        ShadowToast.reset();
        unchanged.findViewById(R.id.title_back).performClick();
        assertTrue(unchanged.isFinishing());
        assertNull(toast());
    }

    /** Own post: a long post applies for elite and goes to the public account; a repeat is told its state. */
    @Test
    public void applyForEliteAndPublicAccount() {
        // A text well over fifty characters, so the client-side length check lets the elite
        // application through.
        JsonObject post = addPost(server, "1", "今晚开了一支放了三年的帕塔加斯D4，前段皮革和泥土味很重，中段出现了可可和咖啡的甜感，后段胡椒味上来，整体层次非常丰富，燃烧也很均匀。");
        String pkId = post.get("pkId").getAsString();
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);

        row(all, pkId).findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_applyforelite).performClick();
        waitUntil("the elite answer", () -> "申请已提交，请等待审核".equals(dialogMessage()));
        // applyType "0" records an elite application and "1" a submission to the public account.
        assertEquals(1, server.state.where("eliteApplies", "mpkId", pkId, "upkId", "1", "applyType", "0").size());

        pause();
        row(all, pkId).findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_applyforwechat).performClick();
        waitUntil("the public-account answer", () -> "感谢您的投稿，我们会尽快审核".equals(dialogMessage()));
        assertEquals(1, server.state.where("eliteApplies", "mpkId", pkId, "upkId", "1", "applyType", "1").size());

        // once the public account has taken it, another submission is told so
        server.state.where("eliteApplies", "mpkId", pkId, "applyType", "1").get(0).addProperty("wechatStatus", 1);
        pause();
        row(all, pkId).findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_applyforwechat).performClick();
        waitUntil("the repeat answer", () -> "这条帖子已经发布到公众号中，感谢您的投稿".equals(dialogMessage()));
        // A repeat submission is answered from the stored state and adds no row, so the post still
        // has two.
        assertEquals(2, server.state.where("eliteApplies", "mpkId", pkId).size());

        // a refused elite application sends the author to "my applications"
        server.state.where("eliteApplies", "mpkId", pkId, "applyType", "0").get(0).addProperty("status", 2);
        pause();
        row(all, pkId).findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_applyforelite).performClick();
        // A refused elite application, status 2, is answered with a pointer to "my applications".
        waitUntil("the refusal", () -> "这条帖子已申请过，未通过审核，具体原因请查看“我的申请”".equals(dialogMessage()));
    }

    /**
     * Reopens the menu on a row, picks an admin action, checks its confirmation question, then
     * confirms; callers wait for the result themselves.
     */
    private static void adminAction(HomePageAllFragment all, String pkId, int action, String question) {
        pause();
        row(all, pkId).findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_adminoperat).performClick();
        popup().findViewById(action).performClick();
        assertEquals(question, dialogMessage());
        // Clears earlier toasts so that a repeated "操作成功！" can only come from this action.
        ShadowToast.reset();
        confirm();
    }

    /** Admin: freeze a post's author and, once the list shows him frozen, unfreeze him. */
    @Test
    public void managerFreezesAndUnfreezesAnAuthor() {
        logIn("manager01", "admin123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);
        row(all, "2").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_adminoperat).performClick();
        // The first menu only checks the label; adminAction then opens a fresh one to act.
        assertEquals("冻结用户", ((TextView) popup().findViewById(R.id.btn_admin_freeze)).getText().toString());
        adminAction(all, "2", R.id.btn_admin_freeze, "确定冻结这个用户吗？");
        waitToast("操作成功！");
        // Post 2's author is user 1, now frozen with status "2".
        assertEquals("2", server.state.find("users", "pkId", "1").get("status").getAsString());

        pause();
        pull(all.getView().findViewById(R.id.zhuye_swiperefreshlayout), true);
        // The row's author status changes only after a reload; the row is found by pkId because
        // its position is not fixed.
        waitUntil("the author frozen", () -> "2".equals(listAdapter(all).getData().get(pkIds(listAdapter(all)).indexOf("2")).getCigarUser().getStatus()));
        pause();
        row(all, "2").findViewById(R.id.tv_postmore).performClick();
        popup().findViewById(R.id.tv_adminoperat).performClick();
        // For a frozen author the same button offers to unfreeze, with a different question.
        assertEquals("解冻用户", ((TextView) popup().findViewById(R.id.btn_admin_freeze)).getText().toString());
        adminAction(all, "2", R.id.btn_admin_freeze, "确定解冻这个账号吗？");
        waitToast("操作成功！");
        assertEquals("0", server.state.find("users", "pkId", "1").get("status").getAsString());
    }

    /** Admin: put a post on top (it leads the list after a refresh), recommend it, make it normal; delete someone's post. */
    @Test
    public void managerTagsAndDeletesPosts() {
        logIn("manager01", "admin123");
        MainActivity main = openMain();
        HomePageAllFragment all = allTab(main);

        adminAction(all, "2", R.id.btn_admin_top, "确定置顶这个帖子吗？");
        waitToast("操作成功！");
        // Putting a post on top writes postTag "3", and after a reload post 2 leads the list ahead
        // of newer posts.
        assertEquals("3", server.state.find("posts", "pkId", "2").get("postTag").getAsString());
        pause();
        pull(all.getView().findViewById(R.id.zhuye_swiperefreshlayout), true);
        waitUntil("the top post first", () -> "2".equals(pkIds(listAdapter(all)).get(0)));

        adminAction(all, "2", R.id.btn_admin_recommend, "确定设置这个帖子为推荐吗？");
        waitToast("操作成功！");
        // Recommend writes postTag "4" and normal writes "0".
        assertEquals("4", server.state.find("posts", "pkId", "2").get("postTag").getAsString());

        adminAction(all, "2", R.id.btn_admin_normal, "确定设置这个帖子为普通吗？");
        waitToast("操作成功！");
        assertEquals("0", server.state.find("posts", "pkId", "2").get("postTag").getAsString());

        // The manager deletes post 4, which belongs to user 1, through the admin submenu rather
        // than the owner's entry.
        adminAction(all, "4", R.id.btn_admin_delete, "确定删掉这个帖子吗？");
        waitToast("删除成功");
        assertTrue(server.state.where("posts", "pkId", "4").isEmpty());
        waitUntil("the row gone", () -> !pkIds(listAdapter(all)).contains("4"));
    }
}
