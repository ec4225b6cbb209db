/*
 * Tests that the focus tab lists only the posts of the people the logged-in user follows. It
 * starts with no follows, so the list is empty and shows its hint, then adds a follow straight
 * into the server's table. Leaving the tab and coming back makes it load again.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.clickTab;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.listAdapter;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.page;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.pkIds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class HomePageFocusFragmentTest extends AppTestBase {

    /** The focus tab lists only the posts of the people you follow. */
    @Test
    public void listsThePostsOfPeopleYouFollow() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        clickTab(main, 4);
        HomePageFocusFragment focus = page(main, HomePageFocusFragment.class);
        // The seeded user 1 follows nobody yet.
        waitUntil("the empty focus list", () -> visibleTexts(main).contains("暂无内容，下拉刷新试试"));
        assertEquals(0, listAdapter(focus).getData().size());

        JsonObject follow = new JsonObject();
        follow.addProperty("upkId", "1");
        follow.addProperty("fupkId", "2");
        // User 1 (upkId) now follows user 2 (fupkId).
        server.state.insert("follows", follow);
        clickTab(main, 0);
        // Switching away and back is what makes the tab load again.
        clickTab(main, 4);
        waitUntil("the focus list", () -> listAdapter(focus).getData().size() > 0);
        // Posts 3 and 1 are user 2's, newest first.
        assertEquals("[3, 1]", pkIds(listAdapter(focus)).toString());
        assertTrue(visibleTexts(main).toString(), visibleTexts(main).contains("新手如何保存雪茄"));
    }
}
