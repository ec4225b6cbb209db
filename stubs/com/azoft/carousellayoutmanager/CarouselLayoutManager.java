// Stand-in for CarouselLayoutManager (com.azoft.carousellayoutmanager.CarouselLayoutManager): a
// horizontal RecyclerView.LayoutManager that lays items of one size side by side around the
// centre of the list, scrolls by pixels, wraps around in a circle layout, lets a PostLayoutListener
// transform each child by its distance to the centre, and reports the adapter position of the
// centred item to OnCenterItemSelectionListeners (-1 when the list is empty).
package com.azoft.carousellayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only horizontal layout is done here: there is no VERTICAL constant and canScrollVertically is
 * not overridden, so it stays false, unlike the library, which also lays out and scrolls
 * vertically. No saved state is kept, so the scroll offset is not restored when the view is
 * recreated. scrollToPosition is the LayoutManager default, which does nothing, where the library
 * jumps to that position.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;

    /** Transforms a laid-out child; diff is its distance to the centre in items (negative left). */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final int mOrientation;
    private final boolean mCircleLayout;
    private final List<OnCenterItemSelectionListener> mListeners = new ArrayList<>();
    private PostLayoutListener mPostLayoutListener;
    private int mMaxVisibleItems = 2;
    private int mItemWidth;
    private int mScrollOffset;
    private int mCenterPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        mOrientation = orientation;
        mCircleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        requestLayout();
    }

    /** How many items are shown on each side of the centred one. */
    public void setMaxVisibleItems(int maxVisibleItems) {
        mMaxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        mListeners.add(listener);
    }

    public int getCenterItemPosition() {
        return mCenterPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    /** A wrap_content height takes the height of the first item. */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int height = View.MeasureSpec.getSize(heightSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (heightMode != View.MeasureSpec.EXACTLY && state.getItemCount() > 0) {
            View child = recycler.getViewForPosition(0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int horizontal = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
            int vertical = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin;
            child.measure(
                    getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec), horizontal, lp.width, true),
                    getChildMeasureSpec(height, heightMode, vertical, lp.height, false));
            int wanted = child.getMeasuredHeight() + vertical;
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
            recycler.recycleView(child);
        }
        setMeasuredDimension(chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getMinimumWidth()), height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            selectCenter(RecyclerView.NO_POSITION);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        mItemWidth = Math.max(1, getDecoratedMeasuredWidth(first));
        detachAndScrapView(first, recycler);

        mScrollOffset = normalise(mScrollOffset, count);
        fill(recycler, count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (getChildCount() == 0 || count == 0) {
            return 0;
        }
        int consumed = dx;
        if (!mCircleLayout) {
            int target = Math.max(0, Math.min((count - 1) * mItemWidth, mScrollOffset + dx));
            consumed = target - mScrollOffset;
        }
        mScrollOffset = normalise(mScrollOffset + consumed, count);
        detachAndScrapAttachedViews(recycler);
        fill(recycler, count);
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        return consumed;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(getOffsetToPosition(position), 0);
    }

    /** Pixels to scroll so that the item nearest the centre sits exactly in the centre. */
    int getOffsetToCenterItem() {
        if (mItemWidth == 0) {
            return 0;
        }
        return Math.round(mScrollOffset / (float) mItemWidth) * mItemWidth - mScrollOffset;
    }

    /** Pixels to scroll so that the item at position sits in the centre (the short way round). */
    int getOffsetToPosition(int position) {
        int count = getItemCount();
        if (mItemWidth == 0 || count == 0) {
            return 0;
        }
        int dx = position * mItemWidth - mScrollOffset;
        if (mCircleLayout) {
            int total = count * mItemWidth;
            dx = ((dx % total) + total) % total;
            if (dx > total / 2) {
                dx -= total;
            }
        }
        return dx;
    }

    private int normalise(int offset, int count) {
        if (!mCircleLayout) {
            return Math.max(0, Math.min((count - 1) * mItemWidth, offset));
        }
        int total = count * mItemWidth;
        return ((offset % total) + total) % total;
    }

    /** Lays out the items around the centre, the nearest last so that it is drawn on top. */
    private void fill(RecyclerView.Recycler recycler, int count) {
        float center = mScrollOffset / (float) mItemWidth;
        int side = Math.max(1, mMaxVisibleItems);
        int base = Math.round(center);

        // Slots nearest the centre first; in a circle each adapter position is used once.
        List<int[]> slots = new ArrayList<>();
        List<Integer> used = new ArrayList<>();
        for (int step = 0; step <= 2 * side + 1; step++) {
            int slot = base + (step % 2 == 0 ? step / 2 : -(step + 1) / 2);
            if (Math.abs(slot - center) > side + 0.5f) {
                continue;
            }
            int position = mCircleLayout ? ((slot % count) + count) % count : slot;
            if (position < 0 || position >= count || used.contains(position)) {
                continue;
            }
            used.add(position);
            slots.add(new int[]{slot, position});
        }

        int parentCenter = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int parentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = slots.size() - 1; i >= 0; i--) {
            int[] slot = slots.get(i);
            View child = recycler.getViewForPosition(slot[1]);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            float diff = slot[0] - center;
            int left = parentCenter + Math.round(diff * mItemWidth) - width / 2;
            int top = getPaddingTop() + (parentHeight - height) / 2;
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            if (mPostLayoutListener != null) {
                mPostLayoutListener.transformChild(child, diff, mOrientation);
            }
        }
        selectCenter(slots.get(0)[1]);
    }

    private void selectCenter(int position) {
        if (position == mCenterPosition) {
            return;
        }
        mCenterPosition = position;
        for (OnCenterItemSelectionListener listener : new ArrayList<>(mListeners)) {
            listener.onCenterItemChanged(position);
        }
    }
}
