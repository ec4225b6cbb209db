/*
 * Renders one row of a list of tips received by the current user; the list library calls convert
 * for each visible item and passes a recycled holder. Each bind reads the tipper from
 * item.getCigarUser() and fills in their avatar, numeric level and badge icons. Tapping the level
 * text or the badge row opens UserLevelExplainActivity, passing an explanation URL read from the
 * application's stored explain info. The bind then shows the tipped post through MyPostStyleUtils,
 * or a deleted-post view when the post is null, and finally writes the score line and the unread
 * marker.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.mine.bean.ArewardBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The adapter holds the application object so that each bind can look up drawables by name and
 * read the stored explain info.
 */
public class ArewardMyListAdapter extends BaseQuickAdapter<ArewardBean.ArewardInfo, com.chad.library.adapter.base.BaseViewHolder> {
    private CigarApplication cigarApplication;

    public ArewardMyListAdapter(int layoutResId, List data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder viewHolder, final ArewardBean.ArewardInfo item) {
        viewHolder.setText(R.id.tv_username, item.getCigarUser().getNickName());
        // A null avatar URL, an empty one, or the literal string "picUrl" all count as no avatar,
        // so the default head image is loaded instead.
        if (item.getCigarUser().getPicUrl() == null || item.getCigarUser().getPicUrl().equals("picUrl") || item.getCigarUser().getPicUrl().equals("")) {
            // Glide is only started while the hosting activity is still alive; mContext is cast to
            // Activity, so the adapter assumes it was built with an Activity context.
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) viewHolder.getView(R.id.img_userhead));
            }
        } else {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) viewHolder.getView(R.id.img_userhead));
            }
        }

        TextView tv_userLevel = (TextView) viewHolder.getView(R.id.tv_userlevel);

        // A null or non-positive user level hides the label; a level of 3 shows "LV.3".
        if (item.getCigarUser().getUserLevel() != null && item.getCigarUser().getUserLevel() > 0) {
            tv_userLevel.setVisibility(View.VISIBLE);
            tv_userLevel.setText("LV." + item.getCigarUser().getUserLevel());
        } else {
            tv_userLevel.setVisibility(View.GONE);
        }

        LinearLayout linear_username = (LinearLayout) viewHolder.getView(R.id.linear_username);
        // Recycled holders still carry badge views from the item they showed before, so the row is
        // emptied before badges are added again.
        linear_username.removeAllViews();
        if (item.getCigarUser().getKnowledgeLevel() != null && item.getCigarUser().getKnowledgeLevel() > 0) {
            ImageView img_level = new ImageView(mContext);
            // The drawable is chosen by name: knowledge level 2 gives "knowledge_lv2" when lit and
            // "gknowledge_lv2" when grey, and cigarApplication.getResourceId turns that name into
            // an id.
            String lightKnowledgeLevel = "knowledge_lv" + item.getCigarUser().getKnowledgeLevel();
            String greyKnowledgeLevel = "gknowledge_lv" + item.getCigarUser().getKnowledgeLevel();
            if (item.getCigarUser().isKnowledgeLight()) {
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightKnowledgeLevel)));
            } else {
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(greyKnowledgeLevel)));
            }
            linear_username.addView(img_level);
        }
        if (item.getCigarUser().getRewardLevel() != null && item.getCigarUser().getRewardLevel() > 0) {
            ImageView img_reward = new ImageView(mContext);
            // Reward badges follow the same naming rule, with "reward_lv" or "greward_lv" followed
            // by the level number.
            String lightRewardLevel = "reward_lv" + item.getCigarUser().getRewardLevel();
            String greyRewardLevel = "greward_lv" + item.getCigarUser().getRewardLevel();
            if (item.getCigarUser().isRewardLight()) {
                img_reward.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightRewardLevel)));
            } else {
                img_reward.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(greyRewardLevel)));
            }
            linear_username.addView(img_reward);
        }

        // Listeners are set again on every bind so that they capture the current item, not the
        // item a recycled holder showed earlier.
        tv_userLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid", item.getCigarUser().getPkId());
                intent.putExtra("levelType", "userlevel");
                // The explanation URL is read from the stored explain info under the same key as
                // the levelType extra and is null when that key is absent.
                intent.putExtra("url", explainInfo.getString("userlevel", null));
                mContext.startActivity(intent);
            }
        });
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences explainInfo = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid", item.getCigarUser().getPkId());
                intent.putExtra("levelType", "expertlevel");
                intent.putExtra("url", explainInfo.getString("expertlevel", null));
                mContext.startActivity(intent);
            }
        });

        // A new formatter is built on every bind from the pattern held in the date_format string
        // resource.
        SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
        String createDate = sdf.format(item.getCreateDate());
        viewHolder.setText(R.id.tv_arewardtime, createDate);

        TextView tv_arewardword = (TextView) viewHolder.getView(R.id.tv_arewardword);
        if (item.getMsg() != null) {
            // With a post present, its content area is shown, the deleted-post notice is hidden,
            // and the area is cleared before MyPostStyleUtils fills it again.
            viewHolder.setVisible(R.id.linear_contenttype, true);
            viewHolder.setVisible(R.id.tv_postisdelete, false);
            String content = item.getMsg().getContent();
            LinearLayout linear_contenttype = (LinearLayout) viewHolder.getView(R.id.linear_contenttype);
            linear_contenttype.removeAllViews();
            MyPostStyleUtils myPostStyleUtils = new MyPostStyleUtils(cigarApplication, null);
            myPostStyleUtils.ArticlePost(content, mContext, tv_arewardword, linear_contenttype, item.getMsg(), cigarApplication);
        } else {
            // With no post, the content area is hidden and emptied, so it keeps nothing from a
            // recycled row.
            viewHolder.setVisible(R.id.linear_contenttype, false);
            viewHolder.setVisible(R.id.tv_postisdelete, true);
            LinearLayout linear_contenttype = (LinearLayout) viewHolder.getView(R.id.linear_contenttype);
            linear_contenttype.removeAllViews();
        }

        // This runs after both branches, so any text ArticlePost placed in tv_arewardword is
        // replaced by the fixed text around the tipped score.
        tv_arewardword.setText("打赏了我" + item.getScoreNum() + "积分");

        // A read status of 0 marks the tip as unread and shows the red marker; any other value
        // hides it.
        if(item.getReadStatus()==0){
            viewHolder.setVisible(R.id.img_newred,true);
        }else{
            viewHolder.setVisible(R.id.img_newred,false);
        }
    }
}
