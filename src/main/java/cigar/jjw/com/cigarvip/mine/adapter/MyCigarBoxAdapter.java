/*
 * Binds the entries of the user's cigar box list. An entry with a cigar shows its picture, its two
 * names and the date it was added, inside a panel sized to 70% of the screen width. An entry
 * without a cigar becomes a fixed tile with the empty-cigar picture and the "点击查看全部" label. Both
 * branches set every view the other one changes, so recycled holders never keep the previous
 * item's content.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.graphics.Point;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyCigarBoxAdapter extends BaseQuickAdapter<MyCigarBoxBean.MyCigarInfo, BaseViewHolder> {


    public MyCigarBoxAdapter(int layoutResId, List<MyCigarBoxBean.MyCigarInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCigarBoxBean.MyCigarInfo item) {
        // A null cigar marks the trailing "view all" tile rather than a real entry.
        if(item.getCigar()!=null){
            LinearLayout linearLayout = helper.getView(R.id.linear_usercigardetail);
            Point size = CigarApplication.getSize(mContext);
            // The cast requires the panel's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            // The width is 70% of the screen width, truncated to an int. A 1080 px screen gives
            // 756 px.
            linearParams.width = (int)(size.x * 0.7);
            linearLayout.setLayoutParams(linearParams);
            Glide.with(mContext).load(item.getCigar().getPicUrl()).apply(RequestOptions.bitmapTransform(new CenterInside())
                    .error(R.drawable.cigar_empty)
                    .placeholder(R.drawable.cigar_loading)).into(((ImageView) helper.getView(R.id.img_usercigar)));
            helper.setText(R.id.tv_usercigarname, item.getCigar().getGuanName());
            helper.setVisible(R.id.tv_usercigartime,true);
            helper.setVisible(R.id.tv_usercigartime,true);
            helper.setText(R.id.tv_usercigarename, item.getCigar().getNickName());
            // createDate holds epoch milliseconds as text. Long.parseLong throws
            // NumberFormatException if the text is not a number.
            helper.setText(R.id.tv_usercigartime,new SimpleDateFormat(mContext.getResources().getString(R.string.date_format)).format(Long.parseLong(item.getCreateDate())));
        }else{
            Glide.with(mContext).load(R.drawable.cigar_empty).apply(RequestOptions.bitmapTransform(new CenterInside())
                    .error(R.drawable.cigar_empty)
                    .placeholder(R.drawable.cigar_loading)).into(((ImageView) helper.getView(R.id.img_usercigar)));
            helper.setText(R.id.tv_usercigarname, "点击查看全部");
            helper.setText(R.id.tv_usercigarename, "");
            // The time view is hidden here because a recycled holder may have been made visible by
            // a real entry.
            helper.setVisible(R.id.tv_usercigartime,false);
            helper.setVisible(R.id.tv_usercigartime,false);
        }
    }
}
