/*
 * Checks the two "my applications" screens opened from UserApplyActivity. One elite-post request
 * is seeded, and the elite screen must list it with its state and remark. The WeChat screen has no
 * rows and must toast 没有更多. Each tap on the hub starts a new activity, and follow picks that
 * activity up.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class UserApplyActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** Job: my applications: an elite-post request is listed with its state; no WeChat requests → 没有更多. */
    @Test
    public void myApplications() {
        // applyType 0 makes this row appear under the elite entry. Its status 2 and remark are
        // rendered together as "未通过，内容较短" in the assertion below.
        JsonObject a = new JsonObject();
        a.addProperty("mpkId", "2");
        a.addProperty("upkId", "1");
        a.addProperty("applyType", 0);
        a.addProperty("status", 2);
        a.addProperty("wechatStatus", 0);
        a.addProperty("remark", "内容较短");
        server.state.insert("eliteApplies", a);

        Activity apply = launch(UserApplyActivity.class, new Intent());
        Mine.tap(apply, R.id.relative_eliteapply);
        Activity elite = follow(apply);
        RecyclerView list = elite.findViewById(R.id.recycle_aopplymsg);
        waitUntil("the request", () -> list.getAdapter().getItemCount() == 1);
        // The adapter count can reach 1 before the row view is bound, so the test waits separately
        // for a view holder at position 0.
        waitUntil("row", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("未通过，内容较短", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_applystatus)).getText().toString());

        // The hub activity is tapped again rather than the elite screen. Both entries start their
        // screen from UserApplyActivity.
        Mine.tap(apply, R.id.relative_wechatapply);
        Activity wechat = follow(apply);
        waitUntil("toast 没有更多", () -> ShadowToast.showedToast("没有更多"));
        assertEquals(0, ((RecyclerView) wechat.findViewById(R.id.recycle_aopplymsg)).getAdapter().getItemCount());
    }
}
