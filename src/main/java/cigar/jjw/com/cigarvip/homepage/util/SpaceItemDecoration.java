/*
 * Item decoration that gives every RecyclerView item the same px offsets on each side.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space, in px, around every item of a RecyclerView.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int left, top, right, bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets ignore position, so neighbours are separated by bottom plus top (or right
        // plus left), and the first and last items get the outer edges too.
        outRect.set(left, top, right, bottom);
    }
}
