package cigar.jjw.com.cigarvip.homepage.fragment;

import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.addPost;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.clickTab;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.listAdapter;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.page;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.pkIds;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

public class HomePageHotFragmentTest extends AppTestBase {

    /** The hot tab reloads each time it is shown, most liked and commented first; the all tab keeps its rows until pulled. */
    @Test
    public void hotTabReloadsWhenShown() {
        MainActivity main = openMain();
        HomePageAllFragment all = page(main, HomePageAllFragment.class);
        waitUntil("the all list", () -> listAdapter(all).getData().size() == 4);
        clickTab(main, 1);
        HomePageHotFragment hot = page(main, HomePageHotFragment.class);
        waitUntil("the hot list", () -> listAdapter(hot).getData().size() == 4);
        // post 3 has a like and a comment, post 2 a like and a comment too but fewer reads
        assertEquals("[3, 2, 1, 4]", pkIds(listAdapter(hot)).toString());
        // the recommended users (all but the frozen one) head the list, once
        waitUntil("the hot users", () -> hotUsers(hot) != null);
        assertEquals(3, hotUsers(hot).getAdapter().getItemCount());

        addPost(server, "2", "新帖子");

        clickTab(main, 0);
        clickTab(main, 1);
        waitUntil("the hot list again", () -> listAdapter(hot).getData().size() == 5);
        clickTab(main, 0);
        waitUntil("the all tab", () -> true);
        assertEquals(4, listAdapter(all).getData().size());
        assertEquals(listAdapter(hot).getData().size() + 1, listAdapter(hot).getItemCount());
    }

    /** A load-more that fails gives its page back: the next one lists the second page, not the third. */
    @Test
    public void loadMoreAfterAFailedOne() {
        for (int i = 0; i < 8; i++) {
            addPost(server, "2", "帖子" + i);
        }
        MainActivity main = openMain();
        clickTab(main, 1);
        HomePageHotFragment hot = page(main, HomePageHotFragment.class);
        waitUntil("the first page", () -> listAdapter(hot).getData().size() == 10);
        View refresh = hot.getView().findViewById(R.id.zhuye_swiperefreshlayout);
        String url = OkHttpUtils.ALL_REQUEST_URL;
        OkHttpUtils.ALL_REQUEST_URL = "http://127.0.0.1:1/";
        pause();
        pull(refresh, false);
        waitToast("网络请求失败，请检查网络后重试");
        OkHttpUtils.ALL_REQUEST_URL = url;
        pause();
        pull(refresh, false);
        waitUntil("the second page", () -> listAdapter(hot).getData().size() == 12);
    }

    /** The recommended users' list in the row above the posts, or null without it. */
    private static RecyclerView hotUsers(HomePageHotFragment hot) {
        RecyclerView posts = hot.getView().findViewById(R.id.zhuye_recycle);
        posts.scrollToPosition(0);
        waitUntil("the first row", () -> posts.findViewHolderForAdapterPosition(0) != null);
        return posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tuijianren_recycle);
    }
}
