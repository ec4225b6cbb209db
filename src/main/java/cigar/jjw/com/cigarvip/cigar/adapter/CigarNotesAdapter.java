/*
 * Binds usage-note rows: labelled English and Chinese names, a use time or a "none" placeholder,
 * and a remark that is hidden when empty. Each row also has an image 80% of the screen width,
 * decoded at that width and 150 dp high. The image is the note picture, or a holder drawable when
 * the URL is null or empty.
 */
package cigar.jjw.com.cigarvip.cigar.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.bean.CigarNotesBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class CigarNotesAdapter extends BaseQuickAdapter<CigarNotesBean.CigarNotesInfo, BaseViewHolder> {

    public CigarNotesAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CigarNotesBean.CigarNotesInfo item) {
        helper.setText(R.id.tv_notesen, "英文名：" + item.getEnName());
        helper.setText(R.id.tv_noteszh, "中文名：" + item.getZhName());
        // getUseTime must be non-null; an empty value shows the "暂无" placeholder text.
        if(!item.getUseTime().isEmpty()){
            helper.setText(R.id.tv_notestime, "使用时间：" + item.getUseTime());
        }else {
            helper.setText(R.id.tv_notestime, "使用时间：暂无");
        }
        // Visibility is set in both branches so a recycled row never keeps the previous item's
        // remark visible.
        if(!item.getRemark().isEmpty()){
            helper.setText(R.id.tv_notesremark, "说明：" + item.getRemark());
            helper.setVisible(R.id.tv_notesremark, true);
        }else {
            helper.setVisible(R.id.tv_notesremark, false);
        }

        ImageView img_notes = helper.getView(R.id.img_notes);
        Point point = CigarApplication.getSize(mContext);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_notes.getLayoutParams();
        // For example, with a screen 1080 px wide, the image is 864 px wide.
        layoutParams.width = (int) (point.x * 0.8);
        // 10 px margin on every side, set together with the width.
        layoutParams.setMargins(10,10,10,10);
        img_notes.setLayoutParams(layoutParams);
        // Unlike the other adapters, only null or empty counts as missing here.
        if (item.getPicUrl() != null && !item.getPicUrl().equals("")) {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CenterInside()).placeholder(mContext.getResources().getDrawable(R.drawable.brandnote_holder));
                RequestBuilder requestBuilder = Glide.with(mContext).load(item.getPicUrl())
                        .apply(requestOptions)
                        .thumbnail(0.1f);
                ((RequestBuilder) requestBuilder.override((int) (point.x * 0.8), DensityUtil.dp2px(150.0F))).into(img_notes);
            }
        } else {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                RequestBuilder requestBuilder = Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.brandnote_holder))
                        .apply(RequestOptions.bitmapTransform(new CenterInside()))
                        .thumbnail(0.1f);
                ((RequestBuilder) requestBuilder.override((int) (point.x * 0.8), DensityUtil.dp2px(150.0F))).into(img_notes);
            }
        }
    }
}
