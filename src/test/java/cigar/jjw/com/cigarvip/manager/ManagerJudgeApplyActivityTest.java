/*
 * Tests how a manager handles judge applications: approving one, refusing one with a chosen
 * reason, and browsing all judges with a name filter. Applications are put straight into
 * server.state through Applies.judgeApply, which marks the user's judgeStatus "1" and adds a row
 * with status 1. The manager01 account then logs in. Asserts read the same live rows, so the
 * server's in-place updates show without new lookups.
 */
package cigar.jjw.com.cigarvip.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.manager.activity.AllJudgeActivity;
import cigar.jjw.com.cigarvip.manager.activity.JudgeRefuseActivity;
import cigar.jjw.com.cigarvip.manager.activity.ManagerJudgeApplyActivity;

public class ManagerJudgeApplyActivityTest extends AppTestBase {

    /** Job: approve a judge application; the applicant becomes a judge. */
    @Test
    public void approvesAJudgeApplication() {
        // Returns the inserted row for user 1, which is checked after handling.
        JsonObject apply = Applies.judgeApply(server, "1");
        logIn("manager01", "admin123");
        ManagerJudgeApplyActivity list = launch(ManagerJudgeApplyActivity.class, new Intent());
        android.view.View row = Applies.row(list.findViewById(R.id.recycle_applyjudge), 0);
        assertEquals("雪茄客", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_dispose).performClick();
        // Confirming the dispose dialog approves. The negative button leads to the refusal screen
        // instead, as the next test shows.
        confirm();
        waitToast("处理成功！");
        // Approval moves the application status from 1 to 0 and the user's judgeStatus from "1" to
        // "0". Refusal moves them to 2 and "2".
        assertEquals(0, apply.get("status").getAsInt());
        assertEquals("0", server.state.find("users", "pkId", "1").get("judgeStatus").getAsString());
    }

    /** Job: reject a judge application with a reason; the applicant sees the refusal and its reason. */
    @Test
    public void rejectsAJudgeApplicationWithReasons() {
        JsonObject apply = Applies.judgeApply(server, "1");
        logIn("manager01", "admin123");
        ManagerJudgeApplyActivity list = launch(ManagerJudgeApplyActivity.class, new Intent());
        Applies.row(list.findViewById(R.id.recycle_applyjudge), 0).findViewById(R.id.btn_dispose).performClick();
        // The negative button opens the refusal screen, which follow returns.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        JudgeRefuseActivity refuse = (JudgeRefuseActivity) follow(list);
        ((CheckBox) refuse.findViewById(R.id.cb_2)).setChecked(true);
        // The publish handler is called directly with a null view.
        refuse.publishRefuse(null);
        waitToast("处理成功！");
        assertEquals(2, apply.get("status").getAsInt());
        JsonObject user = server.state.find("users", "pkId", "1");
        assertEquals("2", user.get("judgeStatus").getAsString());
        String reason = ((TextView) refuse.findViewById(R.id.tv_2)).getText().toString();
        assertTrue(user.get("judgeRemark").getAsString(), user.get("judgeRemark").getAsString().contains(reason));
    }

    /** Job: browse all judges from the applications screen, filter them by name and open one. */
    @Test
    public void listsFiltersAndOpensJudges() {
        // Makes user 1 a judge, so the full list is expected to hold two judges.
        server.state.find("users", "pkId", "1").addProperty("judgeStatus", "0");
        logIn("manager01", "admin123");
        ManagerJudgeApplyActivity applies = launch(ManagerJudgeApplyActivity.class, new Intent());
        applies.findViewById(R.id.title_rightTv).performClick();
        AllJudgeActivity all = (AllJudgeActivity) follow(applies);
        waitUntil("the judges", () -> all.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) all.findViewById(R.id.recyclerView)).getAdapter() != null
                && ((RecyclerView) all.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);

        ((TextView) all.findViewById(R.id.filter_edit)).setText("管理");
        RecyclerView judges = all.findViewById(R.id.recyclerView);
        waitUntil("the filtered list", () -> judges.getAdapter().getItemCount() == 1);
        android.view.View row = Applies.row(judges, 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_myfocusnickname)).getText().toString().endsWith("管理员"));
        row.performClick();
        // Read without waiting, since a row click starts the user home screen at once, with that
        // judge's pkId "2" as userPkId.
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(UsersHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userPkId"));
    }
}
