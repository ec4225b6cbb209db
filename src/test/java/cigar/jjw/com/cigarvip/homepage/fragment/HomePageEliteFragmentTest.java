package cigar.jjw.com.cigarvip.homepage.fragment;

import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.addPost;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.clickTab;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.listAdapter;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.page;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.pkIds;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class HomePageEliteFragmentTest extends AppTestBase {

    /** Elite posts newest elite first, paged by the last row's elite date. */
    @Test
    public void pageThroughElitePosts() {
        for (int i = 1; i <= 11; i++) {
            JsonObject p = addPost(server, "2", "精华" + i);
            p.addProperty("postTag", "2");
            // made elite in the opposite order of publishing
            p.addProperty("createDate", 1800000000000L + i);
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
        assertEquals("1", pkIds(listAdapter(elite)).get(11));
    }
}
