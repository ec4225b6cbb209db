/*
 * Lists the saved addresses, each showing the name, mobile, and region plus address joined by one
 * space. The edit button opens AddAddressActivity with the whole address record serialized to JSON
 * under "addressData".
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.AddAddressActivity;
import cigar.jjw.com.cigarvip.mine.bean.UserAddressBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.List;

public class MyAddressListAdapter extends BaseQuickAdapter<UserAddressBean.UserAddressInfo, BaseViewHolder> {

    public MyAddressListAdapter(int layoutResId, List<UserAddressBean.UserAddressInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserAddressBean.UserAddressInfo item) {
        helper.setText(R.id.tv_username,item.getuName());
        helper.setText(R.id.tv_mobile,item.getuMobile());
        // For example, region "A" and address "B" display as "A B".
        helper.setText(R.id.tv_useraddress,item.getuRegion() + " " + item.getuAddress());

        TextView tv_updateaddress = helper.getView(R.id.tv_updateaddress);
        tv_updateaddress.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                /*跳转到     添加新地址页面*/
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                // The item travels as JSON text made by Gson from its fields, not as a Parcelable
                // or Serializable extra.
                intent.putExtra("addressData", new Gson().toJson(item));
                mContext.startActivity(intent);
            }
        });
    }
}
