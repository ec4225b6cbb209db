/*
 * Draws outlined text by pairing this view with a hidden TextView whose paint strokes instead of
 * filling. The helper is built from the same attributes and kept in step with this view's text,
 * layout params, measure and layout. It is drawn onto the same canvas just before the normal
 * filled text, so the fill sits inside a stroked border.
 */
package cigar.jjw.com.cigarvip.mine.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cigar.jjw.com.cigarvip.R;

public class StrokeTextView extends AppCompatTextView {

    /**
     * The helper is never added to a parent; it is only measured, laid out and drawn by this view.
     */
    private TextView  outlineTextView =null;

    public StrokeTextView(Context context) {
        super(context);
        outlineTextView =new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * The outline is 3 px wide in the normal_textcolor colour. Gravity is copied once here, so
     * later setGravity calls on this view do not reach the outline.
     */
    public void init() {
        TextPaint outlinePaint = outlineTextView.getPaint();
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(getContext().getResources() .getColor(R.color.normal_textcolor));
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence outlineText = outlineTextView.getText();
        // The text is copied only during measure, so the outline picks up new text on the next
        // measure pass; postInvalidate then requests a redraw that uses it.
        if ((outlineText == null) || (!outlineText.equals(getText())))
        {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke must be drawn first and the fill on top, or the outline would cover the
        // glyphs.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

}
