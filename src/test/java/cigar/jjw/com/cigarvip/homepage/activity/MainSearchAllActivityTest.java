package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.fragment.MainSearchUserFragment;
import cigar.jjw.com.cigarvip.main.util.WXShare;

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

    /** J15: on the user tab, search users by nickname and open one's page. */
    @Test
    public void searchUsers() {
        MainSearchAllActivity search = launch(MainSearchAllActivity.class, new Intent());
        TabLayout tabs = search.findViewById(R.id.main_mainsearchtab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        Screens.idle();
        EditText field = search.findViewById(R.id.et_mainsearch);
        field.setText("管理");
        tapSearchIcon(field);
        waitUntil("the user", () -> visibleTexts(search).contains(Screens.text(R.string.text_nickname) + "：管理员"));
        assertTrue(!visibleTexts(search).toString().contains("雪茄客"));

        MainSearchUserFragment users = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainSearchUserFragment) {
                users = (MainSearchUserFragment) f;
            }
        }
        RecyclerView list = users.getView().findViewById(R.id.search_postrecycle);
        Screens.pause();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userPkId"));
    }

    /** Opens the share sheet of the first post found for the word. */
    private MainSearchAllActivity shareFirstPost(String word, String postText) {
        MainSearchAllActivity search = launch(MainSearchAllActivity.class, new Intent());
        EditText field = search.findViewById(R.id.et_mainsearch);
        field.setText(word);
        tapSearchIcon(field);
        waitUntil("the post", () -> visibleTexts(search).toString().contains(postText));
        search.findViewById(R.id.tv_mainpage_transpond).performClick();
        waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq) != null);
        return search;
    }

    /** J16: share a found post to QQ; the share completes and the user is told so. */
    @Test
    public void shareAPostToQQ() {
        shareFirstPost("世纪六号", "今晚试了一支高希霸");
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq).performClick();
        Screens.waitToast("the share reply", R.string.share_success);
    }

    /** J16: WeChat is not installed here; sharing a found post to WeChat leaves the user on the search screen. */
    @Test
    public void shareAPostToWeChat() {
        // the search screen is reached only from the home tab, which sets up the WeChat API on every resume
        new WXShare(RuntimeEnvironment.getApplication());
        MainSearchAllActivity search = shareFirstPost("世纪六号", "今晚试了一支高希霸");
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetowx).performClick();
        Screens.idle();
        assertTrue(ShadowLog.getLogsForTag("WXShare").stream().anyMatch(l -> l.msg.contains("雪茄客")));
        Screens.pause();
        assertTrue(!search.isFinishing());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
