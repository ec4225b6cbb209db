/*
 * Drives the manager review screens against the test server: each test seeds application rows,
 * logs in, taps a list row and its dispose dialog, then checks the toast and the rows the server
 * holds. The objects Applies.postApply returns are read again after the app acts, so the checks
 * depend on them being the server's own rows.
 */
package cigar.jjw.com.cigarvip.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.manager.activity.ManagerEliteApplyActivity;
import cigar.jjw.com.cigarvip.manager.activity.ManagerMainActivity;
import cigar.jjw.com.cigarvip.manager.activity.ManagerWxApplyActivity;

public class ManagerMainActivityTest extends AppTestBase {

    /** Job: the manager opens the elite-post applications and approves one. */
    @Test
    public void approvesAnElitePostApplication() {
        // The third argument picks the kind of application: in these tests 0 is what the elite
        // list shows and 1 what the WeChat list shows.
        JsonObject apply = Applies.postApply(server, "2", 0);
        logIn("manager01", "admin123");
        ManagerMainActivity main = launch(ManagerMainActivity.class, new Intent());
        main.findViewById(R.id.relative_eliteapply).performClick();
        ManagerEliteApplyActivity list = (ManagerEliteApplyActivity) follow(main);

        RecyclerView rows = list.findViewById(R.id.recycle_aopplymsg);
        android.view.View row = Applies.row(rows, 0);
        assertEquals("雪茄客", ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_dispose).performClick();
        // Confirming the dispose dialog approves; the refuse tests press its negative button
        // instead.
        confirm();
        waitToast("处理成功！");

        assertEquals(1, apply.get("status").getAsInt());
        // The approving manager is stored by pkId, "2" for manager01.
        assertEquals("2", apply.get("disposeManager").getAsString());
        // Elite approval also marks post 2 itself with a bestDate field.
        assertTrue(server.state.find("posts", "pkId", "2").has("bestDate"));
    }

    /** WeChat-publish applications: approving sets the WeChat status; an empty list says so. */
    @Test
    public void weChatApplicationsApproveAndEmptyList() {
        logIn("manager01", "admin123");
        // This runs before any application is seeded, so the list must load empty and say so.
        ManagerEliteApplyActivity empty = launch(ManagerEliteApplyActivity.class, new Intent());
        waitToast("没有更多");
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recycle_aopplymsg)).getAdapter().getItemCount());

        JsonObject apply = Applies.postApply(server, "2", 1);
        ManagerWxApplyActivity list = launch(ManagerWxApplyActivity.class, new Intent());
        android.view.View row = Applies.row(list.findViewById(R.id.recycle_aopplymsg), 0);
        row.findViewById(R.id.btn_dispose).performClick();
        confirm();
        waitToast("处理成功！");
        assertEquals(1, apply.get("wechatStatus").getAsInt());
        // Only wechatStatus changes; status stays 0, so the two kinds of review stay apart.
        assertEquals(0, apply.get("status").getAsInt());
    }

    /** A user who is not a manager gets the server's refusal and no list. */
    @Test
    public void nonManagerIsRefused() {
        Applies.judgeApply(server, "1");
        logIn("cigarfan", "abc123");
        cigar.jjw.com.cigarvip.manager.activity.ManagerJudgeApplyActivity list =
                launch(cigar.jjw.com.cigarvip.manager.activity.ManagerJudgeApplyActivity.class, new Intent());
        waitToast("没有管理员权限");
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycle_applyjudge)).getAdapter().getItemCount());
        // judgeStatus stays "1": the refusal changed nothing on the server.
        assertEquals("1", server.state.find("users", "pkId", "1").get("judgeStatus").getAsString());
    }
}
