package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class MineCollectPostActivityTest extends AppTestBase {

    @Before
    public void user() {
        Mine.resetClickDebounce();
        logIn("cigarfan", "abc123");
    }

    private void collect(String mpkId, long date) {
        JsonObject c = new JsonObject();
        c.addProperty("mpkId", mpkId);
        c.addProperty("upkId", "1");
        c.addProperty("createDate", date);
        server.state.insert("collects", c);
    }

    /** Job: my collected posts, newest first; cancel one collection from its menu: it leaves the list and the server. */
    @Test
    public void cancelACollection() {
        collect("1", 1700500000000L);
        collect("3", 1700600000000L);
        Activity collects = launch(MineCollectPostActivity.class, new Intent());
        RecyclerView list = collects.findViewById(R.id.recycle_mycollectpost);
        waitUntil("the collections", () -> list.getAdapter().getItemCount() >= 2);
        waitUntil("row", () -> list.findViewHolderForAdapterPosition(0) != null);
        Mine.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_postmore));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.tap(menu.getContentView().findViewById(R.id.tv_popcollect));
        waitUntil("the row gone", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals(1, server.state.table("collects").size());
        assertEquals("1", server.state.table("collects").get(0).get("mpkId").getAsString());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
