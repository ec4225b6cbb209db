/*
 * Maps values 0–100 to x positions along a track that runs from the left padding plus one thumb
 * radius to the width less the right padding and one radius, so a thumb never hangs past an edge.
 * A touch down picks a thumb and moves it, moves keep moving it, and up or cancel lets it go. Each
 * move keeps low ≤ high, redraws, and reports the range. Drawing is a grey track, a coloured span
 * between the thumbs and two circles.
 */
package cigar.jjw.com.cigarvip.cigar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs that choose a range between 0 and 100. Dragging either thumb reports
 * the new range (smaller value first) to the listener.
 */
public class DoubleSlideSeekBar extends View {
    private static final float RANGE_MIN = 0;
    private static final float RANGE_MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float lowValue = RANGE_MIN;
    private float highValue = RANGE_MAX;
    /** 0 when no thumb is held, 1 the low thumb, 2 the high thumb. */
    private int dragging;
    private onRangeListener rangeListener;

    public interface onRangeListener {
        void onRange(float Min, float Max);
    }

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density, e.g. density 2 gives a 20 px radius and 6 px strokes.
        thumbRadius = 10 * density;
        trackPaint.setColor(0xFFDDDDDD);
        trackPaint.setStrokeWidth(3 * density);
        rangePaint.setColor(0xFFC8A165);
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(0xFF3E2723);
    }

    public void setOnRangeListener(onRangeListener listener) {
        rangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb's diameter plus 8 dp, e.g. 40 + 16 = 56 px at density 2;
        // resolveSize keeps an exact spec or caps it at an at-most one.
        int height = (int) (thumbRadius * 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + thumbRadius;
        float end = getWidth() - getPaddingRight() - thumbRadius;
        // Example: width 240, no padding, radius 20 gives start 20 and end 220, so value 25 sits
        // at 20 + 200 × 0.25 = 70.
        return start + (end - start) * (value - RANGE_MIN) / (RANGE_MAX - RANGE_MIN);
    }

    private float valueOf(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float end = getWidth() - getPaddingRight() - thumbRadius;
        // Before layout, or when the view is too narrow, there is no span to divide by, so the
        // minimum is returned.
        if (end <= start) {
            return RANGE_MIN;
        }
        // Touches past either end are clamped, e.g. x 240 on the track above gives 1.1, held to 1,
        // which is value 100.
        float fraction = Math.max(0, Math.min(1, (x - start) / (end - start)));
        return RANGE_MIN + fraction * (RANGE_MAX - RANGE_MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(RANGE_MIN), y, xOf(RANGE_MAX), y, trackPaint);
        canvas.drawLine(xOf(lowValue), y, xOf(highValue), y, rangePaint);
        canvas.drawCircle(xOf(lowValue), y, thumbRadius, thumbPaint);
        canvas.drawCircle(xOf(highValue), y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; when both sit together, the one that can still move.
                float toLow = Math.abs(x - xOf(lowValue));
                float toHigh = Math.abs(x - xOf(highValue));
                // In a tie both thumbs share one x: low is taken when the touch is left of it or
                // high is already at 100, since then only low can move; e.g. both at 100 gives
                // low.
                if (toLow < toHigh || (toLow == toHigh && (x < xOf(lowValue) || highValue >= RANGE_MAX))) {
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = valueOf(x);
        if (dragging == 1) {
            // Each thumb is stopped at the other, so lowValue never exceeds highValue and the
            // listener always gets the smaller value first.
            lowValue = Math.min(value, highValue);
        } else if (dragging == 2) {
            highValue = Math.max(value, lowValue);
        } else {
            // A move with no thumb held changes nothing and reports nothing.
            return;
        }
        invalidate();
        if (rangeListener != null) {
            // Called on touch down too, and on every move even when the value did not change.
            rangeListener.onRange(lowValue, highValue);
        }
    }
}
