/*
 * Tests the report screen opened for user "2": a report with one picked picture, a three-picture
 * limit across two picks, and the rule that a reason is required. Reports are sent by calling
 * publishReportUser(null) directly. Results are read back from the server's userReports table and
 * its stored files.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class ReportUserActivityTest extends AppTestBase {

    private ReportUserActivity report;

    /** Opened as the user home's more menu opens it. */
    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
        report = launch(ReportUserActivity.class, new Intent().putExtra("nickname", "管理员").putExtra("upkId", "2"));
    }

    /** Report a user with a picture picked from the gallery; the picture is uploaded first. */
    @Test
    public void reportAUserWithAPicture() throws IOException {
        // All three permissions are granted up front, so the tile press starts an activity for
        // result whose intent is then answered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView grid = report.findViewById(R.id.recycler_reportpic);
        waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView).performClick();
        Intent picker = shadowOf(report).getNextStartedActivityForResult().intent;

        // Writes seven bytes, a PNG-like header and three more; the stored upload is later
        // expected to be exactly 7 bytes long.
        File picture = new File(report.getCacheDir(), "evidence.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Returning the file's Uri as the picker result adds the picture; idle() then lets the
        // grid refresh.
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Screens.idle();
        // Two items are the one picture plus the add tile.
        assertEquals(2, grid.getAdapter().getItemCount());

        ((CheckBox) report.findViewById(R.id.cb_2)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_reportcontent)).setText("发广告");
        // The click handler is called with a null View; it does not need the clicked view.
        report.publishReportUser(null);
        waitUntil("the report", () -> !server.state.table("userReports").isEmpty());
        JsonObject row = server.state.table("userReports").get(0);
        assertEquals("2", row.get("rUpkId").getAsString());
        // Checking cb_2 yields a stored reportType of "[2]".
        assertEquals("[2]", row.get("reportType").getAsString());
        assertEquals("发广告", row.get("content").getAsString());
        // picUrls is stored as a JSON string holding an array of objects with a picUrl field, so
        // it is parsed before it is counted.
        JsonArray pics = JsonParser.parseString(row.get("picUrls").getAsString()).getAsJsonArray();
        assertEquals(1, pics.size());
        String url = pics.get(0).getAsJsonObject().get("picUrl").getAsString();
        // The file name is the part of the URL after its last '/', and it is the key into the
        // server's stored files.
        assertEquals(7, server.state.files.get(url.substring(url.lastIndexOf('/') + 1)).length);
        waitUntil("the success dialog", () -> text(R.string.text_reportsuccessmsg).equals(dialogMessage()));
    }

    /** Pictures picked in two goes stay within three: after one, the picker takes two more. */
    @Test
    public void atMostThreePicturesOverTwoPicks() throws IOException {
        RecyclerView grid = report.findViewById(R.id.recycler_reportpic);
        waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        cigar.jjw.com.cigarvip.cigar.Screens.pick(report, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView),
                cigar.jjw.com.cigarvip.cigar.Screens.picture("a.jpg"));
        // After one picture, the add tile moves to position 1.
        waitUntil("the add tile after the picture", () -> grid.findViewHolderForAdapterPosition(1) != null);
        // Three more pictures are offered, but only two fit: 1 + 2 = 3 items. With three pictures
        // no add tile is left, so the count is 3.
        cigar.jjw.com.cigarvip.cigar.Screens.pick(report, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView),
                cigar.jjw.com.cigarvip.cigar.Screens.picture("b.jpg"), cigar.jjw.com.cigarvip.cigar.Screens.picture("c.jpg"),
                cigar.jjw.com.cigarvip.cigar.Screens.picture("d.jpg"));
        assertEquals(3, grid.getAdapter().getItemCount());

        ((CheckBox) report.findViewById(R.id.cb_1)).setChecked(true);
        report.publishReportUser(null);
        waitUntil("the report", () -> !server.state.table("userReports").isEmpty());
        JsonArray pics = JsonParser.parseString(server.state.table("userReports").get(0).get("picUrls").getAsString()).getAsJsonArray();
        assertEquals(3, pics.size());
    }

    /** A report needs a reason; without pictures it is sent alone. */
    @Test
    public void reasonNeededPicturesOptional() {
        // With no reason box checked, the report is refused with a toast and nothing is sent.
        report.publishReportUser(null);
        assertTrue(toast(), text(R.string.text_reporttypenotnull).equals(toast()));
        ((CheckBox) report.findViewById(R.id.cb_0)).setChecked(true);
        report.publishReportUser(null);
        waitUntil("the report", () -> !server.state.table("userReports").isEmpty());
        // Without pictures, picUrls is stored as the empty array "[]".
        assertEquals("[]", server.state.table("userReports").get(0).get("picUrls").getAsString());
        // No stored file name starts with "up", so a report without pictures uploads nothing.
        assertTrue(server.state.files.keySet().stream().noneMatch(n -> n.startsWith("up")));
    }
}
