/*
 * Checks that sharing user 1's empty cigar box to QQ does nothing: the screen stays open, the
 * empty-box text stays visible and no QQShare log is written.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class MyCigarBoxActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** An empty box: the share button and a target leave the screen as it is, and nothing is shared. */
    @Test
    public void shareAnEmptyBox() {
        Activity box = launch(MyCigarBoxActivity.class, new Intent().putExtra("upkId", "1"));
        waitUntil("the empty box", () -> box.findViewById(R.id.tv_cigarboxnull).getVisibility() == View.VISIBLE);
        Mine.tap(box, R.id.title_rightTv);
        Mine.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_sharetoqq));
        // The pause gives any delayed reaction to the share tap time to run before the test
        // asserts that none happened.
        pause();
        assertFalse(box.isFinishing());
        assertEquals(View.VISIBLE, box.findViewById(R.id.tv_cigarboxnull).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("QQShare").isEmpty());
    }
}
