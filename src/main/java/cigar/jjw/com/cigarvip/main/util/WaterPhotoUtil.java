/*
 * Renders views into bitmaps for sharing, covers them with a tiled, rotated "CigarVIP" text
 * watermark, and stamps a logo image near the bottom. getViewGroupBitmap draws a ViewGroup that is
 * already laid out. getRecyclerItemsToBitmap inflates one item layout per list entry, measures and
 * lays it out off screen, and stacks the item bitmaps on one tall canvas. Both then pass their
 * canvas to drawTextToBitmap and return the copy that createWaterMaskImage makes with the logo
 * drawn on.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WaterPhotoUtil {

    /**
     * The bitmap height is the sum of the children's current heights plus 100 px. For example,
     * children of 400 and 600 give 1100, so the group must already be laid out for the heights to
     * be non-zero.
     */
    public static Bitmap getViewGroupBitmap(ViewGroup viewGroup){
        int bottom=100;
        int measuredHeight = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            int height = viewGroup.getChildAt(i).getHeight();
            measuredHeight+=height;
        }

        Bitmap bitmap = Bitmap.createBitmap(viewGroup.getMeasuredWidth(),
                measuredHeight+bottom, Bitmap.Config.ARGB_4444);

        //创建对应大小的位图
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_4444 bitmap starts transparent, so it is filled white first, and the 100 px
        // below the children stays white.
        canvas.drawColor(Color.parseColor("#FFFFFF"));
        viewGroup.draw(canvas);

        //画上水印文字
        drawTextToBitmap(viewGroup.getContext(),canvas, viewGroup.getMeasuredWidth(), measuredHeight+bottom);

        Bitmap bitmapMask = BitmapFactory.decodeResource(viewGroup.getResources(), R.drawable.icon_logo);

        return createWaterMaskImage(bitmap, bitmapMask);
    }

    public static Bitmap getRecyclerItemsToBitmap(Activity context, RecyclerView recyclerView, List<MyCigarBoxBean.MyCigarInfo> list){

        int measuredWidth = recyclerView.getWidth();
        //List中每条Item的Bitmap
        List<Bitmap> bitmaps = new ArrayList<>();
        // Starting at 100 leaves 100 px of background below the last stacked item.
        int bitmapHeight = 100;
        for (int i = 0; i < list.size(); i++) {
            MyCigarBoxBean.MyCigarInfo cigarInfo = list.get(i);

            View view = LayoutInflater.from(context).inflate(R.layout.item_mycigarbox, null);
            TextView tv_cigarname = view.findViewById(R.id.tv_mycigarname);
            tv_cigarname.setText(cigarInfo.getCigar().getGuanName());

            TextView tv_addtime = view.findViewById(R.id.tv_addmycigartime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // createDate is parsed as epoch milliseconds, and a non-numeric value throws
            // NumberFormatException.
            String format = simpleDateFormat.format(Long.parseLong(cigarInfo.getCreateDate()));
            tv_addtime.setText("创建时间："+format);

            ImageView imageView = view.findViewById(R.id.img_mycigarlogo);
            // The logo load is skipped when the activity is destroyed.
            if (!BaseActivity.isDestroy(context)) {
                Glide.with(context).load(cigarInfo.getCigar().getLogoUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }

            //重新为View设置宽高
            int measuredSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            // A height spec of 0 is UNSPECIFIED, so each item takes the height its content asks
            // for at the exact RecyclerView width.
            view.measure(measuredSpec,0);
            view.layout(0, 0, measuredWidth,view.getMeasuredHeight());
            //设置view的绘图缓存可用
            view.setDrawingCacheEnabled(true);
            //生成绘图缓存（View的画布）
            view.buildDrawingCache();
            Bitmap bitmapItem = view.getDrawingCache();
            //将每条Item的Bitmap存入List中
            bitmaps.add(bitmapItem);
            //记录最后bitmap的高度
            bitmapHeight+=view.getMeasuredHeight();
        }
        int height=bitmapHeight;
        // The canvas is at least 1136 px tall. For example, three 200 px items give 100+600=700,
        // which is raised to 1136, and the gap shows the background color.
        if (bitmapHeight<1136) {
            height=1136;
        }
        Bitmap bigBitmap = Bitmap.createBitmap(measuredWidth,
                height, Bitmap.Config.ARGB_4444);
        Canvas bigCanvas = new Canvas(bigBitmap);
        bigCanvas.drawColor(Color.parseColor("#D2AD79"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int top = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);


            Matrix matrix = new Matrix();
            // Each item is drawn below the previous ones, at the running sum of their heights.
            matrix.postTranslate(0,top);
            top += bitmap.getHeight();
            bigCanvas.drawBitmap(bitmap, matrix, paint);
            bigCanvas.save();
            bigCanvas.restore();
            // Each item bitmap is recycled once it has been copied onto the big canvas.
            bitmap.recycle();
        }

        //画上水印文字
        drawTextToBitmap(context,bigCanvas, measuredWidth, height);

        // This path stamps ic_launcher as the logo, while getViewGroupBitmap uses icon_logo.
        Bitmap bitmapMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        return createWaterMaskImage(bigBitmap, bitmapMask);
    }

    /**
     * 在Bitmap上画上水印文字
     */
    public static void drawTextToBitmap(Context gContext, Canvas canvas, int width, int height) {
        // 初始化画笔
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#6b99b9"));
        // Setting alpha after the color overrides the color's alpha, making the text about 80/255
        // opaque.
        paint.setAlpha(80);

        paint.setAntiAlias(true);
        // 字体大小
        paint.setTextSize(DensityUtils.dp2px(gContext,30));
        // 旋转
        canvas.save();
        // Rotates -30 degrees about the origin, and the matching restore() below leaves later
        // drawing unrotated.
        canvas.rotate(-30);
        // 绘制文字的宽度
        float textWidth = paint.measureText("CigarVIP");
        // Rows start 30dp above the top and step down by 80dp until startY passes height.
        int startY = -DensityUtils.dp2px(gContext,30);
        for (int row = 0; startY <= height; row++, startY += DensityUtils.dp2px(gContext,80)) {
            //倾斜图片，需要左移扩大 canvas，否则靠边绘制时绘制不全
            float startX = -(height * 0.58f);
            // Odd rows shift right by one text width, and words in a row are two widths apart, so
            // rows form a staggered pattern.
            startX += (row % 2) * textWidth;
            while (startX < width) {
                canvas.drawText("CigarVIP", startX, startY, paint);
                startX += textWidth * 2;
            }
        }
        canvas.restore();
    }



    /**
     * 图片添加水印
     *
     * @param srcBitmap      原图bitmap
     */
    public static Bitmap createWaterMaskImage(Bitmap srcBitmap, Bitmap bitmapMask) {
        // Only a null srcBitmap is handled, so bitmapMask must be non-null.
        if (srcBitmap == null) {
            return null;
        }

        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();

        int ww = bitmapMask.getWidth();
        int wh = bitmapMask.getHeight();

        // 创建一个新的和原图一样大小的图片
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        // 将该图片做为画布
        Canvas canvas = new Canvas(newBitmap);
        // 在画布 0，0 坐标上开始绘制原始图片
        canvas.drawBitmap(srcBitmap, 0, 0, null);

        Matrix matrix = new Matrix();
        matrix.postScale(0.5f,0.5f);
        // The logo is drawn at half size, with its top-left at x = w/2 - 0.05·ww and y = h - wh/2
        // - 3. For w=1080, h=1136 and a 200x200 logo, that gives (530, 1033), so the 100x100 logo
        // ends 3 px above the bottom edge.
        matrix.postTranslate(w * 0.5f-ww*0.05f, h - wh * 0.5f-3);
        // 绘制水印图片
        canvas.drawBitmap(bitmapMask, matrix, null);
        canvas.save();
        canvas.restore();

        return newBitmap;
    }
}
