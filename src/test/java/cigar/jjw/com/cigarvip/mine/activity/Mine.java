package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cigar.jjw.com.cigarvip.AppTestBase;

/** Helpers of the mine/activity job tests (not a test itself). */
final class Mine {

    private Mine() {
    }

    /** A user's tap: waits out the debounce, then clicks. */
    static void tap(View v) {
        AppTestBase.pause();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row i of a recycler once it is laid out. */
    static void tapRow(RecyclerView recycler, int i) {
        AppTestBase.waitUntil("row " + i, () -> recycler.findViewHolderForAdapterPosition(i) != null);
        tap(recycler.findViewHolderForAdapterPosition(i).itemView);
    }

    static JsonObject one(List<JsonObject> r) {
        if (r.size() != 1) {
            fail(r.size() + " rows: " + r);
        }
        return r.get(0);
    }

    /** Starts a screen and keeps its controller (to hand a singleTask screen its new intent). */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent the screen asked to start last, checked to be for the given screen. */
    static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " but got " + next);
        }
        return next;
    }

    /** The button that shows the given text (for rows wired by android:onClick without an id). */
    static android.widget.Button button(Activity a, int textId) {
        android.widget.Button b = button(a.getWindow().getDecorView(), AppTestBase.text(textId));
        if (b == null) {
            fail("no button " + AppTestBase.text(textId));
        }
        return b;
    }

    private static android.widget.Button button(View v, String text) {
        if (v instanceof android.widget.Button && text.equals(((android.widget.Button) v).getText().toString())) {
            return (android.widget.Button) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.Button b = button(g.getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Inserts a row filling every NOT NULL column of a local table with a placeholder. */
    static void insertRow(android.database.sqlite.SQLiteDatabase db, String table) {
        android.content.ContentValues v = new android.content.ContentValues();
        android.database.Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext()) {
            if (c.getInt(c.getColumnIndex("notnull")) == 1 && c.getInt(c.getColumnIndex("pk")) == 0) {
                v.put(c.getString(c.getColumnIndex("name")), "1");
            }
        }
        c.close();
        if (v.size() == 0) {
            v.putNull("_id");
        }
        db.insertOrThrow(table, null, v);
    }
}
