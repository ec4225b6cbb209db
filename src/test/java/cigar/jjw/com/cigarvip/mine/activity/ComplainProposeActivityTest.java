/*
 * Sends a complaint through ComplainProposeActivity with two gallery pictures, reusing
 * FeedBackActivityTest's picture and pick helpers. The screen must first refuse an empty text. It
 * must then upload both pictures and store one feedbacks row with portType 1 and a JSON array of
 * two entries in netUrls. Success is shown as text_complainsuccess in a dialog, and confirming
 * that dialog finishes the screen.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class ComplainProposeActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Job: send a complaint with two pictures; the server keeps it (portType 1) with both uploaded pictures. */
    @Test
    public void sendAComplaintWithPictures() throws IOException {
        Activity complain = launch(ComplainProposeActivity.class, new Intent());
        RecyclerView grid = complain.findViewById(R.id.recycler_complainpic);
        FeedBackActivityTest.pick(complain, grid, FeedBackActivityTest.picture("a.jpg"), FeedBackActivityTest.picture("b.jpg"));
        // Three grid items are the two pictures plus the trailing add tile.
        assertEquals(3, grid.getAdapter().getItemCount());
        Mine.tap(complain, R.id.title_rightTv);
        assertEquals(text(R.string.text_answercontentnotnull), toast());
        ((EditText) complain.findViewById(R.id.et_publish_complain)).setText("帖子里有广告");
        Mine.tap(complain, R.id.title_rightTv);
        // The answer comes as a dialog only after the uploads and the request finish, so the test
        // waits for its message.
        waitUntil("the answer", () -> dialogMessage() != null);
        assertEquals(text(R.string.text_complainsuccess), dialogMessage());
        JsonObject row = Mine.one(server.state.where("feedbacks", "upkId", "1"));
        assertEquals("帖子里有广告", row.get("content").getAsString());
        assertEquals("1", row.get("portType").getAsString());
        JsonArray pics = JsonParser.parseString(row.get("netUrls").getAsString()).getAsJsonArray();
        assertEquals(2, pics.size());
        // The fake server must hold exactly two uploaded files, one for each picture.
        assertEquals(2, server.state.files.size());
        confirm();
        assertTrue(complain.isFinishing());
    }
}
