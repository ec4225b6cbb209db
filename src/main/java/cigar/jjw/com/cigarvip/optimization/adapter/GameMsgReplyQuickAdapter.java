/*
 * Binds one game reply to a list row: the author's nickname, a user-level tag, badge icons, the
 * timestamp, formatted text and a round avatar. The BaseQuickAdapter calls convert for each row it
 * shows, and all three listeners are set again on each bind so they capture that row's item. The
 * shared CigarApplication supplies the signed-in user's id, drawable ids for the badges and the
 * saved explanation URLs. Both level views open UserLevelExplainActivity, and a tap on the author
 * block opens UsersHomeActivity unless the reply is the viewer's own.
 */
package cigar.jjw.com.cigarvip.optimization.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.bean.GameReplyBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class GameMsgReplyQuickAdapter extends BaseQuickAdapter<GameReplyBean.GameReplyInfoBean, BaseViewHolder> {

    /**
     * Passed in by the caller; convert reads the signed-in user's id, badge resource ids and the
     * explanation preferences from it.
     */
    private CigarApplication cigarApplication;
    /**
     * Held only to reach the text and lifecycle helpers that convert calls.
     */
    private BaseActivity baseActivity;

    public GameMsgReplyQuickAdapter(int layoutResId, List<GameReplyBean.GameReplyInfoBean> data,CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication=cigarApplication;
        baseActivity=new BaseActivity();
    }

    @Override
    protected void convert(BaseViewHolder helper, GameReplyBean.GameReplyInfoBean item) {

        helper.setText(R.id.tv_doublecontentcommentpostname,item.getCigarUser().getNickName());

        LinearLayout line=helper.getView(R.id.linear_doublecommentuser);
        // Compares getRuPkId with the signed-in user's id, so a tap on one's own reply does
        // nothing; any other reply opens that user's home page with the id passed as "userPkId".
        line.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(!item.getRuPkId().equals(cigarApplication.getUserPkId())) {
                    Intent intent = new Intent(mContext, UsersHomeActivity.class);
                    intent.putExtra("userPkId", item.getRuPkId());
                    mContext.startActivity(intent);
                }
            }
        });

        TextView tv_userlevel=helper.getView(R.id.tv_userlevel);
        // Only a positive level shows the tag, so level 3 reads "LV.3"; zero or below hides it
        // with GONE so it takes no space.
        if(item.getCigarUser().getUserLevel()>0) {
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV." + item.getCigarUser().getUserLevel());
        }else{
            tv_userlevel.setVisibility(View.GONE);
        }

        LinearLayout ll_username=helper.getView(R.id.linear_username);
        // Rows are recycled, so the badges added on an earlier bind must be cleared first, or the
        // icons would pile up across binds.
        ll_username.removeAllViews();
        if(item.getCigarUser().getKnowledgeLevel()>0){
            ImageView img_level=new ImageView(mContext);
            // A level of 2 gives "knowledge_lv2" when lit and "gknowledge_lv2" otherwise; the
            // chosen name goes to getResourceId and the returned id is loaded as the drawable.
            String imgname="knowledge_lv"+item.getCigarUser().getKnowledgeLevel();
            String imgname2="gknowledge_lv"+item.getCigarUser().getKnowledgeLevel();
            if(item.getCigarUser().isKnowledgeLight()) {
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(imgname)));
            }else{
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(imgname2)));
            }
            ll_username.addView(img_level);
        }

        // The reward badge uses the same naming scheme, and it is added after the knowledge badge
        // so it sits to the right.
        if(item.getCigarUser().getRewardLevel()>0){
            ImageView img_level=new ImageView(mContext);
            String imgname="reward_lv"+item.getCigarUser().getRewardLevel();
            String imgname2="greward_lv"+item.getCigarUser().getRewardLevel();
            if(item.getCigarUser().isRewardLight()) {
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(imgname)));
            }else{
                img_level.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(imgname2)));
            }
            ll_username.addView(img_level);
        }

        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences=cigarApplication.getExplainInfo();
                Intent intent=new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",item.getCigarUser().getPkId());
                intent.putExtra("levelType","userlevel");
                // The URL is read when the view is tapped, not when the row is bound; a missing
                // key yields null, which is passed on as the "url" extra.
                String url=sharedPreferences.getString("userlevel",null);
                intent.putExtra("url",url);
                mContext.startActivity(intent);
            }
        });

        ll_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences=cigarApplication.getExplainInfo();
                Intent intent=new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",item.getCigarUser().getPkId());
                // Launches the same screen as the user-level tap but uses the "expertlevel" key
                // for both the type and the URL.
                intent.putExtra("levelType","expertlevel");
                String url=sharedPreferences.getString("expertlevel",null);
                intent.putExtra("url",url);
                mContext.startActivity(intent);
            }
        });

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // DateFormat.format takes the numeric createDate as epoch milliseconds and renders it in
        // the device's default time zone with the pattern above.
        helper.setText(R.id.tv_doublecontentcommenttime,simpleDateFormat.format(item.getCreateDate()));
        String content_msg=item.getContent();
        TextView tv_content=helper.getView(R.id.tv_doublecontentcomment);
        // Text that contains the digest of "cigar" goes to readAiteContent, other text containing
        // "[" goes to readEmojContent, and anything else is set unchanged. The digest check runs
        // first, so text that matches both conditions goes to readAiteContent.
        if(content_msg.contains(baseActivity.textToMD5("cigar"))) {
            tv_content.setText(baseActivity.readAiteContent(content_msg, mContext, tv_content, cigarApplication));
        }else if(content_msg.contains("[")){
            tv_content.setText(baseActivity.readEmojContent(content_msg, mContext, tv_content));
        }else {
            helper.setText(R.id.tv_doublecontentcomment, content_msg);
        }
        // Glide throws when asked to load for a destroyed activity, so the avatar is skipped in
        // that case; the cast requires the adapter's context to be an Activity.
        if(!baseActivity.isDestroy((Activity) mContext)) {
            // A null or empty value, or the literal "picUrl", falls back to the bundled default
            // head image, which gets the same circle crop as real avatars.
            if (item.getCigarUser().getPicUrl() != null && !item.getCigarUser().getPicUrl().equals("picUrl") && !item.getCigarUser().getPicUrl().equals("")) {
                Glide.with(mContext).load(item.getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_doublecontentcommenthead));
            } else {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_doublecontentcommenthead));
            }
        }

    }
}
