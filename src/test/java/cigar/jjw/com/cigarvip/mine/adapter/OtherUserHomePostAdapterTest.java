/*
 * Checks the row menu on another user's home page. A normal user shields a post. A manager deletes
 * a post and freezes its author. openHomeOf launches UsersHomeActivity with a userPkId extra and
 * waits until its all-posts fragment holds two rows. Each action opens the row's PopupWindow, then
 * a second popup, and is confirmed with confirm. The result is then checked in the fake server's
 * tables.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import static cigar.jjw.com.cigarvip.mine.MineTestHelp.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.mine.fragment.UserAllPostFragment;

/** Another user's posts on their home page (UsersHomeActivity): shield a post; a manager deletes and freezes. */
public class OtherUserHomePostAdapterTest extends AppTestBase {

    private static RecyclerView list(UserAllPostFragment tab) {
        return tab.getView().findViewById(R.id.recycler_userhome);
    }

    /**
     * The adapter is cast to the concrete OtherUserHomePostAdapter so that getData returns the
     * post bean list without a further cast.
     */
    @SuppressWarnings("unchecked")
    private static List<PostContentBean.ContentBean> rows(UserAllPostFragment tab) {
        return ((OtherUserHomePostAdapter) list(tab).getAdapter()).getData();
    }

    /**
     * Looks the view up in whichever PopupWindow opened last. This lets a submenu opened from the
     * first popup be reached the same way.
     */
    private static View popup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    private UserAllPostFragment openHomeOf(String userPkId) {
        Intent intent = new Intent();
        intent.putExtra("userPkId", userPkId);
        UsersHomeActivity home = launch(UsersHomeActivity.class, intent);
        UserAllPostFragment all = home.getUserAllPostFragment();
        waitUntil("the user's posts", () -> rows(all).size() == 2);
        return all;
    }

    /** Shielding another user's post after confirming stores the shield. */
    @Test
    public void shieldAnotherUsersPost() {
        logIn("cigarfan", "abc123");
        UserAllPostFragment all = openHomeOf("2");
        // Post "3" is user "2"'s first row, so it is the one the menu acts on.
        assertEquals("3", rows(all).get(0).getPkId());

        row(list(all), 0).findViewById(R.id.tv_postmore).performClick();
        popup(R.id.tv_shield).performClick();
        popup(R.id.btn_shield_post).performClick();
        confirm();
        waitToast(R.string.text_shieldsuccess);
        waitUntil("the shield", () -> !server.state.where("postShields", "mpkId", "3", "upkId", "1").isEmpty());
    }

    /** A manager deletes another user's post (the manager's own post count stays) and freezes the author. */
    @Test
    public void managerDeletesAPostAndFreezesItsAuthor() {
        logIn("manager01", "admin123");
        CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
        // The manager's own post count is read before the delete, to show later that deleting
        // someone else's post leaves it unchanged.
        String ownCount = app.getUserInfo().getTotalMsg();
        UserAllPostFragment all = openHomeOf("1");

        row(list(all), 0).findViewById(R.id.tv_postmore).performClick();
        popup(R.id.tv_adminoperat).performClick();
        popup(R.id.btn_admin_delete).performClick();
        confirm();
        waitUntil("the row to go", () -> rows(all).size() == 1);
        // Row 0 of user "1"'s home is post "4", and the delete has to remove it from the server as
        // well as from the list.
        waitUntil("the delete", () -> server.state.find("posts", "pkId", "4") == null);
        assertEquals(ownCount, app.getUserInfo().getTotalMsg());

        // After the delete, only one row remains, and the admin menu opened on it offers 冻结用户.
        row(list(all), 0).findViewById(R.id.tv_postmore).performClick();
        popup(R.id.tv_adminoperat).performClick();
        assertEquals("冻结用户", ((TextView) popup(R.id.btn_admin_freeze)).getText().toString());
        popup(R.id.btn_admin_freeze).performClick();
        confirm();
        waitToast("操作成功！");
        // The freeze sets user "1"'s status on the server to "2".
        waitUntil("the freeze", () -> "2".equals(server.state.find("users", "pkId", "1").get("status").getAsString()));
    }
}
