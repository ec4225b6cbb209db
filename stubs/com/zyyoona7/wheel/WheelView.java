// Stand-in for the zyyoona7 picker 1.x base wheel (com.zyyoona7.wheel.WheelView): a vertical wheel
// of items with the selected item in the middle row. Dragging moves the items; on release the
// item nearest the middle is selected (a tap on a row selects that row) and
// OnItemSelectedListener is told. Off-centre rows are drawn smaller (curved refract ratio) and
// shifted towards the curved arc direction.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    public static final int CURVED_ARC_DIRECTION_LEFT = 0;
    public static final int CURVED_ARC_DIRECTION_CENTER = 1;
    public static final int CURVED_ARC_DIRECTION_RIGHT = 2;
    public static final int DIVIDER_TYPE_FILL = 0;
    public static final int DIVIDER_TYPE_WRAP = 1;

    /**
     * The row count is fixed at five in this stub, while the library takes it from
     * setVisibleItems.
     */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private List<T> mData = new ArrayList<>();
    private int mSelectedPosition;
    private float mOffsetY;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private String mIntegerFormat;
    private float mTextBoundaryMargin;
    private boolean mShowDivider;
    private int mDividerType = DIVIDER_TYPE_FILL;
    private int mDividerColor = Color.BLACK;
    private float mDividerPaddingForWrap;
    private int mCurvedArcDirection = CURVED_ARC_DIRECTION_CENTER;
    private float mCurvedArcDirectionFactor = 0.75f;
    private float mRefractRatio = 0.9f;
    private OnItemSelectedListener<T> mListener;

    public WheelView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dimension(TypedValue.COMPLEX_UNIT_SP, 15));
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, mData.size() - 1));
        mOffsetY = 0;
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return mData;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = Math.max(0, Math.min(position, mData.size() - 1));
        mOffsetY = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public T getSelectedItemData() {
        return mData.isEmpty() ? null : mData.get(mSelectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mListener = listener;
    }

    /** Format for Integer items, e.g. "%02d 日". */
    public void setIntegerNeedFormat(String format) {
        mIntegerFormat = format;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize, boolean isSp) {
        mPaint.setTextSize(isSp ? dimension(TypedValue.COMPLEX_UNIT_SP, textSize) : textSize);
        requestLayout();
        invalidate();
    }

    /** The least space between the text and the left and right edges. */
    public void setTextBoundaryMargin(float margin, boolean isDp) {
        mTextBoundaryMargin = isDp ? dimension(TypedValue.COMPLEX_UNIT_DIP, margin) : margin;
        requestLayout();
        invalidate();
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
        invalidate();
    }

    /** DIVIDER_TYPE_FILL draws the lines across the wheel, DIVIDER_TYPE_WRAP around the text. */
    public void setDividerType(int dividerType) {
        mDividerType = dividerType;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    public void setDividerPaddingForWrap(float padding, boolean isDp) {
        mDividerPaddingForWrap = isDp ? dimension(TypedValue.COMPLEX_UNIT_DIP, padding) : padding;
        invalidate();
    }

    public void setCurvedArcDirection(int direction) {
        mCurvedArcDirection = direction;
        invalidate();
    }

    public void setCurvedArcDirectionFactor(float factor) {
        mCurvedArcDirectionFactor = factor;
        invalidate();
    }

    /** Size of the rows off the centre relative to the centre row. */
    public void setCurvedRefractRatio(float ratio) {
        mRefractRatio = ratio;
        invalidate();
    }

    protected String getItemText(T item) {
        if (item instanceof Integer && mIntegerFormat != null) {
            return String.format(mIntegerFormat, item);
        }
        return String.valueOf(item);
    }

    private float dimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        return (metrics.descent - metrics.ascent) * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (T item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(getItemText(item)));
        }
        int width = (int) Math.ceil(textWidth + 2 * mTextBoundaryMargin) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws every row flat, only shrinking its text and shifting it sideways by its distance from
     * the middle; the library's curved mode turns the rows with a 3D camera rotation instead.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float half = VISIBLE_ITEMS / 2 + 1;
        float baseSize = mPaint.getTextSize();
        int shiftSign = mCurvedArcDirection == CURVED_ARC_DIRECTION_LEFT ? -1
                : mCurvedArcDirection == CURVED_ARC_DIRECTION_RIGHT ? 1 : 0;
        float maxShift = Math.max(0, getWidth() / 2f - mTextBoundaryMargin) * mCurvedArcDirectionFactor * 0.5f;
        for (int i = (int) -half; i <= half; i++) {
            int position = mSelectedPosition + i;
            if (position < 0 || position >= mData.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - mOffsetY;
            float ratio = Math.min(1f, Math.abs(y - centerY) / (half * itemHeight));
            mPaint.setTextSize(baseSize * (1f - (1f - mRefractRatio) * Math.min(1f, Math.abs(y - centerY) / itemHeight)));
            // The colours are fixed here, black for the middle row and gray for the rest, while
            // the library sets them through setSelectedItemTextColor and setNormalItemTextColor.
            mPaint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? Color.BLACK : Color.GRAY);
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float x = centerX + shiftSign * maxShift * ratio;
            canvas.drawText(getItemText(mData.get(position)), x, y - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
        mPaint.setTextSize(baseSize);
        if (mShowDivider) {
            mPaint.setColor(mDividerColor);
            float left = 0;
            float right = getWidth();
            if (mDividerType == DIVIDER_TYPE_WRAP && !mData.isEmpty()) {
                float textHalf = mPaint.measureText(getItemText(mData.get(mSelectedPosition))) / 2;
                left = centerX - textHalf - mDividerPaddingForWrap;
                right = centerX + textHalf + mDividerPaddingForWrap;
            }
            canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, mPaint);
            canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Keeps the first and last items from moving past the middle row.
                    float min = -mSelectedPosition * itemHeight;
                    float max = (mData.size() - 1 - mSelectedPosition) * itemHeight;
                    mOffsetY = Math.max(min, Math.min(max, mOffsetY + mLastY - event.getY()));
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            // On release the stub jumps straight to the nearest row, with no fling carried on from
            // the release speed and no scroll animation, both of which the library's wheel has.
            case MotionEvent.ACTION_UP:
                int rows = mDragging ? Math.round(mOffsetY / itemHeight)
                        : Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                select(mSelectedPosition + rows);
                if (!mDragging) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                select(mSelectedPosition + Math.round(mOffsetY / itemHeight));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int position) {
        int old = mSelectedPosition;
        setSelectedPosition(position);
        if (mSelectedPosition != old && mListener != null) {
            mListener.onItemSelected(this, mData.get(mSelectedPosition), mSelectedPosition);
        }
    }
}
