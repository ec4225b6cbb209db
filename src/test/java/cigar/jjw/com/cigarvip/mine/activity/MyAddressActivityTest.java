/*
 * Adds, edits and deletes receiving addresses for user 1 through MyAddressActivity and
 * AddAddressActivity, checking each step against the server's addresses table. A second test shows
 * that a request with missing fields is refused and stores nothing.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class MyAddressActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Job: add a receiving address (region from the picker), then edit it, then delete it. */
    @Test
    public void addEditAndDeleteAnAddress() {
        Activity list = launch(MyAddressActivity.class, new Intent().putExtra("fromActivity", "PersonalData"));
        Mine.tap(list, R.id.relative_addaddress);
        Activity add = follow(list);
        type(add, R.id.et_nickname, "张三");
        type(add, R.id.et_mobile, "13900000000");
        type(add, R.id.et_detailaddress, "科技园1号");
        // The test confirms whatever region the picker offers without choosing one, so it only
        // asserts that some region text was filled in and that the server stored the same string.
        Mine.tap(add, R.id.et_personalcity);
        Dialog picker = ShadowDialog.getLatestDialog();
        Mine.tap(picker.findViewById(R.id.btn_cityconfirm));
        String region = Mine.shown(add, R.id.et_personalcity);
        assertTrue(region, region.length() > 0);
        Mine.tap(add, R.id.title_rightTv);
        waitToast(R.string.text_updatesuccess);
        // This list is read once and reused after the edit, so the check there expects the server
        // to update this same row object.
        List<JsonObject> rows = server.state.where("addresses", "upkId", "1");
        assertEquals(1, rows.size());
        assertEquals("张三", rows.get(0).get("uName").getAsString());
        assertEquals(region, rows.get(0).get("uRegion").getAsString());

        // back on the list (which is PersonalData's): the row is shown; tapping it edits it
        Activity list2 = launch(MyAddressActivity.class, new Intent().putExtra("fromActivity", "PersonalData"));
        RecyclerView recycler = list2.findViewById(R.id.recycler_myaddress);
        waitUntil("the address row", () -> recycler.getAdapter().getItemCount() == 1);
        Mine.tapRow(recycler, 0);
        Activity edit = follow(list2);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());
        type(edit, R.id.et_nickname, "李四");
        Mine.tap(edit, R.id.title_rightTv);
        // The edit is judged done once the screen finishes, not by a toast.
        waitUntil("the update", () -> edit.isFinishing());
        assertEquals("李四", rows.get(0).get("uName").getAsString());

        // The delete screen receives a hand-built addressData JSON carrying the stored pkId, so
        // the delete request targets that row.
        Activity edit2 = launch(AddAddressActivity.class, new Intent().putExtra("addressData",
                "{\"pkId\":\"" + rows.get(0).get("pkId").getAsString() + "\",\"uName\":\"李四\"}"));
        Mine.tap(edit2, R.id.btn_delete);
        waitToast(R.string.text_deletesuccess);
        assertTrue(server.state.where("addresses", "upkId", "1").isEmpty());
    }

    /** Rules: a missing field is refused by the server (-1 → request_param_error) and nothing is stored. */
    @Test
    public void anIncompleteAddressIsRefused() {
        // Only the name is filled in; the server answers -1, which the screen shows as
        // request_param_error, and the table stays empty.
        Activity add = launch(AddAddressActivity.class, new Intent());
        type(add, R.id.et_nickname, "张三");
        Mine.tap(add, R.id.title_rightTv);
        waitToast(R.string.request_param_error);
        assertTrue(server.state.table("addresses").isEmpty());
    }
}
