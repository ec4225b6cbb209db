/*
 * Robolectric tests that drive the QR scanner end to end, from a screen's scan button to the
 * screen it opens. A screen starts CaptureActivity, which starts a camera intent. The helpers
 * write the photo bytes to the file that intent names, answer RESULT_OK, and replay the scanner's
 * result onto the starting screen. userCode renders the signed-in user's own code through
 * MyQrCodeActivity, so a test gets a code as one user and scans it as another.
 * getNextStartedActivity consumes started intents in order, so each helper takes the next one and
 * the calls must follow the app's own order.
 */
package cigar.jjw.com.cigarvip.qrcode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.Screens;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.mine.activity.AddFriendsActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyQrCodeActivity;

public class CaptureActivityTest extends AppTestBase {

    @Before
    public void camera() {
        // Granted before every test, so the scanner's camera and storage permission checks pass in
        // each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Plays the camera app the scanner opened: the photo goes to the file its intent asked for. */
    public static void photograph(CaptureActivity capture, byte[] photo) throws IOException {
        // Takes the scanner's next started intent as the camera request, so nothing else may
        // consume that intent first.
        photograph(capture, shadowOf(capture).getNextStartedActivity(), photo);
    }

    /** The same, for a camera intent taken before the scanner was recreated. */
    private static void photograph(CaptureActivity capture, Intent camera, byte[] photo) throws IOException {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the output URI's last path segment is kept, so the photo lands directly in the
        // scanner's cache directory; for example, an output ending in x.jpg is written to
        // cacheDir/x.jpg.
        Files.write(new File(capture.getCacheDir(), output.getLastPathSegment()).toPath(), photo);
        // The result intent is empty because the photo travels only through the EXTRA_OUTPUT file.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Opens the scanner the screen started, photographs the picture and hands the scanner's answer back. */
    public static void scan(Activity screen, byte[] photo) throws IOException {
        Intent scan = shadowOf(screen).getNextStartedActivity();
        CaptureActivity capture = launch(CaptureActivity.class, scan);
        photograph(capture, photo);
        // The scanner finishing after one photo means it has set its result, which is then handed
        // to the screen under the original scan intent.
        assertTrue(capture.isFinishing());
        shadowOf(screen).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** The picture of the logged-in user's code as 我的二维码 draws and saves it. */
    public static byte[] userCode() throws IOException {
        launch(MyQrCodeActivity.class, new Intent());
        // Reads the PNG that MyQrCodeActivity saved for the signed-in user.
        return Files.readAllBytes(new File(CigarApplication.USER_QRCODE_PATH, "myqr_code.png").toPath());
    }

    /** Job: a photo of another user's code (his 我的二维码 picture) from the home tab's and 添加好友's scan opens his home page. */
    @Test
    public void photoOfAUsersCodeOpensHisHomePage() throws IOException {
        // manager01 signs in first, so its pkId is the expected userPkId and the code is drawn for
        // it; the test then switches to cigarfan to scan someone else's code.
        String other = logIn("manager01", "admin123").getPkId();
        byte[] code = userCode();
        logIn("cigarfan", "abc123");

        Activity main = Screens.startMain();
        main.findViewById(R.id.btn_saoyisao).performClick();
        scan(main, code);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(other, home.getStringExtra("userPkId"));

        Activity add = launch(AddFriendsActivity.class, new Intent());
        pause();
        add.findViewById(R.id.btn_rightBtn).performClick();
        pause();
        // On 添加好友 the scan entry sits in a popup that the right button opens, found as the
        // application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.morebtn_scan).performClick();
        scan(add, code);
        home = shadowOf(add).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(other, home.getStringExtra("userPkId"));
    }

    /** The scanner is recreated (the phone turned) while the camera app is open: the code then photographed is still read. */
    @Test
    public void codePhotographedWhileTheScannerIsRecreatedIsRead() throws IOException {
        String other = logIn("manager01", "admin123").getPkId();
        byte[] code = userCode();
        logIn("cigarfan", "abc123");
        Activity main = Screens.startMain();
        main.findViewById(R.id.btn_saoyisao).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        // Built with a controller rather than launch so the activity can be recreated. The camera
        // intent is taken from the first instance and the photo is answered to the second, which
        // checks that the output file name survives recreation.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        controller.recreate();
        CaptureActivity capture = controller.get();
        photograph(capture, camera, code);
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(other, home.getStringExtra("userPkId"));
    }

    /** A photo without a code says so and the camera opens again; a cancelled camera ends the scan and nothing opens. */
    @Test
    public void photoWithoutACodeAndCancelledCamera() throws IOException {
        logIn("cigarfan", "abc123");
        Activity main = Screens.startMain();
        main.findViewById(R.id.btn_saoyisao).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = launch(CaptureActivity.class, scan);
        // plain.jpg carries no code, so the scanner must report that it found none.
        photograph(capture, Files.readAllBytes(new File(Screens.picture("plain.jpg").getPath()).toPath()));
        assertEquals(capture.getString(R.string.text_qrscan_nocode), toast());
        // The scanner stays open after a photo without a code instead of returning a result.
        assertFalse(capture.isFinishing());

        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera is answered with null data, as no photo was taken.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(capture.isFinishing());
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // null here means the main screen started nothing after the cancelled scan.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
