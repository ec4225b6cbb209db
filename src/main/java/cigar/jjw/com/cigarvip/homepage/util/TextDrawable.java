package cigar.jjw.com.cigarvip.homepage.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * A drawable that draws one line of text, sized to fit it. Used to turn an "@nick " mention into
 * one image in an EditText.
 */
public class TextDrawable extends Drawable {

    private Context mContext;
    private Paint mPaint;
    private String mText = "";

    public TextDrawable(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        setTextSize(14);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidateSelf();
    }

    /**
     * The size is in sp.
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                mContext.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        canvas.drawText(mText, getBounds().left, getBounds().top - fm.ascent, mPaint);
    }

    /**
     * At least 1, so a bitmap can be made from it even for empty text.
     */
    @Override
    public int getIntrinsicWidth() {
        return Math.max(1, (int) Math.ceil(mPaint.measureText(mText)));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
