/*
 * Covers the refuse screen reached from a review list: the dispose dialog's negative button opens
 * it, reasons come from check boxes and a text field, and publishRefuse is called directly with a
 * null view to send them. The tests check the local reason check, the stored status and remark,
 * how a mention in the post text is shown, and that rejecting one kind of application leaves the
 * other kind alone.
 */
package cigar.jjw.com.cigarvip.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.manager.activity.ManagerEliteApplyActivity;
import cigar.jjw.com.cigarvip.manager.activity.ManagerRefuseActivity;

public class ManagerRefuseActivityTest extends AppTestBase {

    /** Job: reject an elite-post application with reasons; with no reason the screen asks for one. */
    @Test
    public void rejectsAnApplicationWithReasons() {
        JsonObject apply = Applies.postApply(server, "2", 0);
        logIn("manager01", "admin123");
        ManagerEliteApplyActivity list = launch(ManagerEliteApplyActivity.class, new Intent());
        Applies.row(list.findViewById(R.id.recycle_aopplymsg), 0).findViewById(R.id.btn_dispose).performClick();
        // The negative button opens the refuse screen instead of approving.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        ManagerRefuseActivity refuse = (ManagerRefuseActivity) follow(list);
        // The assertion message is the screen's whole visible text, so a failure shows what was
        // there.
        assertTrue(visibleTexts(refuse).toString(), visibleTexts(refuse).toString().contains("高希霸世纪六号"));

        // Called straight with a null view, as the click handler would be; no reason is given yet,
        // so it must refuse.
        refuse.publishRefuse(null);
        // The toast is read at once, without waiting for a reply, so the reason check runs before
        // any request and the status stays 0.
        assertEquals("至少选择一种原因", toast());
        assertEquals(0, apply.get("status").getAsInt());

        ((CheckBox) refuse.findViewById(R.id.cb_1)).setChecked(true);
        ((EditText) refuse.findViewById(R.id.et_reportcontent)).setText("图片不清晰");
        refuse.publishRefuse(null);
        waitToast("处理成功！");
        // Rejection sets status to 2.
        assertEquals(2, apply.get("status").getAsInt());
        String remark = apply.get("remark").getAsString();
        // The remark joins the checked box's reason with the typed text.
        assertTrue(remark, remark.contains("资料不完整") && remark.contains("图片不清晰"));
        // Unlike approval, rejection leaves post 2 without a bestDate.
        assertFalse(server.state.find("posts", "pkId", "2").has("bestDate"));
    }

    /** A post that mentions a user shows the mentioned name, not the mention's raw mark. */
    @Test
    public void mentionInThePostShowsAsTheName() {
        // The post content wraps a mention between two copies of this mark; the screen must turn
        // it into the plain @name.
        String mark = "5e5bc84c4049b2e4234bec6612f4ac5b";
        server.state.find("posts", "pkId", "2").addProperty("content", "|" + mark + "@管理员 : {2}" + mark + "|今晚一起品鉴");
        Applies.postApply(server, "2", 0);
        logIn("manager01", "admin123");
        ManagerEliteApplyActivity list = launch(ManagerEliteApplyActivity.class, new Intent());
        Applies.row(list.findViewById(R.id.recycle_aopplymsg), 0).findViewById(R.id.btn_dispose).performClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        ManagerRefuseActivity refuse = (ManagerRefuseActivity) follow(list);
        String shown = ((TextView) refuse.findViewById(R.id.tv_postword)).getText().toString();
        assertTrue(shown, shown.contains("@管理员") && shown.contains("今晚一起品鉴"));
        assertFalse(shown, shown.contains(mark));
    }

    /** Rejecting a WeChat-publish application refuses that application only, not an elite one. */
    @Test
    public void rejectsAWeChatApplication() {
        JsonObject elite = Applies.postApply(server, "2", 0);
        // One application of each kind for the same post, so the checks below can see that only
        // the WeChat one changes.
        JsonObject wx = Applies.postApply(server, "2", 1);
        logIn("manager01", "admin123");
        cigar.jjw.com.cigarvip.manager.activity.ManagerWxApplyActivity list =
                launch(cigar.jjw.com.cigarvip.manager.activity.ManagerWxApplyActivity.class, new Intent());
        Applies.row(list.findViewById(R.id.recycle_aopplymsg), 0).findViewById(R.id.btn_dispose).performClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        ManagerRefuseActivity refuse = (ManagerRefuseActivity) follow(list);
        ((CheckBox) refuse.findViewById(R.id.cb_3)).setChecked(true);
        refuse.publishRefuse(null);
        waitToast("处理成功！");
        // The WeChat rejection sets wechatStatus to 2 and leaves the elite application's status at
        // 0.
        assertEquals(2, wx.get("wechatStatus").getAsInt());
        assertEquals(0, elite.get("status").getAsInt());
    }
}
