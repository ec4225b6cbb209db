/*
 * Checks the logged-in user's order list by state tab, and order search. Orders are seeded into
 * the fake server's orders table, one awaiting shipment (status 1) and one shipped (status 2). The
 * tests then switch TabLayout tabs by their visible title, or go through the search screen, and
 * wait for the RecyclerView to match. The opening tab shows only the status 1 order.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class UserOrderListActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Builds one order for upkId "1" with fixed buyer details and returns the pkId that the insert
     * assigned to the object.
     */
    private String order(String spkId, String name, int status, long date) {
        JsonObject o = new JsonObject();
        o.addProperty("upkId", "1");
        o.addProperty("spkId", spkId);
        o.addProperty("commodityName", name);
        o.addProperty("buyNum", 1);
        o.addProperty("buyPointNum", 50);
        o.addProperty("buyMoney", 0);
        o.addProperty("buyDate", date);
        o.addProperty("orderStatus", status);
        o.addProperty("orderuserName", "张三");
        o.addProperty("orderAddress", "广东深圳 科技园1号");
        o.addProperty("orderUserMobile", "13900000000");
        o.addProperty("orderUserRemark", "");
        server.state.insert("orders", o);
        // The orderId is made from that assigned pkId, so it has to come after insert. For
        // example, pkId "5" gives "S20265".
        o.addProperty("orderId", "S2026" + o.get("pkId").getAsString());
        return o.get("pkId").getAsString();
    }

    /**
     * Selects the tab whose text equals the given title. contentEquals is used because getText
     * returns a CharSequence. A title that matches no tab selects nothing.
     */
    private static void tab(Activity a, String title) {
        TabLayout tabs = a.findViewById(R.id.main_ordertab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // The pause lets the tab-selection listener run and start its reload before the caller
        // begins waiting.
        pause();
    }

    /** Job: my orders by state (tabs 未发货/已发货/已完成/全部); a tab without orders shows tv_noorder. */
    @Test
    public void ordersByState() {
        order("1", "雪松木雪茄盒", 1, 1780000000000L);
        order("2", "不锈钢双刃雪茄剪", 2, 1780000100000L);
        Activity orders = launch(UserOrderListActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.recycler_userorder);
        waitUntil("the awaiting order", () -> list.getAdapter().getItemCount() == 1);
        tab(orders, "已发货");
        // A count of 1 alone would also hold for the old status 1 list, so the test also checks
        // that the single row now has status 2.
        waitUntil("the shipped order", () -> list.getAdapter().getItemCount() == 1
                && ((cigar.jjw.com.cigarvip.mine.bean.UserOrderBean.UserOrderInfo)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getOrderStatus() == 2);
        tab(orders, "全部");
        waitUntil("all orders", () -> list.getAdapter().getItemCount() == 2);
        tab(orders, "已完成");
        // Neither seeded order has the completed state, so this tab has to show its empty view.
        waitUntil("no done orders", () -> orders.findViewById(R.id.tv_noorder).getVisibility() == View.VISIBLE);
    }

    /** Job: search my orders by item name and open one; nothing found → text_nosearch. */
    @Test
    public void searchMyOrders() {
        order("1", "雪松木雪茄盒", 1, 1780000000000L);
        String cutter = order("2", "不锈钢双刃雪茄剪", 2, 1780000100000L);
        Activity orders = launch(UserOrderListActivity.class, new Intent());
        // Tapping the search box on the order list starts a separate search activity. That
        // activity has its own box and list under the same ids.
        Mine.tap(orders, R.id.et_searchorder);
        Activity search = follow(orders);
        EditText box = search.findViewById(R.id.et_searchorder);
        box.setText("雪茄剪");
        // Submits the search through the same icon-tap helper as the points-shop test. Only
        // "不锈钢双刃雪茄剪" contains "雪茄剪".
        PointsShopActivityTest.tapSearchIcon(box);
        RecyclerView list = search.findViewById(R.id.recycler_userorder);
        waitUntil("the found order", () -> list.getAdapter().getItemCount() == 1);
        Mine.tapRow(list, 0);
        // The tapped row has to open the detail screen with the pkId that order() returned for the
        // cutter.
        assertEquals(cutter, Mine.next(search, UserOrderDetailActivity.class).getStringExtra("orderPkId"));
        // A term that matches no order name has to toast text_nosearch.
        box.setText("手机");
        PointsShopActivityTest.tapSearchIcon(box);
        waitToast(R.string.text_nosearch);
    }
}
