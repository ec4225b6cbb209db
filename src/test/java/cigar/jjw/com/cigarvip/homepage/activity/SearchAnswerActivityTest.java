package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class SearchAnswerActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        Screens.resetClickDebounce();
    }

    /** J6: search Q&A posts by a word of their title; a word that matches nothing says so. */
    @Test
    public void searchQuestions() {
        logIn("cigarfan", "abc123");
        SearchAnswerActivity search = launch(SearchAnswerActivity.class, new Intent());
        EditText field = search.findViewById(R.id.et_searchanswer);
        search.findViewById(R.id.btn_searchanswer).performClick();
        assertTrue(Screens.toast(), Screens.toastIs(R.string.hint_search));

        Screens.pause();
        field.setText("多米尼加");
        search.findViewById(R.id.btn_searchanswer).performClick();
        RecyclerView list = search.findViewById(R.id.recycle_searchanswer);
        waitUntil("the results", () -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Screens.rowWithText(list, "古巴和多米尼加雪茄有什么区别？") >= 0);

        Screens.pause();
        field.setText("没有这个词");
        search.findViewById(R.id.btn_searchanswer).performClick();
        waitUntil("the nothing-found dialog", () -> Screens.text(R.string.text_nosearchanswer).equals(Screens.dialogMessage()));
    }

    /** Searching needs a logged-in user. */
    @Test
    public void searchNeedsLogin() {
        SearchAnswerActivity search = launch(SearchAnswerActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_searchanswer)).setText("保湿盒");
        search.findViewById(R.id.btn_searchanswer).performClick();
        assertTrue(Screens.toast(), Screens.toastIs(R.string.text_pleaselogin));
    }
}
