/*
 * Robolectric tests of the home tab on the main screen, plus public static helpers that other
 * tests reuse to find its fragments, rows and list data. A test seeds the server tables (addPost),
 * opens the main screen and finds a page fragment inside MainFragment's child fragments. It waits
 * until that page's MainPageListQuickAdapter has data, then checks the listed pkIds or taps row
 * and toolbar views. Results are read from started intents, dialogs, toasts and the fragment's
 * share fields. Each logIn is followed by a fresh openMain, and each getNextStartedActivity
 * removes the intent it returns, so a later assertNull sees only what was started after it.
 */
package cigar.jjw.com.cigarvip.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishAnswerActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishArticleActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.fragment.AnswerNoRewardFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageAllFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageAnswerFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageEliteFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageFocusFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageHotFragment;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.qrcode.QRCodeUtil;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivity;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivityTest;

public class MainFragmentTest extends AppTestBase {

    // ---- helpers shared by the home tests ----

    /** A plain text post of the user, as post/publish stores it. */
    public static com.google.gson.JsonObject addPost(server.BackendServer server, String upkId, String content) {
        // Builds the fields of a plain text post: msgType "0", an empty title and fileUrls, and
        // "0" for canComment, canTurn, postTag and readNum. insert returns the stored object, from
        // which callers read the assigned pkId.
        com.google.gson.JsonObject p = new com.google.gson.JsonObject();
        p.addProperty("upkId", upkId);
        p.addProperty("msgType", "0");
        p.addProperty("content", content);
        p.addProperty("title", "");
        p.add("fileUrls", new com.google.gson.JsonArray());
        p.addProperty("canComment", "0");
        p.addProperty("canTurn", "0");
        p.addProperty("postTag", "0");
        p.addProperty("msgLocation", "");
        p.addProperty("readNum", "0");
        return server.state.insert("posts", p);
    }

    /**
     * Returns the first MainFragment among the activity's fragments. If there is none, it throws
     * an AssertionError so the test fails with a message instead of a later NullPointerException.
     */
    public static MainFragment mainFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        throw new AssertionError("no MainFragment");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : mainFragment(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void clickTab(MainActivity main, int index) {
        TabLayout tabs = mainFragment(main).getView().findViewById(R.id.main_zhuyetab);
        tabs.getTabAt(index).view.performClick();
        waitUntil("the tab", () -> true);
    }

    public static MainPageListQuickAdapter listAdapter(Fragment page) {
        RecyclerView recycler = page.getView().findViewById(R.id.zhuye_recycle);
        return (MainPageListQuickAdapter) recycler.getAdapter();
    }

    /**
     * Keeps the adapter's data order, so tests can compare the result as a string such as "[4, 3,
     * 2, 1]".
     */
    public static List<String> pkIds(MainPageListQuickAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (PostContentBean.ContentBean c : adapter.getData()) {
            out.add(c.getPkId());
        }
        return out;
    }

    /** The bound row view of the post with the given pkId. */
    public static View row(Fragment page, String pkId) {
        RecyclerView recycler = page.getView().findViewById(R.id.zhuye_recycle);
        MainPageListQuickAdapter adapter = (MainPageListQuickAdapter) recycler.getAdapter();
        int index = pkIds(adapter).indexOf(pkId);
        assertTrue("post " + pkId + " listed", index >= 0);
        // When the view type at position 0 is not 0, a header row is taken to come first and every
        // data index shifts by one. For example, the post at data index 2 sits at adapter position
        // 3.
        int position = adapter.getItemViewType(0) == 0 ? index : index + 1; // after a header row
        // Scrolls first so the row gets attached, because findViewHolderForAdapterPosition gives
        // null for rows not laid out.
        recycler.scrollToPosition(position);
        waitUntil("the row", () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---- jobs ----

    /** The home tab lists every post newest first; the tabs switch to hot, elite, Q&A and focus. */
    @Test
    public void browseTheHomeTabs() {
        MainActivity main = openMain();
        HomePageAllFragment all = page(main, HomePageAllFragment.class);
        waitUntil("the all list", () -> listAdapter(all).getData().size() > 0);
        // The seeded posts are listed newest first as pkIds 4, 3, 2 and 1.
        assertEquals("[4, 3, 2, 1]", pkIds(listAdapter(all)).toString());
        List<String> texts = visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("好文，收藏了。"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("全部", "热门", "精华", "问答", "关注")));

        clickTab(main, 1);
        HomePageHotFragment hot = page(main, HomePageHotFragment.class);
        waitUntil("the hot list", () -> listAdapter(hot).getData().size() == 4);
        // listType is a static field of the adapter that the tabs set: 1 after the hot tab, and 10
        // after the focus tab further down.
        assertEquals(1, MainPageListQuickAdapter.listType);

        clickTab(main, 2);
        HomePageEliteFragment elite = page(main, HomePageEliteFragment.class);
        waitUntil("the elite list", () -> listAdapter(elite).getData().size() > 0);
        assertEquals("[1]", pkIds(listAdapter(elite)).toString());

        clickTab(main, 3);
        // The Q&A tab hosts its own child fragments, so page is applied twice: first on main, then
        // on HomePageAnswerFragment through the Fragment-host overload.
        AnswerNoRewardFragment open = page(page(main, HomePageAnswerFragment.class), AnswerNoRewardFragment.class);
        RecyclerView questions = open.getView().findViewById(R.id.answering_recycle);
        waitUntil("the open questions", () -> questions.getAdapter() != null && questions.getAdapter().getItemCount() > 0);
        assertTrue(visibleTexts(main).toString(), visibleTexts(main).contains("古巴和多米尼加雪茄有什么区别？"));

        // a guest on the focus tab is asked to log in
        clickTab(main, 4);
        // Even for a guest, the focus tab sets listType to 10 before the toast and the login
        // intent tagged "HomePageFocusFragment".
        assertEquals(10, MainPageListQuickAdapter.listType);
        assertEquals("请先登录", toast());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("HomePageFocusFragment", login.getStringExtra("fromActivity"));
    }

    /** A plain post whose text names 发表了文章 but holds no '&' (no article) is listed like any other. */
    @Test
    public void plainPostNamingAnArticle() {
        // The content names 发表了文章 but contains no '&', and it must still be listed and shown as
        // plain text.
        String pkId = addPost(server, "1", "昨天发表了文章，今天再补一句").get("pkId").getAsString();
        MainActivity main = openMain();
        HomePageAllFragment all = page(main, HomePageAllFragment.class);
        waitUntil("the post", () -> pkIds(listAdapter(all)).contains(pkId));
        assertTrue(visibleTexts(main).contains("昨天发表了文章，今天再补一句"));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Tapping the top bar scrolls the current tab's list back to the top. */
    @Test
    public void topBarScrollsToTheTop() {
        // Eight more posts by user "2" make the list long enough to scroll; the wait below expects
        // 10 rows.
        for (int i = 1; i <= 8; i++) {
            addPost(server, "2", "第" + i + "条帖子");
        }
        MainActivity main = openMain();
        HomePageAllFragment all = page(main, HomePageAllFragment.class);
        waitUntil("the all list", () -> listAdapter(all).getData().size() == 10);
        RecyclerView recycler = all.getView().findViewById(R.id.zhuye_recycle);
        androidx.recyclerview.widget.LinearLayoutManager layout = (androidx.recyclerview.widget.LinearLayoutManager) recycler.getLayoutManager();
        // The wait confirms the list has actually left the top, so the later check proves that the
        // top bar click scrolled it back to position 0.
        recycler.scrollToPosition(9);
        waitUntil("the list end", () -> layout.findFirstVisibleItemPosition() > 0);
        main.findViewById(R.id.relative_mainpagetopbar).performClick();
        waitUntil("the top", () -> layout.findFirstCompletelyVisibleItemPosition() == 0);
    }

    /** The publish menu asks a guest to log in, and gates on status, level and today's cigar count. */
    @Test
    public void publishMenuGates() {
        MainActivity guest = openMain();
        guest.findViewById(R.id.ab_publishpost).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MainActivity", login.getStringExtra("fromActivity"));

        logIn("cigarfan", "abc123");          // level 2
        MainActivity main = openMain();
        main.findViewById(R.id.ab_publishpost).performClick();
        assertEquals(PublishPostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ab_publisharticle).performClick();
        assertEquals(PublishArticleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ab_publishanswer).performClick();
        // A level 2 user asking for a reward question or cigar collection gets a level dialog. The
        // assertNull proves neither tap queued a screen, since the two earlier intents were
        // already consumed.
        assertEquals("3级以上才可以发布悬赏哦~", dialogMessage());
        main.findViewById(R.id.ab_collectcigar).performClick();
        assertEquals("3级以上才可以收藏雪茄哦~", dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        logIn("manager01", "admin123");       // level 4
        MainActivity manager = openMain();
        manager.findViewById(R.id.ab_publishanswer).performClick();
        assertEquals(PublishAnswerActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        // a frozen account gets the dialog and no screen
        logIn("cigarfan", "abc123");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        cigar.jjw.com.cigarvip.homepage.application.CigarApplication app =
                (cigar.jjw.com.cigarvip.homepage.application.CigarApplication) RuntimeEnvironment.getApplication();
        // Freezes the account by serializing UserInfo with Gson, replacing "status":"0" with
        // "status":"2" and setting it back. This depends on Gson's compact output with no spaces.
        // If the status is not "0", nothing is replaced and the dialog check fails.
        app.setUserInfo(gson.fromJson(gson.toJson(app.getUserInfo()).replace("\"status\":\"0\"", "\"status\":\"2\""),
                cigar.jjw.com.cigarvip.homepage.bean.UserBean.UserInfo.class));
        MainActivity frozen = openMain();
        frozen.findViewById(R.id.ab_publishpost).performClick();
        assertEquals("你的账号已被冻结，无法操作！", dialogMessage());
        assertNull(shadowOf(frozen).getNextStartedActivity());
    }

    /** 扫一扫 sends a guest to login, asks for the camera first; a code that is not a user's opens nothing. */
    @Test
    public void scanAQrCode() throws java.io.IOException {
        MainActivity guest = openMain();
        guest.findViewById(R.id.btn_saoyisao).performClick();
        // A guest's scan tap starts login tagged "MainFragment".
        assertEquals("MainFragment", shadowOf(guest).getNextStartedActivity().getStringExtra("fromActivity"));

        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        main.findViewById(R.id.btn_saoyisao).performClick();
        // without the camera permission it is asked for, and nothing opens
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertFalse(asked.getComponent() != null && asked.getComponent().getClassName().equals(CaptureActivity.class.getName()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pause();
        main.findViewById(R.id.btn_saoyisao).performClick();
        // a photo of a shop's code (a web address), not a user's
        java.io.File poster = new java.io.File(main.getCacheDir(), "poster.png");
        // Renders a QR image of a web address to a file and feeds its bytes to
        // CaptureActivityTest.scan. No screen may open, because the code is not a user's.
        QRCodeUtil.createQRImage("https://example.com/cigar-shop", 300, 300, null, poster.getPath());
        CaptureActivityTest.scan(main, java.nio.file.Files.readAllBytes(poster.toPath()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The search button opens the search screen for a logged-in user, login for a guest. */
    @Test
    public void openSearch() {
        MainActivity guest = openMain();
        guest.findViewById(R.id.btn_mainsearch).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        main.findViewById(R.id.btn_mainsearch).performClick();
        assertEquals(MainSearchAllActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sharing a post from the list: repost inside the app, QQ share, article summary; canTurn gates others' posts. */
    @Test
    public void shareAPostFromTheList() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAllFragment all = page(main, HomePageAllFragment.class);
        waitUntil("the all list", () -> listAdapter(all).getData().size() > 0);

        // Post 1's forward button opens the share dialog, and sharing inside the app must start
        // PublishPostActivity. That intent is tagged "transpond" and carries the post's JSON in
        // msgData.
        row(all, "1").findViewById(R.id.tv_mainpage_transpond).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.linear_sharetoinside).performClick();
        waitUntil("the repost screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent repost = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), repost.getComponent().getClassName());
        assertEquals("transpond", repost.getStringExtra("fromActivity"));
        assertTrue(repost.getStringExtra("msgData").contains("\"pkId\":\"1\""));

        // QQ: the share completes with a toast
        pause();
        row(all, "3").findViewById(R.id.tv_mainpage_transpond).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq).performClick();
        waitToast("分享成功");
        // After the QQ share, the fragment's share fields hold the post's data: shareTitle is post
        // 3's title and shareContext contains no '<'. deepLink must carry key=articleContent and
        // PkId=3.
        MainFragment home = mainFragment(main);
        assertEquals("新手如何保存雪茄", home.shareTitle);
        assertFalse(home.shareContext, home.shareContext.contains("<"));
        assertTrue(home.deepLink, home.deepLink.contains("key=articleContent") && home.deepLink.contains("PkId=3"));

        // someone else's post that may not be forwarded
        listAdapter(all).getData().get(pkIds(listAdapter(all)).indexOf("1")).setCanTurn("1");
        pause();
        row(all, "1").findViewById(R.id.tv_mainpage_transpond).performClick();
        assertEquals("作者不允许转发这条动态", toast());
    }
}
