/*
 * Tests the elite tab of the home page: it pages elite posts by the date they became elite, not by
 * publishing date, and a request still pending when MainActivity is destroyed must fail later
 * without crashing the app and still show its toast.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.addPost;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.clickTab;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.listAdapter;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.page;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.pkIds;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

public class HomePageEliteFragmentTest extends AppTestBase {

    /** Elite posts newest elite first, paged by the last row's elite date. */
    @Test
    public void pageThroughElitePosts() {
        for (int i = 1; i <= 11; i++) {
            JsonObject p = addPost(server, "2", "精华" + i);
            p.addProperty("postTag", "2");
            // made elite in the opposite order of publishing
            p.addProperty("createDate", 1800000000000L + i);
            // Post i becomes elite at a time that falls as i rises, so 精华1 is the newest elite
            // post while 精华11 is the newest published.
            p.addProperty("bestDate", 1900000000000L - i);
        }
        MainActivity main = openMain();
        clickTab(main, 2);
        HomePageEliteFragment elite = page(main, HomePageEliteFragment.class);
        waitUntil("the elite list", () -> listAdapter(elite).getData().size() == 10);
        assertEquals("精华1", listAdapter(elite).getData().get(0).getContent());

        View refresh = elite.getView().findViewById(R.id.zhuye_swiperefreshlayout);
        pull(refresh, false);
        waitUntil("page 2", () -> listAdapter(elite).getData().size() == 12);
        // With the one seeded elite post this makes twelve: a first page of ten, then two, ending
        // with seeded post 1.
        assertEquals("1", pkIds(listAdapter(elite)).get(11));
    }

    /** Leaving the main screen while the elite list is under way: its failure comes late and does not crash the app. */
    @Test
    public void leaveBeforeTheEliteListFails() throws Exception {
        // Builds MainActivity directly and runs it through to resumed, as if coming from the
        // welcome screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fromActivityName", "WelcomeActivity")).setup();
        // Lets the loads started at setup finish, so the elite list's request is the only one left
        // hanging.
        HomePageAllFragmentTest.networkIdle();
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request and never answers
            OkHttpUtils.ALL_REQUEST_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            clickTab(main.get(), 2);
            main.get().finish();
            // The activity is destroyed while the elite request still waits; closing the socket at
            // the end of the try block makes that request fail afterwards.
            main.pause().stop().destroy();
        }
        waitToast("网络请求失败，请检查网络后重试");
    }
}
