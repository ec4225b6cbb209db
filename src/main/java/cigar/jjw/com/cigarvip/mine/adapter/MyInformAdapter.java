/*
 * Fills each notice row with its title and its creation date formatted as yyyy-MM-dd. An unread
 * marker is hidden when getReadStatus() equals 1 and shown for any other value; BaseQuickAdapter
 * calls convert once per bound row.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.bean.MyInformBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyInformAdapter extends BaseQuickAdapter<MyInformBean.InformInfo, BaseViewHolder> {


    public MyInformAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyInformBean.InformInfo item) {
        helper.setText(R.id.tv_informtitle,item.getTitle());
        // A new formatter is created for each row, so no formatter is shared between binds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        helper.setText(R.id.tv_informtime,simpleDateFormat.format(item.getCreateDate()));
        if (item.getReadStatus().equals(1)){
            helper.setVisible(R.id.img_nowread,false);
        }else {
            helper.setVisible(R.id.img_nowread,true);
        }
    }
}
