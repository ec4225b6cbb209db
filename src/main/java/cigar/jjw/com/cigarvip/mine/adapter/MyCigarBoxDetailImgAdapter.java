/*
 * Shows the pictures of one cigar-box entry as square cells sized from the display width. The
 * layout id given to the constructor doubles as a size switch. A positive id makes each cell a
 * third of the width, and any other value makes it a full-width square. Each picture is loaded
 * with Glide, with a center crop and a low-resolution thumbnail first.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCigarBoxDetailImgAdapter extends BaseQuickAdapter<MyCigarBoxBean.myCigarFileUrls,BaseViewHolder> {

    /**
     * Kept only to choose the cell size in convert; BaseQuickAdapter already uses the same id to
     * inflate rows.
     */
    private int layoutResId;

    public MyCigarBoxDetailImgAdapter(int layoutResId, List<MyCigarBoxBean.myCigarFileUrls> data) {
        super(layoutResId, data);
        this.layoutResId = layoutResId;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCigarBoxBean.myCigarFileUrls item) {
        ImageView imageView = helper.getView(R.id.img_postitem);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read again on every bind.
        int width = wm.getDefaultDisplay().getWidth();
        //由控件当前的LayoutParams创建新的LayoutParams
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                new ViewGroup.MarginLayoutParams(imageView.getLayoutParams()));
        // A positive layoutResId gives square cells a third of the display width, so a 1080 px
        // screen gives 360 × 360. Otherwise each image is a full-width square.
        if (layoutResId > 0) {
            //设置宽高
            params.width = width / 3;
            params.height = width / 3;
            imageView.setLayoutParams(params);
        } else {
            params.width = width;
            params.height = width;
            imageView.setLayoutParams(params);
        }
        if (!BaseActivity.isDestroy((Activity) mContext)) {
            // The thumbnail(0.1f) request shows a tenth-size preview until the full image loads.
            // The call is skipped when the host activity is destroyed, which requires the context
            // to be an Activity.
            Glide.with(mContext).load(item.getPicUrl()).apply(RequestOptions.bitmapTransform(new CenterCrop()).placeholder(R.drawable.picholder)).thumbnail(0.1f).into(imageView);
        }

    }
}
