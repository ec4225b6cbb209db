package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zyyoona7.picker.DatePickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.Screens;

public class AddCigarToMyBoxActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** As CigarDetail1Activity opens it for one cigar. */
    private Activity openFor(String cpkId, String name) {
        return launch(AddCigarToMyBoxActivity.class, new Intent().putExtra("cigarName", name)
                .putExtra("cigarType", "0").putExtra("cpkId", cpkId));
    }

    /** Picks a date some years back (the picker offers no later year than this one). */
    private static void pickDate(Activity add, int yearsAhead) {
        Mine.tap(add, R.id.tv_addcigartime);
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePickerView dpv = picker.findViewById(R.id.dpv_default);
        dpv.setSelectedYear(Calendar.getInstance().get(Calendar.YEAR) + yearsAhead);
        Mine.tap(picker.findViewById(R.id.tv_dateconfirm));
    }

    private static void fill(Activity add, String batching, String story) {
        ((EditText) add.findViewById(R.id.et_addcigerbatching)).setText(batching);
        ((EditText) add.findViewById(R.id.et_addcigarstory)).setText(story);
    }

    /** Job: add a cigar to my box (date, pairing, story); the box then lists it and its detail shows it. */
    @Test
    public void addACigarToMyBox() {
        Activity add = openFor("1", "高希霸世纪六号");
        assertEquals("高希霸世纪六号", Mine.shown(add, R.id.tv_addcigarname));
        pickDate(add, -1);
        fill(add, "威士忌", "第一次抽古巴雪茄");
        Mine.tap(add, R.id.title_rightTv);
        waitToast("收藏成功");
        assertTrue(add.isFinishing());
        JsonObject row = Mine.one(server.state.where("cigarCollects", "upkId", "1"));
        assertEquals("1", row.get("cpkId").getAsString());
        assertEquals("威士忌", row.get("batching").getAsString());
        assertEquals("第一次抽古巴雪茄", row.get("remark").getAsString());

        Activity box = launch(AllCigarCollectActivity.class, new Intent().putExtra("uPkid", "1").putExtra("boxUserName", "雪茄客"));
        RecyclerView list = box.findViewById(R.id.recyclerView);
        waitUntil("the box row", () -> list.getAdapter().getItemCount() >= 1);
        Mine.tapRow(list, 0);
        Activity detail = follow(box);
        waitUntil("the detail", () -> Mine.shown(detail, R.id.tv_sigarbrandname).equals("高希霸世纪六号"));
        assertTrue(visibleTexts(detail).contains("第一次抽古巴雪茄"));
    }

    /** Job: after choosing 其它 the typed name is the cigar added, not a cigar chosen before. */
    @Test
    public void addACigarByItsTypedName() {
        Screens.startMain();
        ActivityController<AddCigarToMyBoxActivity> c = Mine.start(AddCigarToMyBoxActivity.class, new Intent());
        AddCigarToMyBoxActivity add = c.get();
        c.newIntent(new Intent().putExtra("cigarname", "高希霸世纪六号"));
        Mine.tap(add, R.id.tv_addcigarname);
        Activity brands = follow(add);
        waitUntil("the brands", () -> visibleTexts(brands).contains("高希霸"));
        Screens.rowOf(Screens.withText(brands, "高希霸")).performClick();
        Activity cigars = follow(brands);
        waitUntil("the other row", () -> visibleTexts(cigars).contains("其它"));
        Screens.rowOf(Screens.withText(cigars, "其它")).performClick();
        c.newIntent(Mine.next(cigars, AddCigarToMyBoxActivity.class));
        ((EditText) add.findViewById(R.id.et_addcigarname)).setText("高希霸罗布图");
        fill(add, "咖啡", "手写的名字");
        Mine.tap(add, R.id.title_rightTv);
        waitToast("收藏成功");
        assertEquals("2", Mine.one(server.state.where("cigarCollects", "upkId", "1")).get("cpkId").getAsString());
    }

    /** Rules: an empty pairing or story is refused; a cigar already in the box → text_cigarisadded. */
    @Test
    public void addingIsChecked() {
        Activity add = openFor("2", "高希霸罗布图");
        pickDate(add, -1);
        fill(add, "", "故事");
        Mine.tap(add, R.id.title_rightTv);
        assertEquals(text(R.string.text_batchingnotnull), toast());
        fill(add, "咖啡", "");
        Mine.tap(add, R.id.title_rightTv);
        assertEquals(text(R.string.text_storenotnull), toast());
        assertTrue(server.state.table("cigarCollects").isEmpty());

        fill(add, "咖啡", "故事");
        Mine.tap(add, R.id.title_rightTv);
        waitToast("收藏成功");
        Activity again = openFor("2", "高希霸罗布图");
        pickDate(again, -1);
        fill(again, "茶", "再来一次");
        Mine.tap(again, R.id.title_rightTv);
        waitToast(R.string.text_cigarisadded);
        assertEquals(1, server.state.table("cigarCollects").size());
    }

    /** With no date chosen the date is today's, which passes the not-later-than-today check. */
    @Test
    public void addingWithNoDate() {
        Activity add = openFor("1", "高希霸世纪六号");
        fill(add, "威士忌", "无日期");
        Mine.tap(add, R.id.title_rightTv);
        waitToast("收藏成功");
    }

    /** Job: a draft kept for one cigar, opened again from the box, is sent for that cigar; afterwards the form is empty. */
    @Test
    public void sendAKeptDraft() {
        Screens.startMain();
        Activity add = openFor("1", "高希霸世纪六号");
        fill(add, "威士忌", "草稿里的故事");
        Mine.tap(add, R.id.title_back);
        confirm();
        Activity again = launch(AddCigarToMyBoxActivity.class, new Intent());
        assertEquals("高希霸世纪六号", Mine.shown(again, R.id.tv_addcigarname));
        Mine.tap(again, R.id.title_rightTv);
        waitToast("收藏成功");
        JsonObject row = Mine.one(server.state.where("cigarCollects", "upkId", "1"));
        assertEquals("1", row.get("cpkId").getAsString());
        assertEquals("草稿里的故事", row.get("remark").getAsString());

        Activity next = launch(AddCigarToMyBoxActivity.class, new Intent());
        assertEquals(text(R.string.text_choosecigar), Mine.shown(next, R.id.tv_addcigarname));
        assertEquals("", ((EditText) next.findViewById(R.id.et_addcigarstory)).getText().toString());
    }

    /** Job: delete a cigar from my box on its detail screen (owner only). */
    @Test
    public void deleteACigarFromMyBox() {
        Activity add = openFor("3", "蒙特克里斯托2号");
        pickDate(add, -1);
        fill(add, "朗姆酒", "好抽");
        Mine.tap(add, R.id.title_rightTv);
        waitToast("收藏成功");
        String pkId = Mine.one(server.state.where("cigarCollects", "upkId", "1")).get("pkId").getAsString();

        Activity other = launch(MyCigarBoxDetailActivity.class, new Intent().putExtra("cPkid", pkId)
                .putExtra("uPkid", "2").putExtra("boxUserName", "管理员"));
        waitUntil("the detail", () -> Mine.shown(other, R.id.tv_sigarbrandname).equals("蒙特克里斯托2号"));
        assertEquals(android.view.View.GONE, other.findViewById(R.id.linear_mycigarboxbottom).getVisibility());

        Activity detail = launch(MyCigarBoxDetailActivity.class, new Intent().putExtra("cPkid", pkId)
                .putExtra("uPkid", "1").putExtra("boxUserName", "雪茄客"));
        waitUntil("the detail", () -> Mine.shown(detail, R.id.tv_sigarbrandname).equals("蒙特克里斯托2号"));
        Mine.tap(detail, R.id.tv_mycigardetailsdelete);
        waitToast("删除成功");
        assertTrue(detail.isFinishing());
        assertTrue(server.state.table("cigarCollects").isEmpty());
    }

    /** Job: edit a cigar in my box from its detail screen (the form comes filled in); the server keeps the change. */
    @Test
    public void editACigarInMyBox() {
        Activity add = openFor("4", "蒙特克里斯托埃德蒙多");
        pickDate(add, -2);
        fill(add, "红酒", "初版故事");
        Mine.tap(add, R.id.title_rightTv);
        waitToast("收藏成功");
        JsonObject row = Mine.one(server.state.where("cigarCollects", "upkId", "1"));
        long smoked = row.get("smokeDate").getAsLong();

        Activity detail = launch(MyCigarBoxDetailActivity.class, new Intent().putExtra("cPkid", row.get("pkId").getAsString())
                .putExtra("uPkid", "1").putExtra("boxUserName", "雪茄客"));
        waitUntil("the detail", () -> Mine.shown(detail, R.id.tv_sigarbrandname).equals("蒙特克里斯托埃德蒙多"));
        Mine.tap(detail, R.id.tv_mycigardetailschange);
        Intent toEdit = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity edit = launch(AddCigarToMyBoxActivity.class, toEdit);
        assertEquals("初版故事", ((EditText) edit.findViewById(R.id.et_addcigarstory)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(smoked)),
                Mine.shown(edit, R.id.tv_addcigartime));
        fill(edit, "红酒", "改过的故事");
        Mine.tap(edit, R.id.title_rightTv);
        waitToast(R.string.text_changesuccess);
        assertEquals("改过的故事", row.get("remark").getAsString());
        assertEquals(smoked, row.get("smokeDate").getAsLong());
    }

    /** Job: leave the form half filled and keep it as a draft; opening the screen again brings it back. */
    @Test
    public void keepADraft() {
        Activity add = launch(AddCigarToMyBoxActivity.class, new Intent());
        fill(add, "咖啡", "还没写完");
        Mine.tap(add, R.id.title_back);
        confirm();
        assertTrue(add.isFinishing());
        Activity again = launch(AddCigarToMyBoxActivity.class, new Intent());
        assertEquals("咖啡", ((EditText) again.findViewById(R.id.et_addcigerbatching)).getText().toString());
        assertEquals("还没写完", ((EditText) again.findViewById(R.id.et_addcigarstory)).getText().toString());
    }

    /** A cigar already in the box: the form stays, and its add-picture tile still opens the picker. */
    @Test
    public void alreadyInTheBoxKeepsTheAddTile() throws java.io.IOException {
        Activity add = openFor("2", "高希霸罗布图");
        fill(add, "咖啡", "故事");
        Mine.tap(add, R.id.title_rightTv);
        waitToast("收藏成功");
        Activity again = openFor("2", "高希霸罗布图");
        fill(again, "茶", "再来一次");
        Mine.tap(again, R.id.title_rightTv);
        waitToast(R.string.text_cigarisadded);
        RecyclerView grid = again.findViewById(R.id.gridView_addcigarpicture);
        pause();
        waitUntil("the add tile", () -> grid.findViewHolderForAdapterPosition(0) != null);
        Screens.pick(again, grid.findViewHolderForAdapterPosition(0).itemView, Screens.picture("band.jpg"));
        assertEquals(2, grid.getAdapter().getItemCount()); // the picture and the add tile
    }
}
