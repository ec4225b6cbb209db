/*
 * Tests the two feedback screens opened from a cigar's more menu: the correction with ticked
 * kinds, and the supplement. Both post a row to the server's cigarSupplements table, and
 * csPortType tells the two apart. Pictures picked through Screens.pick are uploaded first. Their
 * served URLs then go with the row as a JSON string in fileUrls. Each test checks the stored row
 * and the screen's visible response.
 */
package cigar.jjw.com.cigarvip.cigar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarInfoCorrectionActivity;
import cigar.jjw.com.cigarvip.cigar.activity.CigarInfoSupplementActivity;

public class CigarInfoCorrectionActivityTest extends AppTestBase {

    /**
     * The right title button opens a popup menu; clicking an item starts a screen, which follow
     * then runs.
     */
    private Activity fromMoreMenu(CigarDetail1Activity detail, int item) {
        pause();
        detail.findViewById(R.id.btn_rightBtn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pause();
        menu.getContentView().findViewById(item).performClick();
        return follow(detail);
    }

    /** A correction of a cigar with the kinds ticked is stored for review. */
    @Test
    public void reportAnErrorInACigar() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = Screens.openDetail(server, "3");
        // The menu item tv_popshare leads to the correction screen.
        Activity correction = fromMoreMenu(detail, R.id.tv_popshare);
        assertTrue(correction instanceof CigarInfoCorrectionActivity);

        pause();
        correction.findViewById(R.id.title_rightTv).performClick();
        // Sending with no content is refused with a toast, before anything is stored.
        assertEquals("内容不能为空", toast());

        ((CheckBox) correction.findViewById(R.id.correction_cb2)).setChecked(true);
        ((CheckBox) correction.findViewById(R.id.correction_cb0)).setChecked(true);
        ((EditText) correction.findViewById(R.id.correction_content)).setText("环径应为52");
        pause();
        correction.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the thanks", () -> "提交成功，感谢您的反馈，我们会尽快核实".equals(dialogMessage()));
        JsonObject row = server.state.table("cigarSupplements").get(0);
        assertEquals("3", row.get("cpkId").getAsString());
        assertEquals("环径应为52", row.get("content").getAsString());
        // The kinds are stored in the order they were ticked, 2 then 0, not in numeric order.
        assertEquals("[2, 0]", row.get("supplementType").getAsString());
        // Type 1 marks a correction; the supplement test below stores 0.
        assertEquals("1", row.get("csPortType").getAsString());
        // Confirming the thanks dialog closes the screen.
        confirm();
        waitUntil("the screen to close", correction::isFinishing);
    }

    /** A supplement of a cigar's information is stored as the other kind. */
    @Test
    public void supplementACigarsInformation() {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = Screens.openDetail(server, "3");
        // The menu item tv_popinform leads to the supplement screen.
        Activity supplement = fromMoreMenu(detail, R.id.tv_popinform);
        assertTrue(supplement instanceof CigarInfoSupplementActivity);
        ((EditText) supplement.findViewById(R.id.supplement_content)).setText("茄衣产自比那尔德里奥");
        pause();
        supplement.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the supplement", () -> !server.state.table("cigarSupplements").isEmpty());
        JsonObject row = server.state.table("cigarSupplements").get(0);
        assertEquals("0", row.get("csPortType").getAsString());
        assertEquals("茄衣产自比那尔德里奥", row.get("content").getAsString());
    }

    /** With pictures: two picked pictures are uploaded and their served URLs go with the correction. */
    @Test
    public void correctionWithPictures() throws java.io.IOException {
        logIn("cigarfan", "abc123");
        // The correction screen is launched directly with the cigar's pkId, skipping the detail.
        Activity correction = launch(CigarInfoCorrectionActivity.class, new android.content.Intent().putExtra("cpkId", "3"));
        androidx.recyclerview.widget.RecyclerView grid = correction.findViewById(R.id.recycler_correction);
        // Position 0 holds the add tile while no picture is picked.
        waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        Screens.pick(correction, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView),
                Screens.picture("band.jpg"), Screens.picture("foot.jpg"));
        assertEquals(3, grid.getAdapter().getItemCount()); // two pictures and the add tile
        ((EditText) correction.findViewById(R.id.correction_content)).setText("环标印错了");
        pause();
        correction.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the thanks", () -> "提交成功，感谢您的反馈，我们会尽快核实".equals(dialogMessage()));
        JsonObject row = server.state.table("cigarSupplements").get(0);
        // fileUrls is a JSON string holding an array of objects, one per picture, each with a
        // picUrl.
        com.google.gson.JsonArray urls = com.google.gson.JsonParser.parseString(row.get("fileUrls").getAsString()).getAsJsonArray();
        assertEquals(2, urls.size());
        for (com.google.gson.JsonElement url : urls) {
            String picUrl = url.getAsJsonObject().get("picUrl").getAsString();
            assertTrue(picUrl, picUrl.startsWith(server.baseUrl() + "files/"));
            // Each URL points into the server's files, and the file behind it was really uploaded.
            assertTrue(server.state.files.containsKey(picUrl.substring((server.baseUrl() + "files/").length())));
        }
    }

    /** A supplement keeps three pictures at most: two picked, then three more, give three shown and uploaded. */
    @Test
    public void supplementKeepsThreePicturesAtMost() throws java.io.IOException {
        logIn("cigarfan", "abc123");
        CigarDetail1Activity detail = Screens.openDetail(server, "3");
        Activity supplement = fromMoreMenu(detail, R.id.tv_popinform);
        androidx.recyclerview.widget.RecyclerView grid = supplement.findViewById(R.id.recycler_supplement);
        waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        Screens.pick(supplement, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView),
                Screens.picture("band.jpg"), Screens.picture("foot.jpg"));
        // After two pictures the add tile moves to position 2.
        waitUntil("the add tile after two pictures", () -> grid.findViewHolderForAdapterPosition(2) != null);
        Screens.pick(supplement, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView),
                Screens.picture("wrapper.jpg"), Screens.picture("box.jpg"), Screens.picture("ash.jpg"));
        // Two plus three makes five picks, but only three pictures are kept, and the add tile is
        // no longer shown.
        assertEquals(3, grid.getAdapter().getItemCount()); // three pictures, no add tile
        ((EditText) supplement.findViewById(R.id.supplement_content)).setText("补充了三张图片");
        pause();
        supplement.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the supplement", () -> !server.state.table("cigarSupplements").isEmpty());
        JsonObject row = server.state.table("cigarSupplements").get(0);
        // Only the three pictures kept are uploaded and listed.
        assertEquals(3, com.google.gson.JsonParser.parseString(row.get("fileUrls").getAsString()).getAsJsonArray().size());
    }
}
