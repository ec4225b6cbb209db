/*
 * Robolectric tests of the points shop for the logged-in user, who starts with 120 points. They
 * cover buying an item, the checks before ordering, cancelling an order, searching by name and
 * listing what the points can buy. Screens are chained by following each started intent. Where a
 * screen must receive a result, such as the picked address, it is started through a controller so
 * newIntent reaches the same instance. Results are read from the test server's users, orders,
 * shopItems and addresses tables.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.bean.PointsShopBean;

public class PointsShopActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /**
     * Inserts one address for user 1 into the server state and returns it; it must be inserted
     * before a buy screen launches, since the first order screen in the ordering test, opened
     * before any address exists, shows none.
     */
    private JsonObject address() {
        JsonObject a = new JsonObject();
        a.addProperty("upkId", "1");
        a.addProperty("uName", "张三");
        a.addProperty("uMobile", "13900000000");
        a.addProperty("uRegion", "广东深圳");
        a.addProperty("uAddress", "科技园1号");
        a.addProperty("uPostalCode", "518000");
        server.state.insert("addresses", a);
        return a;
    }

    /**
     * Returns the index of the first adapter row whose commodity name equals name, or -1; while
     * the list is still empty -1 comes back, which is what the waits poll on. Every row is cast to
     * PointShopInfo.
     */
    private static int rowOf(RecyclerView recycler, String name) {
        List<?> data = ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (name.equals(((PointsShopBean.PointShopInfo) data.get(i)).getCommodityName())) {
                return i;
            }
        }
        return -1;
    }

    /** Job: browse the shop, open an item, pick the address, order it with points; the order is awaiting shipment. */
    @Test
    public void buyAnItemWithPoints() {
        address();
        Activity shop = launch(PointsShopActivity.class, new Intent());
        RecyclerView list = shop.findViewById(R.id.recycler_shoplist);
        waitUntil("the shop items", () -> rowOf(list, "雪松木雪茄盒") >= 0);
        Mine.tapRow(list, rowOf(list, "雪松木雪茄盒"));
        Activity detail = follow(shop);
        waitUntil("the item detail", () -> Mine.shown(detail, R.id.tv_commodityname).equals("雪松木雪茄盒"));
        Mine.tap(detail, R.id.btn_buynow);
        // Started through a controller so the address picked later can be delivered to this same
        // instance with newIntent.
        ActivityController<BuyCommodityActivity> buyC = Mine.start(BuyCommodityActivity.class, Mine.next(detail, BuyCommodityActivity.class));
        BuyCommodityActivity buy = buyC.get();
        waitUntil("the default address", () -> Mine.shown(buy, R.id.tv_username).equals("张三"));

        // change the address: the list opens and the picked row comes back to the same order screen
        Mine.tap(buy, R.id.relative_hasaddress);
        Activity addresses = launch(MyAddressActivity.class, Mine.next(buy, MyAddressActivity.class));
        RecyclerView rows = addresses.findViewById(R.id.recycler_myaddress);
        // One row: the single address inserted at the start.
        waitUntil("the address rows", () -> rows.getAdapter().getItemCount() == 1);
        Mine.tapRow(rows, 0);
        buyC.newIntent(Mine.next(addresses, BuyCommodityActivity.class));
        assertTrue(Mine.shown(buy, R.id.tv_useraddress).contains("科技园1号"));

        Mine.tap(buy, R.id.btn_submit);
        waitUntil("the order screen", () -> shadowOf(buy).peekNextStartedActivity() != null);
        Activity order = follow(buy);
        waitUntil("the order", () -> Mine.shown(order, R.id.tv_orderstate).equals("等待发货"));
        assertEquals("雪松木雪茄盒", Mine.shown(order, R.id.tv_commodityname));
        JsonObject row = Mine.one(server.state.where("orders", "upkId", "1"));
        assertEquals("1", row.get("buyNum").getAsString());
        // The item costs 100 points: 120 - 100 = 20 left, and its stock goes from 20 to 19 on the
        // next line.
        assertEquals("20", Mine.one(server.state.where("users", "pkId", "1")).get("scoreNum").getAsString());
        assertEquals(19, Mine.one(server.state.where("shopItems", "pkId", "1")).get("commodityRepertory").getAsInt());
        Activity shopAgain = launch(PointsShopActivity.class, new Intent());
        // A fresh shop shows the remaining 20 in its header.
        assertEquals(text(R.string.text_myintegral) + ":20", Mine.shown(shopAgain, R.id.tv_myintegral));
    }

    /** Rules of ordering: no address → text_noaddress; more points than the user holds → the server's refusal, no order. */
    @Test
    public void anOrderNeedsAnAddressAndEnoughPoints() {
        // Opened straight from the item id, with no address on the server yet.
        Activity detail = launch(CommodityDetailActivity.class, new Intent().putExtra("spkId", "1"));
        waitUntil("the item detail", () -> Mine.shown(detail, R.id.tv_commodityname).equals("雪松木雪茄盒"));
        Mine.tap(detail, R.id.btn_buynow);
        // Kept so a second order screen can be launched after the address exists.
        Intent toBuy = Mine.next(detail, BuyCommodityActivity.class);
        Activity buy = launch(BuyCommodityActivity.class, toBuy);
        waitUntil("no address", () -> buy.findViewById(R.id.relative_noaddress).getVisibility() == View.VISIBLE);
        Mine.tap(buy, R.id.btn_submit);
        assertEquals(text(R.string.text_noaddress), toast());

        address();
        Activity buy2 = launch(BuyCommodityActivity.class, toBuy);
        waitUntil("the default address", () -> Mine.shown(buy2, R.id.tv_username).equals("张三"));
        Mine.tap(buy2, R.id.btn_jia);
        // One tap raises the count from 1 to 2, so the total is 2 * 100 = 200, over the 120 held;
        // the refusal then comes from the server.
        assertEquals("2", Mine.shown(buy2, R.id.tv_num));
        assertEquals("总计：200", Mine.shown(buy2, R.id.tv_commoditymoney));
        Mine.tap(buy2, R.id.btn_submit);
        waitToast("积分不足");
        assertTrue(server.state.table("orders").isEmpty());
    }

    /** Job: cancel an order of 2 items at 50 from My orders (50 * 2, 合计100); the points come back and the order shows as cancelled. */
    @Test
    public void cancelAnOrder() {
        address();
        // Item 2 is handed over as JSON, skipping the list and detail screens.
        Activity buy = launch(BuyCommodityActivity.class, new Intent().putExtra("commodityData",
                new com.google.gson.Gson().toJson(server.state.find("shopItems", "pkId", "2"))));
        waitUntil("the default address", () -> Mine.shown(buy, R.id.tv_username).equals("张三"));
        // The quantity becomes 2: at 50 each that is 100 points, leaving 20.
        Mine.tap(buy, R.id.btn_jia);
        Mine.tap(buy, R.id.btn_submit);
        waitUntil("the order", () -> !server.state.table("orders").isEmpty());
        assertEquals("20", Mine.one(server.state.where("users", "pkId", "1")).get("scoreNum").getAsString());

        Activity orders = launch(UserOrderListActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.recycler_userorder);
        waitUntil("the order row", () -> list.getAdapter().getItemCount() == 1);
        Mine.tapRow(list, 0);
        // The row text is checked on the list before the detail screen is followed.
        assertTrue(visibleTexts(orders).contains("共2件，合计100积分"));
        Activity detail = follow(orders);
        waitUntil("the order", () -> Mine.shown(detail, R.id.tv_orderstate).equals("等待发货"));
        assertEquals("￥50 * 2", Mine.shown(detail, R.id.tv_oneprice));
        Mine.tap(detail, R.id.btn_cancelorder);
        waitToast(R.string.text_cancelsuccess);
        waitUntil("cancelled", () -> Mine.shown(detail, R.id.tv_orderstate).equals("已取消"));
        // A cancelled order hides its bottom bar, and the server row's status is checked
        // separately from the shown text.
        assertEquals(View.GONE, detail.findViewById(R.id.relative_bottom).getVisibility());
        assertEquals("6", server.state.table("orders").get(0).get("orderStatus").getAsString());
        // The 100 points come back: 20 + 100 = 120.
        assertEquals("120", Mine.one(server.state.where("users", "pkId", "1")).get("scoreNum").getAsString());
    }

    /** Job: search the shop by name (the search icon at the right of the box); nothing found → text_nosearch. */
    @Test
    public void searchTheShop() {
        Activity search = launch(SearchShopActivity.class, new Intent());
        EditText box = search.findViewById(R.id.et_searchshop);
        RecyclerView list = search.findViewById(R.id.recycler_shoplist);
        box.setText("雪茄剪");
        tapSearchIcon(box);
        // Only 不锈钢双刃雪茄剪 contains the searched text, and it is item 2 (spkId "2" below).
        waitUntil("the result", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, rowOf(list, "不锈钢双刃雪茄剪"));
        Mine.tapRow(list, 0);
        assertEquals("2", Mine.next(search, CommodityDetailActivity.class).getStringExtra("spkId"));

        box.setText("没有这个东西");
        tapSearchIcon(box);
        waitToast(R.string.text_nosearch);
    }

    /**
     * Sends a down and then an up touch to the box at x = width - right padding - 1 and y = 5; for
     * a box 300 wide with 20 padding, x is 279. Both events share the down time t, and the up
     * event comes 50 ms later. The box must already be laid out, since its width is read.
     */
    static void tapSearchIcon(EditText box) {
        float x = box.getWidth() - box.getPaddingRight() - 1;
        long t = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Job: the items I can afford with my points (120: the 100 and 50 point items, not the 400 one). */
    @Test
    public void itemsICanAfford() {
        Activity options = launch(MyOptionsActivity.class, new Intent());
        assertEquals(text(R.string.text_myintegral) + ":120", Mine.shown(options, R.id.tv_nowscore));
        RecyclerView list = options.findViewById(R.id.recycler_canbuylist);
        waitUntil("the items", () -> rowOf(list, "雪松木雪茄盒") >= 0);
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (Object item : data) {
            // Points are held as strings and parsed here, so a row whose points are not a number
            // fails with an exception rather than an assertion.
            assertTrue(Integer.parseInt(((PointsShopBean.PointShopInfo) item).getCommodityPoints()) <= 120);
        }
        assertTrue(rowOf(list, "不锈钢双刃雪茄剪") >= 0);
        Mine.tapRow(list, rowOf(list, "不锈钢双刃雪茄剪"));
        assertEquals("2", Mine.next(options, CommodityDetailActivity.class).getStringExtra("spkId"));
        Mine.tap(options, R.id.tv_scorelog);
        Mine.next(options, MyIntegralActivity.class);
    }
}
