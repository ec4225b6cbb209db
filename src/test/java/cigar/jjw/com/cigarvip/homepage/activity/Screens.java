/*
 * Small static helpers for the tests in this package: one runs queued main-looper work, and two
 * find text in view trees and RecyclerView rows. Its name matches cigar.Screens, which is why the
 * tests call that class by its full name.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the homepage/activity job tests (not a test itself). */
final class Screens {

    private Screens() {
    }

    static void idle() {
        // Runs every task queued on the main looper at once, so posted UI work such as dialogs or
        // filter results lands before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The adapter position of the first RecyclerView row that shows the given text, or -1. */
    static int rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows with a bound view holder are checked, so a row without a holder is
            // skipped. The match needs a TextView whose whole text equals the given string.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects texts in pre-order, and any TextView subclass counts, including EditText and
     * Button.
     */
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
}
