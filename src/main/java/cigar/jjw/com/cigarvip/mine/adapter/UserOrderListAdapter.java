/*
 * Binds one point-shop order to a list row: convert fills in the order number, commodity name,
 * unit points, quantity, total line, formatted buy date, a center-cropped commodity picture and a
 * status label. The adapter keeps no state beyond what BaseQuickAdapter holds (the item list and
 * mContext). Each row is rebuilt wholly from its UserOrderInfo on every bind. The adapter's
 * mContext must be an Activity, since convert casts it.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.mine.bean.UserOrderBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @className UserOrderListAdapter
 * @description 用户订单列表-适配器
 */

public class UserOrderListAdapter extends BaseQuickAdapter<UserOrderBean.UserOrderInfo, BaseViewHolder> {
    /**
     * The layout given must contain every view id that convert writes to; data becomes the
     * adapter's list of orders.
     */
    public UserOrderListAdapter(int layoutResId, List<UserOrderBean.UserOrderInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserOrderBean.UserOrderInfo item) {



        helper.setText(R.id.tv_orderid,"订单号："+item.getOrderId());
        helper.setText(R.id.tv_commodityname,item.getCommodityName());
        // The unit price comes from the order's point-shop entry, so getPointShop() must not be
        // null here; for example, 50 points shows as 单件50积分.
        helper.setText(R.id.tv_orderprice,"单件"+item.getPointShop().getCommodityPoints()+"积分");
        helper.setText(R.id.tv_num,"X"+item.getBuyNum());
        // Quantity and total are both read from the order, not multiplied here: buyNum 3 and
        // buyPointNum 150 give 共3件，合计150积分.
        helper.setText(R.id.tv_ordernum,"共"+item.getBuyNum()+"件，合计"+item.getBuyPointNum()+"积分");

        // The pattern comes from the string resource date_format, so changing it there changes
        // every row; a new formatter is built on each bind.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
        helper.setText(R.id.tv_time,simpleDateFormat.format(item.getBuyDate()));
        // The cast requires mContext to be an Activity; the load is skipped when
        // BaseActivity.isDestroy reports it destroyed, because Glide.with rejects a destroyed
        // activity.
        if (!BaseActivity.isDestroy((Activity)mContext)){
            // Only the first picture URL is shown, so the commodity's picture list must hold at
            // least one entry.
            Glide.with(mContext)
                    .load(item.getPointShop().getCommodityPicUrls().get(0).getNetUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .into((ImageView) helper.getView(R.id.img_commoditypic));
        }
        TextView stateText = helper.getView(R.id.tv_state);
        // Codes 0 and 1 share "awaiting shipment". Code 5 and any unlisted code have no case and
        // show an empty text.
        switch (item.getOrderStatus()){
            case 0:
            case 1:
                stateText.setText("等待发货");
                break;
            case 2:
                stateText.setText("已发货");
                break;
            case 3:
                stateText.setText("已关闭");
                break;
            case 4:
                stateText.setText("已完成");
                break;
            case 6:
                stateText.setText("已取消");
                break;
            default:
                stateText.setText("");
                break;
        }
    }
}
