/*
 * Drives the head picture screen through the gallery path under Robolectric, with a logged-in user
 * and storage and camera permissions granted before each test. openPicker taps the update button
 * and then the gallery entry in the popup it shows; each test then answers the started activities
 * by hand through the activity shadow. The first test answers the picker with a real JPEG, checks
 * the square crop request that follows, writes the cropped file where that request asks, and
 * expects the upload button. The second cancels the crop and expects no upload button and no
 * stored file.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class ChangeHeadPicActivityPhotoTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a real w×h JPEG at quality 90 so the screen can decode it; try-with-resources closes
     * the stream, so the file is complete before anything reads it.
     */
    private static void jpeg(File f, int w, int h) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff335588);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Opens the head picture screen and asks it for a picture from the gallery. */
    private static Activity openPicker() {
        Activity change = launch(ChangeHeadPicActivity.class, new Intent());
        Mine.tap(change, R.id.btn_update);
        // The popup is taken as the latest one the application shadow saw, so the btn_update tap
        // just above must be what showed it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.tap(popup.getContentView().findViewById(R.id.btn_photo));
        return change;
    }

    /** A photo from the gallery is cropped square and then offered for upload. */
    @Test
    public void photoIsCroppedSquareForUpload() throws IOException {
        Activity change = openPicker();
        // The picker was started for a result, and its intent is kept so receiveResult routes the
        // answer back to that same request.
        ShadowActivity.IntentForResult picker = shadowOf(change).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // An 80×60 image is not square, so the 1:1 aspect extras checked below cannot come from
        // the input's shape.
        jpeg(photo, 80, 60);
        Intent picked = new Intent();
        // The pick is answered as clip data here, while the cancel test answers with setData, so
        // both answer shapes reach the screen.
        picked.setClipData(ClipData.newRawUri("p", Uri.fromFile(photo)));
        shadowOf(change).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        ShadowActivity.IntentForResult crop = shadowOf(change).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        // EXTRA_OUTPUT is the file URI the crop is told to write to; the test plays the crop
        // screen, writes a 60×60 JPEG there, then reports success with a null data intent.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 60, 60); // the crop screen writes its result where it was asked to
        shadowOf(change).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, change.findViewById(R.id.btn_uploadpic).getVisibility());
    }

    /** A cancelled crop leaves nothing to upload. */
    @Test
    public void cancelledCropOffersNoUpload() throws IOException {
        Activity change = openPicker();
        ShadowActivity.IntentForResult picker = shadowOf(change).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        jpeg(photo, 80, 60);
        // The picker result is given as plain data, and the screen must still go on to start the
        // crop.
        shadowOf(change).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(change).getNextStartedActivityForResult();
        // A RESULT_CANCELED crop must leave the upload button GONE and the fake server's file
        // store empty.
        shadowOf(change).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, change.findViewById(R.id.btn_uploadpic).getVisibility());
        assertTrue(server.state.files.isEmpty());
    }
}
