package cigar.jjw.com.cigarvip.mine.fragment;

import static cigar.jjw.com.cigarvip.mine.MineTestHelp.row;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.settle;
import static cigar.jjw.com.cigarvip.mine.MineTestHelp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.activity.UserArewardActivity;
import cigar.jjw.com.cigarvip.mine.bean.ArewardBean;

/** "我的打赏" (UserArewardActivity): rewards received (tab 0) and rewards given (tab 1). */
public class RewardFragmentsTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(UserArewardActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.areward_recycle);
    }

    @SuppressWarnings("unchecked")
    private static List<ArewardBean.ArewardInfo> rows(Fragment tab) {
        return ((BaseQuickAdapter<ArewardBean.ArewardInfo, ?>) list(tab).getAdapter()).getData();
    }

    /** Received: the giver and the points, marked new until read. */
    @Test
    public void rewardsReceivedShowGiverAndNewMark() {
        logIn("manager01", "admin123");
        UserArewardActivity activity = launch(UserArewardActivity.class, new Intent());
        ArewardMyFragment received = tab(activity, ArewardMyFragment.class);
        waitUntil("the rewards received", () -> rows(received).size() == 1);
        View first = row(list(received), 0);
        assertEquals("雪茄客", shown(first, R.id.tv_username));
        assertEquals("打赏了我10积分", shown(first, R.id.tv_arewardword));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_newred).getVisibility());
        // the server counts the reward as read once listed
        assertEquals(1, server.state.find("prizes", "pkId", "1").get("readStatus").getAsInt());
    }

    /** Given: own rewards page by 10, the next page goes after the last row, then "no more"; nothing received says so. */
    @Test
    public void rewardsGivenPageAndNothingReceivedIsSaid() {
        for (int i = 0; i < 11; i++) {
            addPrize("3", "1", "2", String.valueOf(i + 1), 1800000000000L + i * 1000L);
        }
        logIn("cigarfan", "abc123");
        UserArewardActivity activity = launch(UserArewardActivity.class, new Intent());
        ArewardMyFragment received = tab(activity, ArewardMyFragment.class);
        View none = received.getView().findViewById(R.id.tv_arewardisnull);
        waitUntil("the empty received tab", () -> none.getVisibility() == View.VISIBLE);

        switchTabs(activity, 1);
        MyArewardFragment given = tab(activity, MyArewardFragment.class);
        waitUntil("the first page", () -> rows(given).size() == 10);
        assertEquals("我打赏了11积分", shown(row(list(given), 0), R.id.tv_arewardword));
        assertEquals("2", rows(given).get(9).getScoreNum());

        View refresh = given.getView().findViewById(R.id.areward_swiperefreshlayout);
        pull(refresh, false);
        waitUntil("the second page", () -> rows(given).size() == 12);
        assertEquals("2", rows(given).get(9).getScoreNum());
        assertEquals("1", rows(given).get(10).getScoreNum());
        assertEquals("10", rows(given).get(11).getScoreNum());

        pull(refresh, false);
        waitUntil("the end footer", () -> list(given).getAdapter().getItemCount() == 13);
        assertTrue(shown(row(list(given), 12), R.id.tv_itemfooter).equals(activity.getString(R.string.text_nomoredata)));

        // a reward received meanwhile is listed when the received tab shows again
        JsonObject received1 = addPrize("2", "2", "1", "5", 1800000100000L);
        switchTabs(activity, 0);
        waitUntil("the reward received", () -> rows(received).size() == 1);
        assertEquals(View.GONE, none.getVisibility());
        View receivedRefresh = received.getView().findViewById(R.id.areward_swiperefreshlayout);
        assertEquals(View.VISIBLE, receivedRefresh.getVisibility());

        // a refresh that finds it gone says so, and the tab asks again when it shows again
        server.state.table("prizes").remove(received1);
        pull(receivedRefresh, true);
        waitUntil("the empty notice again", () -> none.getVisibility() == View.VISIBLE);
        received1.addProperty("scoreNum", "6");
        server.state.insert("prizes", received1);
        switchTabs(activity, 1, 0);
        waitUntil("the new reward received", () -> rows(received).size() == 1 && "6".equals(rows(received).get(0).getScoreNum()));
        assertEquals(View.VISIBLE, receivedRefresh.getVisibility());
    }

    /** Given: a first reward given after an empty first look shows when the tab shows again, and leaves the list again when refreshed away. */
    @Test
    public void rewardsGivenAfterAnEmptyLook() {
        logIn("manager01", "admin123");
        UserArewardActivity activity = launch(UserArewardActivity.class, new Intent());
        switchTabs(activity, 1);
        MyArewardFragment given = tab(activity, MyArewardFragment.class);
        View none = given.getView().findViewById(R.id.tv_arewardisnull);
        View refresh = given.getView().findViewById(R.id.areward_swiperefreshlayout);
        waitUntil("the empty given tab", () -> none.getVisibility() == View.VISIBLE);

        JsonObject prize = addPrize("1", "2", "1", "7", 1800000000000L);
        switchTabs(activity, 0, 1);
        waitUntil("the reward given", () -> rows(given).size() == 1);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, none.getVisibility());

        server.state.table("prizes").remove(prize);
        pull(refresh, true);
        waitUntil("the empty notice again", () -> none.getVisibility() == View.VISIBLE);
        prize.addProperty("scoreNum", "8");
        server.state.insert("prizes", prize);
        switchTabs(activity, 0, 1);
        waitUntil("the new reward given", () -> rows(given).size() == 1 && "8".equals(rows(given).get(0).getScoreNum()));
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    /** An unread reward from giver to receiver for post mpkId, as the stand-in keeps it. */
    private JsonObject addPrize(String mpkId, String giver, String receiver, String scoreNum, long createDate) {
        JsonObject prize = new JsonObject();
        prize.addProperty("mpkId", mpkId);
        prize.addProperty("upkId", giver);
        prize.addProperty("mupkId", receiver);
        prize.addProperty("scoreNum", scoreNum);
        prize.addProperty("readStatus", 0);
        prize.addProperty("createDate", createDate);
        return server.state.insert("prizes", prize);
    }

    private static void switchTabs(UserArewardActivity activity, int... tabs) {
        for (int index : tabs) {
            ((TabLayout) activity.findViewById(R.id.tab_myareward)).getTabAt(index).select();
            settle();
        }
    }
}
