/*
 * Tests the Q&A tab of the main screen: the open questions list, the closed questions on the
 * second sub-tab, opening a question, and paging through the open list. child finds a fragment of
 * a given class among a host's child fragments. answerTab clicks main tab 3 and returns its
 * HomePageAnswerFragment. questions returns the answering_recycle list, which both the open and
 * the closed fragment use. The paging test seeds twelve extra open questions before the main
 * screen opens, so the list needs more than one page.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.clickTab;
import static cigar.jjw.com.cigarvip.homepage.MainFragmentTest.mainFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class AnswerNoRewardFragmentTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T child(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static HomePageAnswerFragment answerTab(MainActivity main) {
        clickTab(main, 3);
        return child(mainFragment(main), HomePageAnswerFragment.class);
    }

    static RecyclerView questions(Fragment page) {
        return page.getView().findViewById(R.id.answering_recycle);
    }

    /** The Q&A tab lists open questions, and the closed ones on its second tab; a row opens the question. */
    @Test
    public void browseQuestionsAndOpenOne() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        HomePageAnswerFragment qa = answerTab(main);
        AnswerNoRewardFragment open = child(qa, AnswerNoRewardFragment.class);
        waitUntil("the open questions", () -> questions(open).getAdapter().getItemCount() > 0);
        assertTrue(visibleTexts(main).toString(), visibleTexts(main).contains("古巴和多米尼加雪茄有什么区别？"));
        // The closed question must not appear among the open ones. It shows up only after
        // switching to sub-tab 1, whose AnswerRewardedFragment loads its own list.
        assertFalse(visibleTexts(main).contains("保湿盒湿度多少合适？"));

        TabLayout tabs = qa.getView().findViewById(R.id.tab_homeanswer);
        tabs.getTabAt(1).view.performClick();
        AnswerRewardedFragment closed = child(qa, AnswerRewardedFragment.class);
        waitUntil("the closed questions", () -> questions(closed).getAdapter() != null
                && questions(closed).getAdapter().getItemCount() > 0
                && visibleTexts(main).contains("保湿盒湿度多少合适？"));

        tabs.getTabAt(0).view.performClick();
        waitUntil("the open tab", () -> true);
        RecyclerView list = questions(open);
        // Row 0 of the open list is question 6. Its content area starts PostAnswerContentActivity
        // with mpkId 6.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_allanswercontent).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PostAnswerContentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("mpkId"));
    }

    /** Pulling up pages on with the last row's date, then ends with "no more". */
    @Test
    public void pageThroughOpenQuestions() {
        // Twelve seeded open questions plus the one already open give the 13 open questions
        // counted at the end.
        for (int i = 1; i <= 12; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("upkId", "2");
            q.addProperty("title", "问题" + i);
            q.addProperty("content", "内容" + i);
            q.addProperty("scoreNum", "10");
            q.add("qaPicUrls", new JsonArray());
            q.addProperty("qaStatus", "0");
            server.state.insert("questions", q);
        }
        MainActivity main = openMain();
        AnswerNoRewardFragment open = child(answerTab(main), AnswerNoRewardFragment.class);
        waitUntil("the open questions", () -> questions(open).getAdapter().getItemCount() > 0);
        // Records the first page's row count, so the first pull can be checked by growth alone.
        int first = questions(open).getAdapter().getItemCount();
        View refresh = open.getView().findViewById(R.id.answering_swiperefreshlayout);
        // Each pull(refresh, false) asks for the next page. After two pulls, the list holds 14
        // rows: the 13 open questions and the footer.
        pull(refresh, false);
        waitUntil("page 2", () -> questions(open).getAdapter().getItemCount() > first);
        pause();
        pull(refresh, false);
        waitUntil("the end", () -> questions(open).getAdapter().getItemCount() == 14);
        // 13 open questions and the footer
        RecyclerView list = questions(open);
        // The footer sits at position 13, after the last question. Scrolling there binds it so its
        // text can be read.
        list.scrollToPosition(13);
        waitUntil("the footer", () -> list.findViewHolderForAdapterPosition(13) != null);
        assertEquals("没有更多了", ((android.widget.TextView) list.findViewHolderForAdapterPosition(13).itemView
                .findViewById(R.id.tv_itemfooter)).getText().toString());
    }
}
