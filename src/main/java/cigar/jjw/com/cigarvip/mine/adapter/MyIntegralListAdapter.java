/*
 * Fills each points-history row with its message, score and time. The createDate string is parsed
 * as epoch milliseconds and formatted with the pattern held in R.string.date_format, so the date
 * layout follows the app's string resources.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.bean.IntegralBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyIntegralListAdapter extends BaseQuickAdapter<IntegralBean.IntegralItem, BaseViewHolder> {

    public MyIntegralListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralBean.IntegralItem item) {
        helper.setText(R.id.tv_integrallisttype,item.getMsg());
        helper.setText(R.id.tv_integrallistnum,item.getScoreNum());
        // createDate must be a decimal number string; anything else makes parseLong throw
        // NumberFormatException during binding.
        Long date= Long.parseLong(item.getCreateDate());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
        helper.setText(R.id.tv_integrallisttime,simpleDateFormat.format(date));
    }
}
