package cigar.jjw.com.cigarvip.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

/** Gestures and look-ups shared by the tests of the "me" area. */
public final class MineTestHelp {

    private MineTestHelp() {
    }

    /** Lets pending frames (layout after a list change) run: the looper's clock moves on a little. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * The row view at a position of a list, after layout. The clock moves on over half a second, as
     * between two taps of a user (the app's click listeners drop a second tap within 500 ms).
     */
    public static View row(RecyclerView list, int position) {
        settle();
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and drags the refresh layout up, as a user asks for more. */
    public static void pullUp(View refreshLayout, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        drag(refreshLayout, -400);
    }

    /** Drags the refresh layout down from the top of its list, as a user refreshes. */
    public static void pullDown(View refreshLayout, RecyclerView list) {
        list.scrollToPosition(0);
        settle();
        drag(refreshLayout, 400);
    }

    private static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
