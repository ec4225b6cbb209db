package cigar.jjw.com.cigarvip.homepage.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

/** Helpers of the homepage/activity job tests (not a test itself). */
final class Screens {

    private Screens() {
    }

    /**
     * The app's click debounce keeps its last time in a static; Robolectric restarts the clock for
     * every test, so a time left from an earlier test would swallow the first click.
     */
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast with the given text; a timeout names the toast shown instead. */
    static void waitToast(String what, int id) {
        try {
            AppTestBase.waitUntil(what, () -> toastIs(id));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (latest toast: " + toast() + ")");
        }
    }

    /** The adapter position of the first RecyclerView row that shows the given text, or -1. */
    static int rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The message of the latest dialog, when it is showing. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean toastIs(int id) {
        return text(id).equals(ShadowToast.getTextOfLatestToast());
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
}
