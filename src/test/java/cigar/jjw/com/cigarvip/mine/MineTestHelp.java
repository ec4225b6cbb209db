package cigar.jjw.com.cigarvip.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

/** Look-ups shared by the tests of the "me" area. */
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

    public static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
