package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

/** Helpers of the mine/activity job tests (not a test itself). */
final class Mine {

    private Mine() {
    }

    /** The click debounce keeps its last time in a static; Robolectric restarts the clock per test. */
    static void resetClickDebounce() {
        try {
            Field f = OnMultiClickListener.class.getDeclaredField("lastFastClickTime");
            f.setAccessible(true);
            f.setLong(null, -100000L);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the debounce window pass, as a user's next tap would. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A user's tap: waits out the debounce, then clicks. */
    static void tap(View v) {
        pause();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String expected) {
        AppTestBase.waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps row i of a recycler once it is laid out. */
    static void tapRow(RecyclerView recycler, int i) {
        AppTestBase.waitUntil("row " + i, () -> recycler.findViewHolderForAdapterPosition(i) != null);
        tap(recycler.findViewHolderForAdapterPosition(i).itemView);
    }

    static List<JsonObject> rows(List<JsonObject> table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table) {
            if (row.has(key) && !row.get(key).isJsonNull() && value.equals(row.get(key).getAsString())) {
                out.add(row);
            }
        }
        return out;
    }

    static JsonObject one(List<JsonObject> table, String key, String value) {
        List<JsonObject> r = rows(table, key, value);
        if (r.size() != 1) {
            fail(r.size() + " rows with " + key + "=" + value);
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
        android.widget.Button b = button(a.getWindow().getDecorView(), text(textId));
        if (b == null) {
            fail("no button " + text(textId));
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

    /** A user's drag on a pull-to-refresh layout: down (refresh) when true, up (load more) when false. */
    static void pull(View layout, boolean down) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        float step = down ? 60 : -60;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y + 6 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the latest (androidx or platform) alert dialog. */
    static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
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
