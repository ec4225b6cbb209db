package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class MainSearchAllActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        Screens.resetClickDebounce();
        logIn("cigarfan", "abc123");
    }

    /** Taps the search icon at the right end of the field. */
    private static void tapSearchIcon(EditText field) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getWidth() - 5, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 5, 10, 0));
    }

    /** J15: search posts by a word of their text; an empty search asks for a word. */
    @Test
    public void searchPosts() {
        MainSearchAllActivity search = launch(MainSearchAllActivity.class, new Intent());
        EditText field = search.findViewById(R.id.et_mainsearch);
        tapSearchIcon(field);
        assertTrue(Screens.toast(), Screens.toastIs(R.string.hint_search));

        field.setText("世纪六号");
        tapSearchIcon(field);
        waitUntil("the post", () -> visibleTexts(search).toString().contains("今晚试了一支高希霸"));
        assertTrue(!visibleTexts(search).toString().contains("第一次剪茄"));
    }
}
