/*
 * Tests the feedback screen, whose picture grid ends in an add tile that starts a picker for a
 * result. picture writes a small JPEG into the cache directory, and pick answers the picker with
 * one or more URIs as clip data; both are package-visible and the complaint test reuses them. The
 * tests send feedback and check the stored row and uploaded file. They also check refusals, the
 * add tile after a cancel and a delete, and the route from the contact-service entry to the
 * service account's home and chat.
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
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class FeedBackActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns a file URI to a 40×30 JPEG written under the given name; calling it again with the
     * same name overwrites that file.
     */
    static Uri picture(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff885533);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the picker (started for a result by the add tile) with the given pictures. */
    static void pick(Activity screen, RecyclerView grid, Uri... uris) {
        // The add tile is the last grid position, found from the current count: with one picture
        // already present it sits at position 1.
        int last = grid.getAdapter().getItemCount() - 1;
        AppTestBase.waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(last) != null);
        Mine.tap(grid.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.imageView));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent data = new Intent();
        // The first URI starts the clip and the rest are added as items, so uris must hold at
        // least one; an empty call fails at uris[0].
        ClipData clip = ClipData.newRawUri("p", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        data.setClipData(clip);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data);
        // Idling the main looper runs the work the result posts, so the grid count has been
        // updated when pick returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Job: send feedback with a picture; the server keeps the text and the uploaded picture's URL. */
    @Test
    public void sendFeedbackWithAPicture() throws IOException {
        Activity feedback = launch(FeedBackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.et_publish_context)).setText("希望增加夜间模式");
        RecyclerView grid = feedback.findViewById(R.id.recycler_feedbackpic);
        pick(feedback, grid, picture("a.jpg"));
        // Two items are the one picture plus the add tile.
        assertEquals(2, grid.getAdapter().getItemCount());
        Mine.tap(feedback, R.id.title_rightTv);
        waitUntil("the thanks", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        JsonObject row = Mine.one(server.state.where("feedbacks", "upkId", "1"));
        assertEquals("希望增加夜间模式", row.get("content").getAsString());
        // Plain feedback is stored with portType 0, while the complaint screen stores 1.
        assertEquals("0", row.get("portType").getAsString());
        // fileUrls is a JSON string holding an array of objects; the first object's picUrl must be
        // an upload URL from the fake server.
        String url = com.google.gson.JsonParser.parseString(row.get("fileUrls").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("picUrl").getAsString();
        assertTrue(url, url.startsWith(server.baseUrl() + "files/up"));
        assertEquals(1, server.state.files.size());
        confirm();
        assertTrue(feedback.isFinishing());
    }

    /** Rules: empty text → text_answercontentnotnull and nothing sent; the add tile comes back after a cancelled pick and after a delete. */
    @Test
    public void emptyFeedbackIsRefusedAndTheAddTileStays() throws IOException {
        // The fromActivity extra sets the title, which is read back on the next line.
        Activity feedback = launch(FeedBackActivity.class, new Intent().putExtra("fromActivity", "联系客服"));
        assertTrue(Mine.shown(feedback, R.id.title_name).equals("联系客服"));
        Mine.tap(feedback, R.id.title_rightTv);
        assertEquals(text(R.string.text_answercontentnotnull), toast());
        assertTrue(server.state.table("feedbacks").isEmpty());

        RecyclerView grid = feedback.findViewById(R.id.recycler_feedbackpic);
        Mine.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView));
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // A cancelled pick must leave only the add tile, so the count stays 1.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, grid.getAdapter().getItemCount());

        pick(feedback, grid, picture("a.jpg"), picture("b.jpg"));
        assertEquals(3, grid.getAdapter().getItemCount());
        waitUntil("the picture row", () -> grid.findViewHolderForAdapterPosition(0) != null);
        // Deleting the first picture drops the count from 3 to 2: one picture plus the add tile.
        Mine.tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_onpicturedelete));
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    /** 联系客服 → 在线客服: the service account (signed in to chat once on this device) has a home page and a chat. */
    @Test
    public void contactTheServiceAccount() {
        // Each account is logged in and MainActivity started so it signs in to the chat service,
        // and the wait compares the chat user name with the pair's second entry. Ending with the
        // regular user leaves that user signed in for the steps below.
        for (String[] user : new String[][]{{"service01", "ad15a4c0793f43b6962dc9b429642af9"}, {"cigarfan", "1"}}) {
            logIn(user[0], "abc123");
            Mine.start(cigar.jjw.com.cigarvip.main.MainActivity.class, new Intent());
            waitUntil("the chat sign-in", () -> user[1].equals(cn.jpush.im.android.api.JMessageClient.getMyInfo().getUserName()));
        }
        Activity feedback = launch(FeedBackActivity.class, new Intent().putExtra("fromActivity", "联系客服"));
        Mine.tap(feedback, R.id.btn_onLine);
        Activity home = follow(feedback);
        // The screen started by btn_onLine must show 在线客服 once its data loads.
        waitUntil("the service's home", () -> visibleTexts(home).contains("在线客服"));
        Mine.tap(home, R.id.tv_userhometochat);
        waitUntil("the chat screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        // The chat screen started from that home page must have 在线客服 as its title.
        assertEquals("在线客服", Mine.shown(follow(home), R.id.title_name));
    }
}
