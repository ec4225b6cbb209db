/*
 * Checks user 1's points total and paged point records. Ten records are seeded with rising
 * createDate; the list must show ten rows first, newest at the top, and two pull-up loads must
 * reach every stored record and then toast that there is no more.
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

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class MyIntegralActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** Job: my points and their records, newest first, ten a page; load-more adds the rest, then 没有更多了. */
    @Test
    public void pointRecordsArePaged() {
        // The ten seeded rows are added to any rows the server already holds; mine counts them
        // all, so the page checks do not rely on a fixed total.
        for (int i = 0; i < 10; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("upkId", "1");
            r.addProperty("scoreNum", "+5");
            r.addProperty("msg", "每日签到" + i);
            r.addProperty("scoreType", "0");
            r.addProperty("createDate", 1600000000000L + i);
            server.state.insert("scoreRecords", r);
        }
        int mine = server.state.where("scoreRecords", "upkId", "1").size();
        Activity points = launch(MyIntegralActivity.class, new Intent());
        // The total is asserted as the server reports it and is not derived from the seeded rows.
        assertEquals("120", Mine.shown(points, R.id.tv_myintegralnum));
        RecyclerView list = points.findViewById(R.id.recycler_myintrgral);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        waitUntil("row", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(latestMsg(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_integrallisttype)).getText().toString());

        // The list is scrolled to its last row before the pull, so the load-more gesture happens
        // at the bottom.
        list.scrollToPosition(9);
        waitUntil("scrolled", () -> !list.canScrollVertically(1));
        pull(points.findViewById(R.id.swip_myintrgral), false);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == mine);
        list.scrollToPosition(mine - 1);
        waitUntil("scrolled", () -> !list.canScrollVertically(1));
        // Once every record is loaded, a further pull gives the nomoredata toast and the count
        // stays at mine.
        pull(points.findViewById(R.id.swip_myintrgral), false);
        waitToast(R.string.text_nomoredata);
        assertEquals(mine, list.getAdapter().getItemCount());
    }

    /**
     * Picks the record with the largest createDate among all of user 1's rows; on a tie the first
     * one found is kept, and an empty list would throw NullPointerException.
     */
    private String latestMsg() {
        JsonObject newest = null;
        for (JsonObject r : server.state.where("scoreRecords", "upkId", "1")) {
            if (newest == null || r.get("createDate").getAsLong() > newest.get("createDate").getAsLong()) {
                newest = r;
            }
        }
        return newest.get("msg").getAsString();
    }
}
