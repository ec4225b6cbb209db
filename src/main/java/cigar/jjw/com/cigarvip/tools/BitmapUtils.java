/*
 * Turns drawable resources into bitmaps and builds a copy of an image with a fading mirrored
 * reflection beneath it. resource2Bitmap resolves the resource and hands it to drawable2Bitmap,
 * which reuses an existing bitmap when there is one and otherwise renders the drawable.
 * createReflectionBitmap works only on a Bitmap; the class keeps no state between calls.
 */
package cigar.jjw.com.cigarvip.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * 图片工具：资源/Drawable 转 Bitmap，生成带倒影的品牌 logo。
 * （cigar.utils.BitmapUtils 只有截取、缩放和回收，这里是另外三个操作。）
 */
public class BitmapUtils {

    /**
     * 倒影高度占原图高度的比例
     */
    private static final float REFLECTION_RATIO = 0.5f;
    /**
     * 原图与倒影之间的间隔（像素）
     */
    private static final int REFLECTION_GAP = 4;

    /**
     * For a bitmap-backed resource the result is the drawable's own bitmap, not a freshly drawn
     * one.
     */
    public Bitmap resource2Bitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return drawable2Bitmap(drawable);
    }

    public Bitmap drawable2Bitmap(Drawable drawable) {
        // Reuses the bitmap the drawable already holds, so anything done to the result also
        // affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 没有固有尺寸的 Drawable（如纯色形状）按 1x1 绘制
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        // ARGB_8888 keeps an alpha channel, so transparent parts of the drawable stay transparent
        // in the result.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its bounds, so without this it would paint nothing on the canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 返回原图加上下方渐隐倒影的新图，原图不变。
     */
    public Bitmap createReflectionBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        // The reflection is half the source height, rounded down. For example, a height of 200
        // gives 100, while a height of 1 gives 0 and the source itself is returned.
        int reflectionHeight = (int) (height * REFLECTION_RATIO);
        if (reflectionHeight <= 0) {
            return src;
        }

        Matrix matrix = new Matrix();
        // A y scale of -1 flips the cropped strip vertically. The source's bottom rows (100 to 199
        // for a height of 200) become the reflection, with the last row at its top.
        matrix.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(src, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);

        // The height adds the source, the gap and the reflection: 200 + 4 + 100 = 304 in the
        // example. The fresh bitmap is fully transparent, so the gap stays empty.
        Bitmap result = Bitmap.createBitmap(width, height + REFLECTION_GAP + reflectionHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        int reflectionTop = height + REFLECTION_GAP;
        canvas.drawBitmap(reflection, 0, reflectionTop, null);

        // 倒影从半透明渐变到全透明
        Paint paint = new Paint();
        // The gradient runs from the reflection's top (204) to the bottom (304), going from alpha
        // 0x70 down to 0.
        paint.setShader(new LinearGradient(0, reflectionTop, 0, result.getHeight(),
                0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        // DST_IN keeps the pixels already drawn and scales them by the paint's alpha. Only the
        // reflection area fades, and the colour of the gradient does not matter.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, reflectionTop, width, result.getHeight(), paint);
        // The flipped strip has been copied into the result, so it is no longer needed.
        reflection.recycle();
        return result;
    }
}
