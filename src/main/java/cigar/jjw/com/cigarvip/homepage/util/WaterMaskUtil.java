/*
 * Draws watermarks onto a copy of an upload picture: createWaterMaskImage puts a logo in the
 * bottom-right corner, and addOneWaterMask writes "@" plus a name there. Both methods copy src
 * onto a new ARGB_8888 bitmap and leave src untouched, and both size their marks from the picture
 * width through textSize. The logo is raised by one text line plus a margin so that the name
 * written by the other method fits beneath it.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

/**
 * 上传图片的水印：右下角的 logo（水印设置里开启且选了样式时用所选样式）和 logo 下方的“@昵称”。
 * 与 main.util.WaterPhotoUtil 不同，它作用于单张上传图片，大小按图片宽度取。
 */
public class WaterMaskUtil {

    /**
     * 水印与图片边缘的距离（dp）
     */
    private static final int MARGIN_DP = 8;

    /**
     * 在右下角画 logo，logo 宽为图片宽的 1/5，等比缩放。返回新图；src 为空时返回 null，
     * 水印设置关闭时原样返回 src。
     */
    public static Bitmap createWaterMaskImage(Bitmap src, Context context, Bitmap watermark) {
        if (src == null) {
            return null;
        }
        if (!CigarApplication.isOpenWaterMark) {
            return src;
        }
        // The logo chosen in the watermark settings takes precedence over the one passed in; when
        // neither exists there is nothing to draw.
        Bitmap mark = CigarApplication.waterMark_pic != null ? CigarApplication.waterMark_pic : watermark;
        if (mark == null) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(src, 0, 0, null);

        int markWidth = Math.max(w / 5, 1);
        // Keeps the logo's aspect ratio: a 1000 px wide picture gives a 200 px logo width, so a
        // 400×100 logo is drawn at 200×50.
        int markHeight = Math.max(markWidth * mark.getHeight() / mark.getWidth(), 1);
        int margin = DensityUtils.dp2px(context, MARGIN_DP);
        // 下方给昵称留出一行的位置
        int bottom = h - margin - textSize(w) - margin;
        Rect dst = new Rect(w - margin - markWidth, bottom - markHeight, w - margin, bottom);
        canvas.drawBitmap(mark, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return newBitmap;
    }

    /**
     * 在右下角写“@昵称”。返回新图；src 为空时返回 null。
     */
    public static Bitmap addOneWaterMask(Bitmap src, Context context, String text) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        paint.setTextSize(textSize(w));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        String mark = "@" + (text == null ? "" : text);
        int margin = DensityUtils.dp2px(context, MARGIN_DP);
        float x = w - margin - paint.measureText(mark);
        // The baseline is placed so that the text's descent ends one margin above the bottom edge.
        float y = h - margin - paint.descent();
        // A name wider than the space available is clamped to start at the left edge.
        canvas.drawText(mark, Math.max(x, 0), y, paint);
        return newBitmap;
    }

    /**
     * 文字高度取图片宽度的 1/25，至少 12 像素
     */
    private static int textSize(int width) {
        // A 1000 px wide picture gives 40; any picture narrower than 300 px gives 12.
        return Math.max(width / 25, 12);
    }
}
