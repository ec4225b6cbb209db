/*
 * Covers the social lists under the mine screen: follows and fans, add-friend search, QR scan, and
 * the blocked-users list with its search and unblocking. The link helper seeds relation rows on
 * the test server for user 1, and each test reads the screen's list adapter, taps a row and checks
 * the user pkId in the intent for UsersHomeActivity. The last test keeps the blocked list's
 * controller, so the home page's return intent reaches the same screen and its search filter.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.qrcode.activity.CaptureActivityTest;

public class MyFocusOnPeopleActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Seeds one relation row, e.g. link("follows", "1", "fupkId", "2") makes user 1 follow user 2;
     * blocks use the same helper with table userShields and key supkId.
     */
    private void link(String table, String a, String key, String b) {
        JsonObject row = new JsonObject();
        row.addProperty("upkId", a);
        row.addProperty(key, b);
        server.state.insert(table, row);
    }

    /** Job: see whom I follow, filter by name, open one's home page; my fans are listed on their own tab. */
    @Test
    public void followsAndFans() {
        // User 1 follows 2 and 3, and 2 follows 1, so the follows page expects two rows and the
        // fans page one.
        link("follows", "1", "fupkId", "2");
        link("follows", "1", "fupkId", "3");
        link("follows", "2", "fupkId", "1");
        Activity follows = launch(MyFocusOnPeopleActivity.class, new Intent().putExtra("pagetype", 0));
        assertEquals(text(R.string.text_myfocus), Mine.shown(follows, R.id.title_name));
        RecyclerView list = follows.findViewById(R.id.recyclerView);
        waitUntil("two follows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((EditText) follows.findViewById(R.id.filter_edit)).setText("管理");
        // The count is asserted without waiting, so the filter has to apply as soon as the text
        // changes; "管理" leaves only user 2.
        assertEquals(1, list.getAdapter().getItemCount());
        Mine.tapRow(list, 0);
        Intent home = Mine.next(follows, UsersHomeActivity.class);
        assertEquals("2", home.getStringExtra("userPkId"));
        ((EditText) follows.findViewById(R.id.filter_edit)).setText("");
        assertEquals(2, list.getAdapter().getItemCount());

        Activity fans = launch(MyFocusOnPeopleActivity.class, new Intent().putExtra("pagetype", 1));
        assertEquals(text(R.string.text_myfans), Mine.shown(fans, R.id.title_name));
        RecyclerView fanList = fans.findViewById(R.id.recyclerView);
        waitUntil("one fan", () -> fanList.getAdapter() != null && fanList.getAdapter().getItemCount() == 1);
        waitUntil("the fan row", () -> fanList.findViewHolderForAdapterPosition(0) != null);
        // A fan row shows the nickname after the "昵称：" prefix.
        assertEquals("昵称：管理员", ((android.widget.TextView) fanList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_myfocusnickname)).getText().toString());
    }

    /** Job: add a friend by scanning his code from the follows screen's menu; his home page opens. */
    @Test
    public void scanAUserCode() throws IOException {
        // Camera and storage permissions are granted up front, so the scanner can open without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // CaptureActivityTest.userCode is called while manager01 is logged in, and his pkId is
        // kept to check which home page the scan opens.
        String other = logIn("manager01", "admin123").getPkId();
        byte[] his = CaptureActivityTest.userCode();
        logIn("cigarfan", "abc123");
        Activity follows = launch(MyFocusOnPeopleActivity.class, new Intent().putExtra("pagetype", 0));
        Mine.tap(follows, R.id.title_rightTv);
        // The scan entry sits in the popup menu opened by the title's right button.
        Mine.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.morebtn_scan));
        CaptureActivityTest.scan(follows, his);
        assertEquals(other, Mine.next(follows, UsersHomeActivity.class).getStringExtra("userPkId"));
    }

    /** Job: search users by name on the add-friends screen and open one. */
    @Test
    public void searchUsersToAdd() {
        Activity add = launch(AddFriendsActivity.class, new Intent());
        EditText box = add.findViewById(R.id.edit_querynewfriends);
        box.setText("管理");
        PointsShopActivityTest.tapSearchIcon(box);
        RecyclerView list = add.findViewById(R.id.recyclerView_addfriends);
        waitUntil("the found user", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        Mine.tapRow(list, 0);
        assertEquals("2", Mine.next(add, UsersHomeActivity.class).getStringExtra("userPkId"));
    }

    /** Job: the blocked-users list; unblocking one (after confirming) removes it from the list and the server; none → tv_shielduserisnull. */
    @Test
    public void unblockAUser() {
        link("userShields", "1", "supkId", "2");
        Activity shields = launch(ShieldUserListActivity.class, new Intent());
        RecyclerView list = shields.findViewById(R.id.recycler_shielduser);
        waitUntil("the blocked user", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        waitUntil("row", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The row's tv_other view starts the unblock, which needs a confirm before the request
        // goes out.
        Mine.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_other));
        confirm();
        waitToast(R.string.text_cancelsuccess);
        assertTrue(server.state.table("userShields").isEmpty());
        // The list empties in place, without being reloaded.
        assertEquals(0, list.getAdapter().getItemCount());

        // A fresh launch with no blocked users shows tv_shielduserisnull.
        Activity none = launch(ShieldUserListActivity.class, new Intent());
        waitUntil("the empty text", () -> none.findViewById(R.id.tv_shielduserisnull).getVisibility() == View.VISIBLE);
    }

    /** Job: search the blocked users by name and open the one found: his home page opens. */
    @Test
    public void searchTheBlockedUsersAndOpenOne() {
        // service01's pkId is read from the server rows instead of being written into the test.
        String service = server.state.find("users", "account", "service01").get("pkId").getAsString();
        link("userShields", "1", "supkId", "2");
        link("userShields", "1", "supkId", service);
        Activity shields = launch(ShieldUserListActivity.class, new Intent());
        RecyclerView list = shields.findViewById(R.id.recycler_shielduser);
        waitUntil("the blocked users", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((EditText) shields.findViewById(R.id.filter_edit)).setText("在线");
        assertEquals(1, list.getAdapter().getItemCount());
        Mine.tapRow(list, 0);
        assertEquals(service, Mine.next(shields, UsersHomeActivity.class).getStringExtra("userPkId"));
    }

    /** Job: unblock a user found by search from his home page; back on the blocked list he is gone, in the search and after it. */
    @Test
    public void unblockFromHisHomePageWhileSearching() {
        String service = server.state.find("users", "account", "service01").get("pkId").getAsString();
        link("userShields", "1", "supkId", "2");
        link("userShields", "1", "supkId", service);
        // The controller is kept so newIntent can later hand the home page's intent to this same
        // screen.
        ActivityController<ShieldUserListActivity> c = Mine.start(ShieldUserListActivity.class, new Intent());
        RecyclerView list = c.get().findViewById(R.id.recycler_shielduser);
        waitUntil("the blocked users", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        EditText search = c.get().findViewById(R.id.filter_edit);
        search.setText("管理");
        assertEquals(1, list.getAdapter().getItemCount());
        Mine.tapRow(list, 0);
        Activity home = launch(UsersHomeActivity.class, Mine.next(c.get(), UsersHomeActivity.class));
        // The follow-state text filling in marks the profile as loaded, so the more-menu can be
        // used.
        waitUntil("the profile", () -> ((TextView) home.findViewById(R.id.tv_userhomeisfocus)).length() > 0);
        Mine.tap(home, R.id.btn_userhomemore);
        Mine.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.userhome_btn_purview));
        confirm();
        waitToast(R.string.text_cancelsuccess);
        // Only the 1→2 block is removed; the block on the service account stays.
        assertTrue(server.state.where("userShields", "upkId", "1", "supkId", "2").isEmpty());

        // The screen still has the filter "管理", so it shows no row now; clearing the filter shows
        // the one remaining blocked user.
        c.newIntent(Mine.next(home, ShieldUserListActivity.class));
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
