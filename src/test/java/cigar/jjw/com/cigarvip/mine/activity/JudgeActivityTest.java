/*
 * Checks the judge application screen against the test server's user row for pkId 1 (cigarfan,
 * logged in before each test). Applying sets judgeStatus to "1". Each stored status, written into
 * the row directly, changes what the screen's apply button, judge text and remark show.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class JudgeActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** Job: apply to be a judge; the server holds the application; a second application is refused with the server's reason. */
    @Test
    public void applyToBeAJudge() {
        Activity judge = launch(JudgeActivity.class, new Intent());
        assertEquals("申请鉴赏家", Mine.shown(judge, R.id.btn_apply));
        Mine.tap(judge, R.id.btn_apply);
        waitToast("申请成功，请耐心等待审核哦~");
        // A successful application leaves the server row for pkId 1 with judgeStatus "1".
        assertEquals("1", Mine.one(server.state.where("users", "pkId", "1")).get("judgeStatus").getAsString());
        // A second tap while the application is under review gets the server's refusal text
        // instead of the success toast.
        Mine.tap(judge, R.id.btn_apply);
        waitToast("申请正在审核中");
    }

    /**
     * Changes the server's user row in place and logs in again; every call is followed by a fresh
     * JudgeActivity launch, which shows the new status.
     */
    private void status(String status, String remark) {
        com.google.gson.JsonObject u = Mine.one(server.state.where("users", "pkId", "1"));
        u.addProperty("judgeStatus", status);
        u.addProperty("judgeRemark", remark);
        logIn("cigarfan", "abc123");
    }

    /** Status shown: 0 judge (no button), 1 under review, 2 refused with the manager's remark and a new application. */
    @Test
    public void statusIsShown() {
        status("0", "");
        Activity judge = launch(JudgeActivity.class, new Intent());
        assertEquals(View.GONE, judge.findViewById(R.id.btn_apply).getVisibility());
        assertEquals(View.VISIBLE, judge.findViewById(R.id.tv_judge).getVisibility());

        status("1", "");
        assertEquals("审核中", Mine.shown(launch(JudgeActivity.class, new Intent()), R.id.btn_apply));

        // Status "2" shows the manager's remark and lets the user apply again, which puts
        // judgeStatus back to "1".
        status("2", "资料不全");
        Activity refused = launch(JudgeActivity.class, new Intent());
        assertEquals("未通过，重新申请", Mine.shown(refused, R.id.btn_apply));
        assertEquals("资料不全", Mine.shown(refused, R.id.tv_remark));
        Mine.tap(refused, R.id.btn_apply);
        waitToast("申请成功，请耐心等待审核哦~");
        assertEquals("1", Mine.one(server.state.where("users", "pkId", "1")).get("judgeStatus").getAsString());
    }
}
