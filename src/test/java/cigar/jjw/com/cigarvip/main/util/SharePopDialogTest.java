/*
 * Tests the two WeChat rows of the share dialog opened from the first post on the home tab. The
 * helpers find the home MainFragment among the main screen's fragments, then its
 * HomePageAllFragment child, and wait for the list's first row to be laid out. Each pass clicks
 * that row's forward button, clicks one WeChat row, waits for the dialog to close and checks the
 * home fragment's deepLink field.
 */
package cigar.jjw.com.cigarvip.main.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.MainFragment;
import cigar.jjw.com.cigarvip.homepage.fragment.HomePageAllFragment;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class SharePopDialogTest extends AppTestBase {

    /** The first row of the home "all" list, once loaded. */
    private static MainFragment home(MainActivity main) {
        // Keeps the last MainFragment found, or null when none is attached.
        MainFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                home = (MainFragment) f;
            }
        }
        return home;
    }

    private static View firstRow(MainActivity main) {
        HomePageAllFragment all = null;
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof HomePageAllFragment) {
                all = (HomePageAllFragment) f;
            }
        }
        // Takes the list from the view of the HomePageAllFragment found just above.
        RecyclerView list = all.getView().findViewById(R.id.zhuye_recycle);
        // Waits for a view holder at position 0 as well as for a non-empty adapter, because items
        // can exist before any row is laid out.
        waitUntil("the home list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Job: share a post from the home list to WeChat friends and Moments. Under Robolectric WeChat is
     * not installed: the rows close the dialog, the share request goes nowhere and the app carries on
     *.
     */
    @Test
    public void weChatRowsCloseTheDialogWithoutWeChat() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();

        for (int row : new int[]{R.id.linear_sharetowx, R.id.linear_sharetopyq}) {
            pause();
            firstRow(main).findViewById(R.id.tv_mainpage_transpond).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            share.findViewById(row).performClick();
            waitUntil("the share", () -> !share.isShowing());
            // Each share stores a welcome deep link on the home fragment. Resetting it to null
            // makes the second pass prove its own share set a fresh link.
            assertTrue(home(main).deepLink, home(main).deepLink.startsWith("huihui://welcome.app?key="));
            home(main).deepLink = null;
        }
        // Neither share started another screen, and the main screen is still open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
