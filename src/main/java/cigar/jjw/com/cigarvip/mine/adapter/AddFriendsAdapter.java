/*
 * Binds each UserBean.UserInfo to a friend-search row with a nickname, an account and a round
 * avatar, and always hides the extra tv_other view. The adapter may be built with a
 * MainSearchAllActivity. If that activity is present, reports that it is in search mode and holds
 * a non-empty search string, the nickname and account labels go through its character parser's
 * getColoredGroupName together with the search string. In every other case, including a null
 * activity, the plain labels are set.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddFriendsAdapter extends BaseQuickAdapter<UserBean.UserInfo, BaseViewHolder> {

    private  MainSearchAllActivity mainSearchAllActivity;

    public AddFriendsAdapter(int layoutResId, List<UserBean.UserInfo> data,MainSearchAllActivity mainSearchAllActivity) {
        super(layoutResId, data);
        this.mainSearchAllActivity  = mainSearchAllActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean.UserInfo item) {
        //用户昵称
        if (mainSearchAllActivity!=null&&mainSearchAllActivity.isInSearchActivity()&&mainSearchAllActivity.getSearchStr()!=null&&mainSearchAllActivity.getSearchStr().length()>0){
            helper.setText(R.id.tv_myfocusnickname,mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),mContext.getResources().getString(R.string.text_nickname)+"："+item.getNickName()));
        }else {
            helper.setText(R.id.tv_myfocusnickname,mContext.getResources().getString(R.string.text_nickname)+"："+item.getNickName());
        }

        //用户账号
        if (item.getAccount()!=null){
            if (mainSearchAllActivity!=null&&mainSearchAllActivity.isInSearchActivity()&&mainSearchAllActivity.getSearchStr()!=null&&mainSearchAllActivity.getSearchStr().length()>0) {
                helper.setText(R.id.tv_myfocusaccount, mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),mContext.getResources().getString(R.string.login_account) + "：" + item.getAccount()));
            }else {
                helper.setText(R.id.tv_myfocusaccount, mContext.getResources().getString(R.string.login_account) + "：" + item.getAccount());
            }
        }else {
            helper.setText(R.id.tv_myfocusaccount, mContext.getResources().getString(R.string.login_account) + "：" +mContext.getResources().getString(R.string.noset));
        }

        //用户头像
        if (!BaseActivity.isDestroy((Activity) mContext)){
            // A URL that is null, empty or equal to the literal "picUrl" counts as unset and loads
            // the default head drawable instead. Both paths apply the same circle crop.
            if (item.getPicUrl()!=null&&!item.getPicUrl().equals("picUrl")&&!item.getPicUrl().equals("")){
                Glide.with(mContext).load(item.getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_myfocushead));
            }else {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_myfocushead));
            }
        }
        TextView textView = (TextView) helper.getView(R.id.tv_other);
        textView.setVisibility(View.GONE);
    }
}
