/*
 * Covers ordering the prize of settled game 2. A winner taps the prize line on the detail page,
 * the new-order screen loads an address from the server's "addresses" table, and submitting stores
 * a row in "prizeOrders". The order then shows in MyPrizeOrderActivity and in
 * PrizeOrderDetailActivity. Each test seeds addresses with the address helper before logging in,
 * and settledGame waits for the prize line, whose text changes once an order exists. Further cases
 * are choosing another address from the list, a prize without pictures, and a user who did not
 * win.
 */
package cigar.jjw.com.cigarvip.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameNewOrderActivity;
import cigar.jjw.com.cigarvip.optimization.activity.MyPrizeOrderActivity;
import cigar.jjw.com.cigarvip.optimization.activity.PrizeOrderDetailActivity;

public class GameNewOrderActivityTest extends AppTestBase {

    /**
     * A fresh detail screen is launched on each call so the prize line reflects the server's
     * current orders.
     */
    private Activity settledGame() {
        Intent intent = new Intent().putExtra("gpkId", "2").putExtra("gameStatus", 3);
        Activity detail = launch(GameDetailActivity.class, intent);
        TextView order = detail.findViewById(R.id.tv_iscreateorder);
        // The prize line is filled only after the detail reply, so the callers' text checks wait
        // on it.
        waitUntil("the prize line", () -> order.getText().length() > 0);
        return detail;
    }

    /** Settled and won: the winner orders the prize, then sees the order. */
    @Test
    public void winnerOrdersThePrizeAndSeesTheOrder() {
        // The address must be in the table before the order screen asks for it.
        address("张三", "建国路1号");
        logIn("cigarfan", "abc123");

        Activity detail = settledGame();
        // With no order yet, the prize line asks for an address.
        assertEquals("点击填写收货地址", ((TextView) detail.findViewById(R.id.tv_iscreateorder)).getText().toString());
        pause();
        detail.findViewById(R.id.linear_winprize).performClick();
        Activity order = follow(detail);
        assertTrue(order instanceof GameNewOrderActivity);
        TextView name = order.findViewById(R.id.tv_username);
        // The name appears only once the address reply has arrived.
        waitUntil("the address", () -> "张三".equals(name.getText().toString()));
        // The prize name comes from game 2's prize.
        assertEquals("雪茄剪", ((TextView) order.findViewById(R.id.tv_prizename)).getText().toString());
        ((EditText) order.findViewById(R.id.et_prizeremark)).setText("工作日送货");
        pause();
        order.findViewById(R.id.btn_submit).performClick();
        // The order screen finishes itself on a successful reply, so isFinishing marks that the
        // reply came.
        waitUntil("the order reply", order::isFinishing);
        assertEquals("领奖信息已提交，我们将尽快为您发货", toast());
        // Exactly one order for user 1 in game 2, so one submit stores one row.
        List<JsonObject> orders = server.state.where("prizeOrders", "upkId", "1", "gpkId", "2");
        assertEquals(1, orders.size());
        // The stored address joins uRegion and uAddress with a space: "北京市 朝阳区" + " " + "建国路1号".
        assertEquals("北京市 朝阳区 建国路1号", orders.get(0).get("orderAddress").getAsString());
        assertEquals("工作日送货", orders.get(0).get("orderUserRemark").getAsString());

        // A new detail screen sees the stored order and changes the prize line to offer viewing
        // the order.
        Activity again = settledGame();
        assertEquals("已填写收货地址，点击查看订单", ((TextView) again.findViewById(R.id.tv_iscreateorder)).getText().toString());
        pause();
        again.findViewById(R.id.linear_winprize).performClick();
        Activity mine = follow(again);
        assertTrue(mine instanceof MyPrizeOrderActivity);
        RecyclerView list = mine.findViewById(R.id.recycler_userorder);
        waitUntil("my prize orders", () -> list.getChildCount() > 0);
        // The order number is made by the server, so it is read from the stored row and not fixed
        // in the test.
        String number = orders.get(0).get("orderNumber").getAsString();
        assertEquals("订单号：" + number, ((TextView) list.getChildAt(0).findViewById(R.id.tv_orderid)).getText().toString());
        // The first tab lists the new order as waiting for shipment.
        assertEquals(": 等待发货", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());

        pause();
        list.getChildAt(0).performClick();
        Activity orderDetail = follow(mine);
        assertTrue(orderDetail instanceof PrizeOrderDetailActivity);
        TextView shownNumber = orderDetail.findViewById(R.id.tv_orderid);
        waitUntil("the order detail", () -> ("订单号：" + number).equals(shownNumber.getText().toString()));
        // The mobile comes from the seeded address's uMobile, carried into the order.
        assertEquals("13800000000", ((TextView) orderDetail.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals(": 工作日送货", ((TextView) orderDetail.findViewById(R.id.tv_prizeremark)).getText().toString());

        ((TabLayout) mine.findViewById(R.id.main_ordertab)).getTabAt(1).select(); // 已发货: none
        // The second tab has no orders, so its empty-list text shows.
        waitUntil("the empty text", () -> mine.findViewById(R.id.tv_noorder).isShown());
    }

    /**
     * Inserts an address for user 1 with a fixed mobile and region; each call adds another row,
     * and the one inserted last counts as the newest.
     */
    private void address(String name, String street) {
        JsonObject address = new JsonObject();
        address.addProperty("upkId", "1");
        address.addProperty("uName", name);
        address.addProperty("uMobile", "13800000000");
        address.addProperty("uRegion", "北京市 朝阳区");
        address.addProperty("uAddress", street);
        server.state.insert("addresses", address);
    }

    /** An address chosen in the address list comes back to the order, which goes there. */
    @Test
    public void prizeGoesToTheChosenAddress() {
        address("张三", "建国路1号");
        address("李四", "长安街2号");
        logIn("cigarfan", "abc123");
        Activity detail = settledGame();
        pause();
        detail.findViewById(R.id.linear_winprize).performClick();
        // The order screen is built through a controller rather than follow, so the test can drive
        // its lifecycle and hand it a new intent later.
        ActivityController<GameNewOrderActivity> order = Robolectric.buildActivity(GameNewOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        TextView name = order.get().findViewById(R.id.tv_username);
        // With two addresses, the one inserted last, 李四, is shown by default.
        waitUntil("the newest address", () -> "李四".equals(name.getText().toString()));
        pause();
        order.get().findViewById(R.id.relative_hasaddress).performClick();
        Activity addresses = follow(order.get());
        // Pausing and stopping the order screen puts it behind the address list, as the system
        // would.
        order.pause().stop();
        RecyclerView list = addresses.findViewById(R.id.recycler_myaddress);
        waitUntil("the addresses", () -> list.getChildCount() == 2);
        // The test does not fix the order of the rows, so 张三's row is picked by its name.
        View older = ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString().equals("张三")
                ? list.getChildAt(0) : list.getChildAt(1);
        pause();
        older.performClick();
        // Choosing an address starts GameNewOrderActivity again instead of returning a result.
        Intent back = shadowOf(addresses).getNextStartedActivity();
        assertEquals(GameNewOrderActivity.class.getName(), back.getComponent().getClassName());
        order.newIntent(back).restart().resume(); // singleTask: the open order screen takes it
        // The reload is detected by counting log lines under the tag "sdsdsds" that contain
        // "用户地址信息"; three are expected once the screen has reloaded after the new intent.
        waitUntil("the reloaded addresses", () -> ShadowLog.getLogsForTag("sdsdsds").stream()
                .filter(l -> l.msg.contains("用户地址信息")).count() == 3);
        // The chosen older address has replaced the default one.
        assertEquals("张三", name.getText().toString());
        pause();
        order.get().findViewById(R.id.btn_submit).performClick();
        waitUntil("the order reply", order.get()::isFinishing);
        // The order is stored with 张三's street, not the default 李四's.
        assertEquals("北京市 朝阳区 建国路1号", server.state.find("prizeOrders", "upkId", "1").get("orderAddress").getAsString());
    }

    /** A prize without pictures is ordered, listed and shown in the order's detail. */
    @Test
    public void prizeWithoutPicture() {
        // Empties fileUrls on game 2's first prize, so the order, the list and the detail all run
        // without a picture.
        server.state.find("games", "pkId", "2").getAsJsonArray("prizeId").get(0).getAsJsonObject()
                .add("fileUrls", new com.google.gson.JsonArray());
        address("张三", "建国路1号");
        logIn("cigarfan", "abc123");
        Activity detail = settledGame();
        pause();
        detail.findViewById(R.id.linear_winprize).performClick();
        Activity order = follow(detail);
        TextView name = order.findViewById(R.id.tv_username);
        waitUntil("the address", () -> "张三".equals(name.getText().toString()));
        pause();
        order.findViewById(R.id.btn_submit).performClick();
        waitUntil("the order reply", order::isFinishing);

        // My prize orders is launched directly here, not through the detail page.
        Activity mine = launch(MyPrizeOrderActivity.class, new Intent());
        RecyclerView list = mine.findViewById(R.id.recycler_userorder);
        waitUntil("my prize orders", () -> list.getChildCount() > 0);
        pause();
        list.getChildAt(0).performClick();
        Activity orderDetail = follow(mine);
        TextView prize = orderDetail.findViewById(R.id.tv_prizename);
        // The detail still shows the prize name when the prize has no picture.
        waitUntil("the order detail", () -> "雪茄剪".equals(prize.getText().toString()));
    }

    /** For a user who did not win a settled game: no prize line, the no-win notice. */
    @Test
    public void loserOfASettledGameSeesNoPrize() {
        // manager01 is logged in as a user who did not win game 2.
        logIn("manager01", "admin123");
        Intent intent = new Intent().putExtra("gpkId", "2").putExtra("gameStatus", 3);
        Activity detail = launch(GameDetailActivity.class, intent);
        TextView title = detail.findViewById(R.id.tv_gamedetailtitle);
        waitUntil("the game detail", () -> title.getText().length() > 0);
        // The no-win notice shows and the join line is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_nowin).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linear_joingame).getVisibility());
    }
}
