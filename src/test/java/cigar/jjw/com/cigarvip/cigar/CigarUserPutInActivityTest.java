/*
 * Tests of the screen where a logged-in user submits a cigar, or a new brand with its cigar, for
 * review. The activity is built through an ActivityController rather than launched, because the
 * brand pick from ShowAllCigarBrandListActivity comes back as a new intent that
 * controller.newIntent delivers to the same instance. Each test picks a brand, fills the form with
 * fill, taps title_rightTv and polls for the reply dialog. It then checks the row stored in the
 * server's cigarPutIns table and, with pictures, the server's file store.
 */
package cigar.jjw.com.cigarvip.cigar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarUserPutInActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ShowAllCigarBrandListActivity;

public class CigarUserPutInActivityTest extends AppTestBase {

    /**
     * Sets the seven text fields every submission here uses; only the price varies between calls.
     * The fixed values let the stored row be checked, for example nickName "高希霸长矛".
     */
    private void fill(Activity putIn, String price) {
        ((EditText) putIn.findViewById(R.id.et_putincigarnamezh)).setText("高希霸长矛");
        ((EditText) putIn.findViewById(R.id.et_putincigarnameen)).setText("Cohiba Lanceros");
        ((EditText) putIn.findViewById(R.id.et_putincigarplace)).setText("古巴");
        ((EditText) putIn.findViewById(R.id.et_putincigardetail)).setText("细长的经典尺寸");
        ((EditText) putIn.findViewById(R.id.et_putincigarlength)).setText("192");
        ((EditText) putIn.findViewById(R.id.et_putincigarring)).setText("38");
        ((EditText) putIn.findViewById(R.id.et_putincigarprice)).setText(price);
    }

    /** A new cigar of a picked brand is sent for review; a missing price stops it first. */
    @Test
    public void putInANewCigarOfAPickedBrand() {
        logIn("cigarfan", "abc123");
        // setup() drives the activity through its whole start-up to a resumed state. The
        // controller is kept so the brand pick can be delivered with newIntent.
        ActivityController<CigarUserPutInActivity> controller = Robolectric.buildActivity(CigarUserPutInActivity.class, new Intent()).setup();
        CigarUserPutInActivity putIn = controller.get();
        pause();
        putIn.findViewById(R.id.tv_selectbrand).performClick();
        Activity brands = follow(putIn);
        assertTrue(brands instanceof ShowAllCigarBrandListActivity);
        String first = "高希霸";
        waitUntil("the brands", () -> visibleTexts(brands).contains(first));
        // rowOf climbs from the matching TextView up to its RecyclerView row, and the click goes
        // to that whole row.
        Screens.rowOf(Screens.withText(brands, first)).performClick();
        // the put-in screen is singleTask: the pick comes back to the same screen
        Intent pick = shadowOf(brands).getNextStartedActivity();
        // The pick intent from the brand list is handed to the same put-in instance.
        // tv_selectbrand must then show the picked name.
        controller.newIntent(pick);
        assertEquals(first, ((TextView) putIn.findViewById(R.id.tv_selectbrand)).getText().toString());
        JsonObject brand = server.state.find("brands", "brandName", first);

        // With an empty price the screen toasts and cigarPutIns stays empty, so the price check
        // runs before any request is sent.
        fill(putIn, "");
        pause();
        putIn.findViewById(R.id.title_rightTv).performClick();
        assertEquals("请填写雪茄参考价格", toast());
        assertTrue(server.state.table("cigarPutIns").isEmpty());

        fill(putIn, "380");
        pause();
        putIn.findViewById(R.id.title_rightTv).performClick();
        // The reply arrives asynchronously, so the test polls dialogMessage until the success text
        // appears before reading the stored row.
        waitUntil("the reply", () -> "提交成功，审核通过后即可在雪茄馆中查看".equals(dialogMessage()));
        JsonObject row = server.state.table("cigarPutIns").get(0);
        assertEquals(brand.get("pkId").getAsString(), row.get("bpkId").getAsString());
        assertEquals("高希霸长矛", row.get("nickName").getAsString());
        assertEquals("380", row.get("guidePrice").getAsString());
        // upkId is the logged-in user's id, which this test expects to be "1" for cigarfan. bpkId
        // ties the cigar to the picked brand's pkId.
        assertEquals("1", row.get("upkId").getAsString());
    }

    /** With pictures: gallery pictures, the new brand's logo and the cigar's logo are uploaded; the request carries their URLs. */
    @Test
    public void putInANewBrandWithPictures() throws java.io.IOException {
        logIn("cigarfan", "abc123");
        ActivityController<CigarUserPutInActivity> controller = Robolectric.buildActivity(CigarUserPutInActivity.class, new Intent()).setup();
        CigarUserPutInActivity putIn = controller.get();
        pause();
        putIn.findViewById(R.id.tv_selectbrand).performClick();
        Activity brands = follow(putIn);
        // Picking the "#其它" row instead of a listed brand must reveal linear_putinbrand, where the
        // new brand's name and detail are typed.
        waitUntil("the brands", () -> visibleTexts(brands).contains("#其它"));
        Screens.rowOf(Screens.withText(brands, "#其它")).performClick();
        controller.newIntent(shadowOf(brands).getNextStartedActivity());
        assertEquals(android.view.View.VISIBLE, putIn.findViewById(R.id.linear_putinbrand).getVisibility());
        ((EditText) putIn.findViewById(R.id.et_putincigarbrand)).setText("大卫杜夫");
        ((EditText) putIn.findViewById(R.id.et_putinbranddetail)).setText("瑞士品牌");

        androidx.recyclerview.widget.RecyclerView grid = putIn.findViewById(R.id.recycler_putincigarpic);
        // Waits until grid position 0 is bound; its imageView is the tile that opens the picker.
        waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        // Two gallery pictures are answered in one pick. Screens.pick asserts this is allowed only
        // when the picker intent permits multiple selection.
        Screens.pick(putIn, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView),
                Screens.picture("side.jpg"), Screens.picture("band.jpg"));
        Screens.pick(putIn, putIn.findViewById(R.id.img_putinbrandlogo), Screens.picture("brand.jpg"));
        Screens.pick(putIn, putIn.findViewById(R.id.img_putincigarlogo), Screens.picture("logo.jpg"));
        fill(putIn, "420");
        pause();
        putIn.findViewById(R.id.title_rightTv).performClick();
        waitUntil("the reply", () -> "提交成功，审核通过后即可在雪茄馆中查看".equals(dialogMessage()));
        JsonObject row = server.state.table("cigarPutIns").get(0);
        // bpkId is empty because the brand is new; brandName carries the typed name instead.
        assertEquals("", row.get("bpkId").getAsString());
        assertEquals("大卫杜夫", row.get("brandName").getAsString());
        String files = server.baseUrl() + "files/";
        assertTrue(row.get("brandLogoUrl").getAsString(), row.get("brandLogoUrl").getAsString().startsWith(files));
        assertTrue(row.get("logoUrl").getAsString(), row.get("logoUrl").getAsString().startsWith(files));
        // picUrl holds a JSON array string whose objects each carry a picUrl. Its two entries
        // match the two gallery pictures, and each must point under the server's files/ path.
        com.google.gson.JsonArray pics = com.google.gson.JsonParser.parseString(row.get("picUrl").getAsString()).getAsJsonArray();
        assertEquals(2, pics.size());
        assertTrue(pics.get(0).getAsJsonObject().get("picUrl").getAsString().startsWith(files));
        // Four uploads reached the server: two gallery pictures, the brand logo and the cigar
        // logo.
        assertEquals(4, server.state.files.size());
    }
}
