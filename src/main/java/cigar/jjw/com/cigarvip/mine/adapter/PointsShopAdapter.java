/*
 * Binds shop items into a grid of cards, each with a picture, a name and a points price. The
 * picture is sized on every bind from the screen width and the proportions of a bundled drawable,
 * then loaded with Glide.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.mine.bean.PointsShopBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PointsShopAdapter extends BaseQuickAdapter<PointsShopBean.PointShopInfo,BaseViewHolder>{
    public PointsShopAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointsShopBean.PointShopInfo item) {
        //<==========设置图片===========>
        ImageView img_shoppic = helper.getView(R.id.img_shoppic);
        // The bundled allgame drawable is decoded on every bind only to read its proportions,
        // which serve as the aspect ratio for every item picture.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.allgame);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) height / (float) width;
        Point point = CigarApplication.getSize(mContext);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_shoppic.getLayoutParams();
        // Each picture is half the screen width, and its height is that width times the ratio
        // times 0.9. For example, on a 1080-pixel screen with a 200×300 drawable, the width is 540
        // and the height is 540 × 1.5 × 0.9 = 729.
        lp.width = point.x / 2;
        lp.height = (int) (lp.width * ratio * 0.9);
        img_shoppic.setLayoutParams(lp);
        // Glide is skipped when BaseActivity.isDestroy reports the host destroyed, and mContext
        // must be an Activity for the cast. Only the first picture URL is loaded, so the list must
        // hold at least one entry.
        if(!BaseActivity.isDestroy((Activity)mContext))
            Glide.with(mContext).load(item.getCommodityPicUrls().get(0).getNetUrl()).apply(RequestOptions.bitmapTransform(new CenterInside())).into(img_shoppic);
        //<=========设置名称++价格======>
        helper.setText(R.id.tv_shopname,item.getCommodityName());
        // The price is shown as the text_integral label, then ": ", then the commodity's points.
        helper.setText(R.id.tv_shopprice,mContext.getResources().getString(R.string.text_integral) + ": " + item.getCommodityPoints());

    }
}
