/*
 * Lists the signed-in user's rewards. Each ArewardBean.ArewardInfo row repeats one user header,
 * taken from CigarApplication.getUserInfo() in the constructor, and adds the reward time, the
 * rewarded post and a line with the points given. The header holds the nickname, a round avatar, a
 * level tag and up to two badges whose drawables are looked up by name. Tapping the tag or the
 * badge row opens UserLevelExplainActivity for the matching level type. The post area is rebuilt
 * through MyPostStyleUtils when msg is present; otherwise it is emptied and tv_postisdelete is
 * shown.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.mine.bean.ArewardBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class ArewardListAdapter extends BaseQuickAdapter<ArewardBean.ArewardInfo, BaseViewHolder> {
    private CigarApplication cigarApplication;
    /**
     * Captured once, so every row shows the same user. A later replacement of the application's
     * user object does not reach this adapter.
     */
    private UserBean.UserInfo mUserInfo;

    public ArewardListAdapter(int layoutResId, List<ArewardBean.ArewardInfo> data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        mUserInfo = this.cigarApplication.getUserInfo();
    }

    @Override
    protected void convert(BaseViewHolder helper, ArewardBean.ArewardInfo item) {
        helper.setText(R.id.tv_username,mUserInfo.getNickName());
        //用户头像
        if (!BaseActivity.isDestroy((Activity) mContext)){
            if (mUserInfo.getPicUrl()!=null&&!mUserInfo.getPicUrl().equals("picUrl")&&!mUserInfo.getPicUrl().equals("")) {
                Glide.with(mContext).load(mUserInfo.getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_userhead));
            }else {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_userhead));
            }
        }

        final TextView tv_userlevel = (TextView) helper.getView(R.id.tv_userlevel);
        // Levels of zero or below hide the tag; for example, level 5 shows "LV.5".
        if (mUserInfo.getUserLevel()>0){
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+mUserInfo.getUserLevel());
        }else {
            tv_userlevel.setVisibility(View.GONE);
        }

        Log.d("ArewardListAdapter","---------用户等级---------"+mUserInfo.getUserLevel());
        Log.d("ArewardListAdapter","---------悬赏达人---------"+mUserInfo.getRewardLevel());
        LinearLayout linear_username = (LinearLayout) helper.getView(R.id.linear_username);
        // Rows are recycled, so badges added by an earlier bind are removed first. Without this,
        // each rebind would append more badges.
        linear_username.removeAllViews();
        Log.d("ArewardListAdapter","---------知识达人---------"+mUserInfo.getKnowledgeLevel());
        // The knowledge badge is added before the reward badge. Its drawable name is the prefix
        // plus the level: level 3 gives "knowledge_lv3" when lit and "gknowledge_lv3" otherwise,
        // resolved to an id by cigarApplication.getResourceId.
        if (mUserInfo.getKnowledgeLevel()>0){
            ImageView img_level = new ImageView(mContext);
            String lightKnowledgeLevel = "knowledge_lv"+mUserInfo.getKnowledgeLevel();
            String greyKnowledgeLevel = "gknowledge_lv"+mUserInfo.getKnowledgeLevel();
            if (mUserInfo.isKnowledgeLight()){
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightKnowledgeLevel)));
            }else {
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(greyKnowledgeLevel)));
            }
            linear_username.addView(img_level);
        }
        // Reward badges follow the same naming with "reward_lv" or "greward_lv" plus the level,
        // for example "reward_lv2".
        if (mUserInfo.getRewardLevel()>0){
            ImageView img_reward = new ImageView(mContext);
            String lightRewardLevel = "reward_lv"+mUserInfo.getRewardLevel();
            String greyRewardLevel = "greward_lv"+mUserInfo.getRewardLevel();
            if (mUserInfo.isRewardLight()){
                img_reward.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightRewardLevel)));
            }else {
                img_reward.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(greyRewardLevel)));
            }
            linear_username.addView(img_reward);
        }

        // Both handlers read the explain preferences at click time rather than at bind time. The
        // "url" extra is null when the key "userlevel" or "expertlevel" is absent.
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",mUserInfo.getPkId());
                intent.putExtra("levelType","userlevel");
                intent.putExtra("url",explainInfo.getString("userlevel",null));
                mContext.startActivity(intent);
            }
        });
        // The badge row opens the explain screen with levelType "expertlevel" and the same user
        // pkId as the level tag.
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",mUserInfo.getPkId());
                intent.putExtra("levelType","expertlevel");
                intent.putExtra("url",explainInfo.getString("expertlevel",null));
                mContext.startActivity(intent);
            }
        });
        helper.setText(R.id.tv_arewardtime,new SimpleDateFormat(mContext.getResources().getString(R.string.date_format)).format(item.getCreateDate()));
        final TextView tv_arewardword = (TextView) helper.getView(R.id.tv_arewardword);
        // With a msg, the type area is shown and tv_postisdelete hidden; the else branch does the
        // reverse.
        if (item.getMsg()!=null){
            helper.setVisible(R.id.linear_contenttype,true);
            helper.setVisible(R.id.tv_postisdelete,false);
            String content = item.getMsg().getContent();
            LinearLayout linear_type = (LinearLayout) helper.getView(R.id.linear_contenttype);
            // Emptied before ArticlePost fills it, for the same recycling reason as the badge row.
            // A new MyPostStyleUtils is built for every row, with null as its second argument.
            linear_type.removeAllViews();
            MyPostStyleUtils style = new MyPostStyleUtils(cigarApplication,null);
            style.ArticlePost(content,mContext,tv_arewardword,linear_type,item.getMsg(),cigarApplication);
        }else {
            helper.setVisible(R.id.linear_contenttype,false);
            helper.setVisible(R.id.tv_postisdelete,true);
            LinearLayout linear_type = (LinearLayout) helper.getView(R.id.linear_contenttype);
            linear_type.removeAllViews();
        }
        // Runs after ArticlePost, which was also handed this view, so this text replaces whatever
        // that call set before returning. For example, a score of 50 gives "我打赏了50积分".
        tv_arewardword.setText("我打赏了"+item.getScoreNum()+"积分");
    }
}
