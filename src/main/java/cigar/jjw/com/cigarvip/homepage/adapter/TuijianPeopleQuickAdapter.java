/*
 * Quick adapter over user info entries that inflates each row from the given layout but binds no
 * data, because convert is empty.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TuijianPeopleQuickAdapter extends BaseQuickAdapter<UserBean.UserInfo, BaseViewHolder> {


    public TuijianPeopleQuickAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean.UserInfo item) {
    }
}
