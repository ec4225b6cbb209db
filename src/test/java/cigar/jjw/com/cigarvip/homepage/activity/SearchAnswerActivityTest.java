/*
 * Tests Q&A search: the toast for an empty query, a title word with exactly one match, the dialog
 * for a word with no match, and the login check for a user who is not logged in.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class SearchAnswerActivityTest extends AppTestBase {

    /** Search Q&A posts by a word of their title; a word that matches nothing says so. */
    @Test
    public void searchQuestions() {
        logIn("cigarfan", "abc123");
        SearchAnswerActivity search = launch(SearchAnswerActivity.class, new Intent());
        EditText field = search.findViewById(R.id.et_searchanswer);
        // Pressing search with the field still empty yields the hint_search toast.
        search.findViewById(R.id.btn_searchanswer).performClick();
        assertTrue(toast(), text(R.string.hint_search).equals(toast()));

        pause();
        field.setText("多米尼加");
        search.findViewById(R.id.btn_searchanswer).performClick();
        RecyclerView list = search.findViewById(R.id.recycle_searchanswer);
        // Waits for any row to arrive before asserting there is exactly one, because results come
        // in after the click.
        waitUntil("the results", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Screens.rowWithText(list, "古巴和多米尼加雪茄有什么区别？") >= 0);

        pause();
        field.setText("没有这个词");
        search.findViewById(R.id.btn_searchanswer).performClick();
        waitUntil("the nothing-found dialog", () -> text(R.string.text_nosearchanswer).equals(dialogMessage()));
    }

    /** Searching needs a logged-in user. */
    @Test
    public void searchNeedsLogin() {
        // This test never calls logIn, so the search is refused with the please-login toast.
        SearchAnswerActivity search = launch(SearchAnswerActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_searchanswer)).setText("保湿盒");
        search.findViewById(R.id.btn_searchanswer).performClick();
        assertTrue(toast(), text(R.string.text_pleaselogin).equals(toast()));
    }
}
