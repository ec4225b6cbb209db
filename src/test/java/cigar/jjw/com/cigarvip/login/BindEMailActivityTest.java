/*
 * Opens the e-mail binding screen as if from the settings and taps the title's right text. It
 * checks that a dialog shows the bind-email text and that confirming it finishes the screen. Sms
 * is reset before the test.
 */
package cigar.jjw.com.cigarvip.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class BindEMailActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        Sms.reset();
    }

    /** Job: binding an e-mail is not open yet; the screen says so and closes. */
    @Test
    public void bindingAnEmailSaysItIsNotOpenYet() {
        BindEMailActivity screen = launch(BindEMailActivity.class, new Intent().putExtra("FromActivity", "SettingAvtivity"));
        screen.findViewById(R.id.title_rightTv).performClick();
        assertEquals(text(R.string.text_bindemail), dialogMessage());
        pause();
        confirm();
        assertTrue(screen.isFinishing());
    }
}
