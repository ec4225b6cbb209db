/*
 * Tests the search screen's four tabs through static helpers that the cigar search test also
 * calls. clickTab taps a tab, search types a term and touches the box's right edge, and results
 * returns the named fragment's result list. Each test logs in and launches MainSearchAllActivity.
 * It then clicks each tab, searches and waits on that tab's adapter. missAfterHit runs a hit and
 * then a miss on one tab at a time, on the same activity.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;

/** The four tabs of the search screen (posts, questions, cigars, users). */
public class MainSerachPostFragmentTest extends AppTestBase {

    /** Types the term and taps the search icon at the box's right edge. */
    public static void search(MainSearchAllActivity activity, String term) {
        // The search is triggered by a touch on the box's right edge, so a down and an up event
        // are sent at x = width - 2, centred vertically; a 300 by 40 pixel box gives (298, 20).
        EditText box = activity.findViewById(R.id.et_mainsearch);
        box.setText(term);
        // Both events share the down time t, with the up 50 ms later, so the view reads them as
        // one tap.
        long t = android.os.SystemClock.uptimeMillis();
        float x = box.getWidth() - 2;
        float y = box.getHeight() / 2f;
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Each search tab's list has the same id, so the fragment is first matched by class; the
     * AssertionError fails the test if that tab's fragment does not exist.
     */
    static RecyclerView results(MainSearchAllActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.search_postrecycle);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static void clickTab(MainSearchAllActivity activity, int i) {
        ((TabLayout) activity.findViewById(R.id.main_mainsearchtab)).getTabAt(i).view.performClick();
        // The condition is already true, so this returns at its first check.
        waitUntil("the tab", () -> true);
    }

    @Test
    public void searchPostsQuestionsCigarsAndUsers() {
        logIn("cigarfan", "abc123");
        MainSearchAllActivity activity = launch(MainSearchAllActivity.class, new Intent());

        // An empty term gives only the prompt toast.
        search(activity, "");
        assertEquals("请输入搜索内容", toast());

        search(activity, "世纪六号");
        RecyclerView posts = results(activity, MainSerachPostFragment.class);
        waitUntil("the posts found", () -> posts.getAdapter().getItemCount() > 0);
        // visibleTexts is also passed as the failure message, so a failure shows what was on
        // screen.
        assertTrue(visibleTexts(activity).toString(), visibleTexts(activity).stream().anyMatch(t -> t.contains("高希霸世纪六号")));

        clickTab(activity, 1);
        search(activity, "多米尼加");
        RecyclerView questions = results(activity, MainSearchAnswerFragment.class);
        waitUntil("the questions found", () -> questions.getAdapter().getItemCount() > 0
                && visibleTexts(activity).contains("古巴和多米尼加雪茄有什么区别？"));

        clickTab(activity, 2);
        search(activity, "罗密欧");
        RecyclerView cigars = results(activity, MainSearchCigarFragment.class);
        // Exactly two cigars in the server state match this term.
        waitUntil("the cigars found", () -> cigars.getAdapter().getItemCount() == 2);

        clickTab(activity, 3);
        search(activity, "管理员");
        RecyclerView users = results(activity, MainSearchUserFragment.class);
        // Counts the BaseQuickAdapter's data rather than getItemCount, which in that library can
        // include header and empty views.
        waitUntil("the users found", () -> ((BaseQuickAdapter<?, ?>) users.getAdapter()).getData().size() == 1);
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), home.getComponent().getClassName());
        // The single matching user's row opens UsersHomeActivity with that user's pkId, "2".
        assertEquals("2", home.getStringExtra("userPkId"));
    }

    /** A term that matches nothing says so. */
    @Test
    public void nothingFound() {
        logIn("cigarfan", "abc123");
        MainSearchAllActivity activity = launch(MainSearchAllActivity.class, new Intent());
        search(activity, "不存在的词");
        waitUntil("the answer", () -> visibleTexts(activity).contains("没有搜索到相关内容"));
    }

    /** A miss after a hit clears the rows and says so, on the posts, questions and users tabs. */
    @Test
    public void missAfterHit() {
        logIn("cigarfan", "abc123");
        MainSearchAllActivity activity = launch(MainSearchAllActivity.class, new Intent());
        // Tabs 0, 1 and 3 are checked one after another on the same activity.
        missAfterHit(activity, 0, MainSerachPostFragment.class, "世纪六号");
        missAfterHit(activity, 1, MainSearchAnswerFragment.class, "多米尼加");
        missAfterHit(activity, 3, MainSearchUserFragment.class, "管理员");
    }

    private static void missAfterHit(MainSearchAllActivity activity, int tab, Class<? extends Fragment> type, String hit) {
        clickTab(activity, tab);
        search(activity, hit);
        RecyclerView list = results(activity, type);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for the list to be shown as well as filled, so the miss that follows must hide a
        // visible list.
        waitUntil("a hit", () -> rows.getData().size() > 0 && list.isShown());
        search(activity, "不存在的词");
        // tv_nosearch is found two parents up from the list, in the layout that holds both.
        TextView text = ((View) list.getParent().getParent()).findViewById(R.id.tv_nosearch);
        waitUntil("no results", () -> text.isShown() && text.getText().toString().equals("没有搜索到相关内容"));
        // The previous rows must be cleared from the adapter, not just hidden behind the message.
        assertTrue(rows.getData().isEmpty());
    }
}
