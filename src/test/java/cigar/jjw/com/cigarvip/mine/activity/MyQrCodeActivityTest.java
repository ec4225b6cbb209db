/*
 * Robolectric test of the my-QR-code screen. It reads another account's id and code image first,
 * then logs back in as the test user. It checks the shown name and account, the drawn 500-pixel
 * code and its saved PNG, then scans the other code from the capture button and expects that
 * account's home page.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivityTest;

public class MyQrCodeActivityTest extends AppTestBase {

    @Before
    public void user() {
        // Granted before any screen opens, since the code is written to external storage and the
        // capture screen uses the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** Job: show my QR code (drawn and saved) with my name; scan another user's code to open his home page. */
    @Test
    public void showMyCodeAndScanAnother() throws IOException {
        String other = logIn("manager01", "admin123").getPkId();
        // Taken while the other account is still logged in, before the next line switches users.
        byte[] his = CaptureActivityTest.userCode();
        logIn("cigarfan", "abc123");
        Activity qr = launch(MyQrCodeActivity.class, new Intent());
        assertEquals("雪茄客", Mine.shown(qr, R.id.tv_qrcodenickname));
        assertEquals("cigarfan", Mine.shown(qr, R.id.tv_qrcodeaccount));
        BitmapDrawable code = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_myqrcode)).getDrawable();
        assertEquals(500, code.getBitmap().getWidth());
        File saved = new File(CigarApplication.USER_QRCODE_PATH + "/myqr_code.png");
        // File.length() is 0 for a file that does not exist, so this one check covers both that
        // the PNG was written and that it is not empty.
        assertTrue(saved.length() > 0);

        Mine.tap(qr, R.id.btn_gocapture);
        CaptureActivityTest.scan(qr, his);
        // The home page opens for the pkId read at the start, so the scanned code carried that
        // user's id.
        assertEquals(other, Mine.next(qr, UsersHomeActivity.class).getStringExtra("userPkId"));
    }
}
