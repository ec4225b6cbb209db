/*
 * Draws the page dots under the picture viewer. initialView creates an empty, centred row once.
 * onPageChanged is then called for the first page and again on every page change; it grows or
 * shrinks the row to the given total and repaints every dot.
 */
package cigar.jjw.com.cigarvip.homepage.imagewatcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The viewer's page index: one dot per picture, the current one white and the others grey.
 */
public class CustomDotIndexProvider {
    private static final int DOT_CURRENT = 0xFFFFFFFF;
    private static final int DOT_OTHER = 0xFF777777;

    public View initialView(Context context) {
        LinearLayout dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        return dots;
    }

    public void onPageChanged(View indexView, int position, int total) {
        LinearLayout dots = (LinearLayout) indexView;
        Context context = dots.getContext();
        // Each dot is 8dp converted to pixels, for example 24px at density 3. Margins of half that
        // size on each side leave 8dp between neighbouring dots.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        while (dots.getChildCount() < total) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(dot, params);
        }
        // Removes extra dots from the end when the same row is reused for a shorter list.
        while (dots.getChildCount() > total) {
            dots.removeViewAt(dots.getChildCount() - 1);
        }
        // A single picture needs no index.
        dots.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < total; i++) {
            // Each call builds a new drawable for each dot, so no two dots share a drawable when
            // their colours differ.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? DOT_CURRENT : DOT_OTHER);
            dots.getChildAt(i).setBackground(circle);
        }
    }
}
