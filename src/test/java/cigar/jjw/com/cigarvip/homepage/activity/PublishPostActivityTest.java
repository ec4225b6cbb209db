/*
 * Tests the post-publishing screen reached from the main screen's publish button: a post with two
 * pictures picked through the shared cigar.Screens.pick helper, and the picker's permission
 * handling when only storage is allowed. There is no setUp, so each test logs in and opens the
 * main screen itself.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.MainActivity;

public class PublishPostActivityTest extends AppTestBase {

    /** Job: 发动态 with two pictures, uploaded through the host's own media store; the server keeps the post with both. */
    @Test
    public void publishAPostWithTwoPictures() throws Exception {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        main.findViewById(R.id.ab_publishpost).performClick();
        Activity publish = follow(main);
        ((EditText) publish.findViewById(R.id.et_publishpost_content)).setText("两支新到的雪茄");
        RecyclerView grid = publish.findViewById(R.id.gridView_publishpost);
        // Position 0 of the grid is the tile that starts picking; both pictures are handed over in
        // one pick.
        cigar.jjw.com.cigarvip.cigar.Screens.pick(publish, grid.findViewHolderForAdapterPosition(0).itemView,
                cigar.jjw.com.cigarvip.cigar.Screens.picture("a.jpg"), cigar.jjw.com.cigarvip.cigar.Screens.picture("b.jpg"));
        pause();
        publish.findViewById(R.id.title_rightTv).performClick();
        waitToast(R.string.text_publishsuccess);
        JsonObject post = server.state.where("posts", "upkId", "1", "content", "两支新到的雪茄").get(0);
        // Two fileUrls in the post and two stored files mean each picture is uploaded exactly
        // once.
        assertEquals(2, post.getAsJsonArray("fileUrls").size());
        assertEquals(2, server.state.files.size());
    }

    /** The picker, which can also take a photo, stays closed when the user allows the pictures but not the camera. */
    @Test
    public void pickerStaysClosedWithoutTheCamera() {
        logIn("cigarfan", "abc123");
        MainActivity main = openMain();
        main.findViewById(R.id.ab_publishpost).performClick();
        Activity publish = follow(main);
        RecyclerView grid = publish.findViewById(R.id.gridView_publishpost);
        pause();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tile press asks for permissions instead of opening the picker, and the request is
        // captured so its code and names can be answered by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(publish).getLastRequestedPermission();
        // Storage is requested before camera, and the result array passed below follows that same
        // order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // Granting storage in the shadow application keeps the app's own permission checks
        // consistent with the granted result delivered next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant array answers storage as granted and camera as denied, and that mixed answer
        // must lead to the settings toast, not the picker.
        publish.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The last screen started for a result is still the host's permission question, not the picker.
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(publish).peekNextStartedActivityForResult().intent.getAction());
        waitToast("请前往设置界面打开读取照片和拍照权限");
    }
}
