/*
 * Fills each row of a cigar-collection list from a MyCigarBoxBean.MyCigarInfo. It sizes the detail
 * block to the screen, loads the cigar picture, and shows the cigar name, the uploader's nickname
 * and the collection time. The width is recomputed on every bind, so recycled rows need no
 * separate reset.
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

public class AllCigarCollectAdapter extends BaseQuickAdapter<MyCigarBoxBean.MyCigarInfo, BaseViewHolder> {

    public AllCigarCollectAdapter(int layoutResId, List<MyCigarBoxBean.MyCigarInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCigarBoxBean.MyCigarInfo item) {
        //布局
        LinearLayout linear_usercigardetail = (LinearLayout) helper.getView(R.id.linear_usercigardetail);
        Point size = CigarApplication.getSize(mContext);
        // The cast requires the block's parent to be a RelativeLayout. The width becomes 70% of
        // size.x from CigarApplication.getSize, truncated by the int cast; for example, 1080 gives
        // 756.
        RelativeLayout.LayoutParams paramsll = (RelativeLayout.LayoutParams) linear_usercigardetail.getLayoutParams();
        paramsll.width = (int) (size.x * 0.7);
        linear_usercigardetail.setLayoutParams(paramsll);
        //雪茄图片
        Glide.with(mContext).load(item.getCigar().getPicUrl()).apply(RequestOptions.bitmapTransform(new CenterInside()).error(R.drawable.cigar_empty).placeholder(R.drawable.cigar_loading)).into((ImageView) helper.getView(R.id.img_usercigar));
        //雪茄名
        helper.setText(R.id.tv_usercigarname, item.getCigar().getGuanName());
        // The time view is forced visible. Its text below parses createDate with Long.parseLong as
        // epoch milliseconds, so a non-numeric string throws NumberFormatException.
        helper.setVisible(R.id.tv_usercigartime,true);
        helper.setVisible(R.id.tv_usercigartime,true);
        //上传人
        helper.setText(R.id.tv_usercigarename, item.getCigar().getNickName());
        //上传时间
        helper.setText(R.id.tv_usercigartime, new SimpleDateFormat(mContext.getResources().getString(R.string.date_format)).format(Long.parseLong(item.getCreateDate())));
    }
}
