/*
 * Fills each list row with a brand name and a logo loaded by Glide, scaled center-inside, using
 * the holder drawable while loading and on error. A row whose name matches the "more" text gets
 * the holder drawable instead of a network logo.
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

public class CigarTypeListAdapter extends BaseQuickAdapter<CigarTypeInfoBean.CigarTypeInfo,BaseViewHolder> {
    /**
     * The list is passed untyped to the base adapter, so its elements must be CigarTypeInfo
     * objects or convert fails when it binds them.
     */
    public CigarTypeListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CigarTypeInfoBean.CigarTypeInfo item) {
        helper.setText(R.id.tuijianren_name, item.getBrandName());

        // Matching by displayed text means getBrandName must not be null, and any brand whose name
        // equals the localized "more" string also shows the holder image.
        if (item.getBrandName().equals(mContext.getResources().getString(R.string.text_more))) {
            // mContext is cast to Activity, so the adapter needs an Activity context; loading only
            // starts while BaseActivity.isDestroy returns false.
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.drawable.cigarlogo_holder)) //设置占位图
                        .apply(RequestOptions.bitmapTransform(new CenterInside())
                                .placeholder(R.drawable.cigarlogo_holder)
                                .error(R.drawable.cigarlogo_holder))
                        .into((ImageView) helper.getView(R.id.tuijian_head));
            }

        } else {

            if (!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(item.getLogoUrl())
                        .apply(RequestOptions.bitmapTransform(new CenterInside())
                                .placeholder(R.drawable.cigarlogo_holder)
                                .error(R.drawable.cigarlogo_holder))
                        .into((ImageView) helper.getView(R.id.tuijian_head));
            }

        }
    }
}
