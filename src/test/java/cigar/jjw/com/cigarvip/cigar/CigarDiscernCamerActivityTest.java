/*
 * Tests cigar recognition from a photo. takePhoto grants the camera permission, opens the camera
 * screen and takes the capture intent it started. It then writes the given bytes to the file that
 * intent names and answers it with RESULT_OK, as the camera app would. The app uploads the photo
 * to the test server. A match opens the result screen, whose rows open a cigar's detail. The other
 * tests cover a screen recreated while the camera is open, a photo that matches nothing, and bytes
 * that are not a picture.
 */
package cigar.jjw.com.cigarvip.cigar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDiscernCamerActivity;
import cigar.jjw.com.cigarvip.cigar.activity.ShowDescernCigarActivity;

public class CigarDiscernCamerActivityTest extends AppTestBase {

    /** Opens the camera screen and answers the camera app with a photo of the given bytes. */
    private CigarDiscernCamerActivity takePhoto(byte[] photo) throws IOException {
        // With the permission already granted, the screen goes straight to the camera intent
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CigarDiscernCamerActivity camera = launch(CigarDiscernCamerActivity.class, new Intent());
        // The capture is started for a result; its intent carries the output URI where the photo
        // is expected.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).getNextStartedActivity(); // the camera app, answered below
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written under the cache directory with the URI's last segment as its name,
        // which is where the screen reads it back.
        try (FileOutputStream out = new FileOutputStream(new File(camera.getCacheDir(), output.getLastPathSegment()))) {
            out.write(photo);
        }
        // Only the result code matters here; the photo travels through the file, not through the
        // returned intent.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        return camera;
    }

    private byte[] served(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, so the loop stops there and the bytes read
            // so far are returned.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /** A photo of a cigar is recognised; the match opens the cigar's detail. */
    @Test
    public void photoOfACigarShowsTheMatchAndItsDetail() throws IOException {
        logIn("cigarfan", "abc123");
        String picture = server.state.find("cigars", "pkId", "1").get("picUrl").getAsString();
        // The served picture of cigar 1 is sent as the photo, so the recognition finds that cigar.
        CigarDiscernCamerActivity camera = takePhoto(served(picture));
        waitUntil("the result screen", () -> shadowOf(camera).peekNextStartedActivity() != null);
        Parcel parcel = Parcel.obtain(); // the system parcels the Intent that starts the result screen
        // Writing the intent to a parcel fails if any extra cannot be parcelled, as happens when
        // the system starts a real activity.
        shadowOf(camera).peekNextStartedActivity().writeToParcel(parcel, 0);
        parcel.recycle();
        Activity result = follow(camera);
        assertTrue(result instanceof ShowDescernCigarActivity);
        RecyclerView list = result.findViewById(R.id.recycle_descigarlist);
        waitUntil("the matches", () -> list.getChildCount() > 0);
        assertEquals("Cohiba Siglo VI", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sigarbrandname)).getText().toString());
        // The best match is cigar 1, at a score that starts with 100.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_sigarbrandname2)).getText().toString().startsWith("匹配度：100"));

        pause();
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(CigarDetail1Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("cpkId"));
        // The detail is opened for cigar 1 with its type 0.
        assertEquals("0", detail.getStringExtra("cigarType"));
    }

    /** The screen is recreated (the phone turned) while the camera app is open: the photo then taken is still recognised. */
    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsRecognised() throws IOException {
        logIn("cigarfan", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CigarDiscernCamerActivity> controller = Robolectric.buildActivity(CigarDiscernCamerActivity.class, new Intent()).setup();
        // The capture intent is taken before the recreation, so its output URI is the one the
        // first instance chose.
        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        shadowOf(controller.get()).getNextStartedActivity(); // the camera app, answered below
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The new instance must still know where the photo is written, or the result delivered
        // below would find no file.
        controller.recreate();
        CigarDiscernCamerActivity camera = controller.get();
        String picture = server.state.find("cigars", "pkId", "1").get("picUrl").getAsString();
        try (FileOutputStream out = new FileOutputStream(new File(camera.getCacheDir(), output.getLastPathSegment()))) {
            out.write(served(picture));
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitUntil("the result screen", () -> shadowOf(camera).peekNextStartedActivity() != null);
        // The recreated screen uploads the photo and starts the result screen.
        assertEquals(ShowDescernCigarActivity.class.getName(), shadowOf(camera).peekNextStartedActivity().getComponent().getClassName());
    }

    /** Error paths: a photo like no cigar gives the notice; bytes that are no picture give the server's error. */
    @Test
    public void unknownPhotoAndBrokenPhoto() throws IOException {
        logIn("cigarfan", "abc123");
        // An 8 by 8 picture that is all black is a valid PNG that looks like no cigar.
        java.awt.image.BufferedImage black = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(black, "png", png);
        CigarDiscernCamerActivity camera = takePhoto(png.toByteArray());
        // A photo that matches nothing gets the notice dialog, not the result screen.
        waitUntil("the notice", () -> "没有识别出这支雪茄，换个角度再拍一张吧".equals(dialogMessage()));

        CigarDiscernCamerActivity again = takePhoto("not a picture".getBytes("UTF-8"));
        waitToast("无法识别该图片");
        // Bytes the server cannot read as a picture give its error toast, and no screen is
        // started.
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
    }
}
