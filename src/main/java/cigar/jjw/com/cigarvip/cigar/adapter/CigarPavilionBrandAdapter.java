/*
 * Shows each cigar brand's logo from getLogoBitmap with a center-inside fit. The cigarlogo_holder
 * drawable appears when loading fails. Loading is skipped once the host activity is destroyed,
 * since Glide rejects a destroyed Activity.
 */
package cigar.jjw.com.cigarvip.cigar.adapter;

import android.app.Activity;
import android.widget.ImageView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CigarPavilionBrandAdapter extends BaseQuickAdapter<CigarTypeInfoBean.CigarTypeInfo, BaseViewHolder> {

    public CigarPavilionBrandAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CigarTypeInfoBean.CigarTypeInfo item) {
        if (!BaseActivity.isDestroy((Activity) mContext)) {
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CenterInside()).error(R.drawable.cigarlogo_holder);
            // Whatever getLogoBitmap returns is passed to Glide as the load source. Only the image
            // view is bound, and rows carry no text.
            Glide.with(mContext).load(item.getLogoBitmap()).apply(requestOptions).into((ImageView) helper.getView(R.id.img_cigarbrand));
        }
    }
}
