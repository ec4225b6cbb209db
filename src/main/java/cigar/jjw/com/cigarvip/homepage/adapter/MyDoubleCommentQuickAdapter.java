/*
 * Binds one reply comment per row for a quick adapter: the author's nickname, user level,
 * knowledge and reward badges, time, content and round avatar. Tapping the author area opens that
 * user's home page, unless the author is the signed-in user. Tapping the level label or the badge
 * row opens a level explanation screen, and the URL for that screen comes from the application's
 * explain preferences. Content that contains the MD5 marker, or a "[", is passed to BaseActivity
 * helpers for rich rendering.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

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
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostCommentBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyDoubleCommentQuickAdapter extends BaseQuickAdapter<PostCommentBean.PostComment, BaseViewHolder> {

    private CigarApplication cigarApplication;
    /**
     * A plain BaseActivity instance used only to call its text helpers textToMD5, readAiteContent
     * and readEmojContent.
     */
    private BaseActivity baseActivity = new BaseActivity();

    public MyDoubleCommentQuickAdapter(int layoutResId, List data,CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
    }

    @Override
    protected void convert(BaseViewHolder holder, final PostCommentBean.PostComment item) {
        Log.d("MyDoubleComment","--------1---------"+item);
        Log.d("MyDoubleComment","--------2---------"+item.getCigarUser());
        Log.d("MyDoubleComment","--------3---------"+item.getCigarUser().getNickName());
        holder.setText(R.id.tv_doublecontentcommentpostname,item.getCigarUser().getNickName());
        LinearLayout linear_doublecommentuser = holder.getView(R.id.linear_doublecommentuser);
        linear_doublecommentuser.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The comparison runs on item.getUpkId(), so a comment with a null upkId would
                // throw here when tapped.
                if (!item.getUpkId().equals(cigarApplication.getUserPkId())){
                    Intent intent = new Intent(mContext, UsersHomeActivity.class);
                    intent.putExtra("userPkId",item.getUpkId());
                    mContext.startActivity(intent);
                }
            }
        });
        TextView tv_userlevel = holder.getView(R.id.tv_userlevel);
        // Level 0 or below hides the label; level 5, for example, shows "LV.5".
        if (item.getCigarUser().getUserLevel()>0){
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+item.getCigarUser().getUserLevel());
        } else {
            tv_userlevel.setVisibility(View.GONE);
        }

        LinearLayout linearLayout = holder.getView(R.id.linear_username);
        // The container is cleared first because holders are recycled; without this, badges from
        // earlier rows would pile up.
        linearLayout.removeAllViews();
        if (item.getCigarUser().getKnowledgeLevel() > 0){//学识等级
            ImageView imageView = new ImageView(mContext);
            // Badge drawables are looked up by name through the application: knowledge level 3
            // resolves "knowledge_lv3" when lit and "gknowledge_lv3" otherwise. The reward badge
            // below follows the same scheme.
            String knowledgeKey = "knowledge_lv"+item.getCigarUser().getKnowledgeLevel();
            String gknowledgeKey = "gknowledge_lv"+item.getCigarUser().getKnowledgeLevel();
            if (item.getCigarUser().isKnowledgeLight()){
                imageView.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(knowledgeKey)));
            } else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(gknowledgeKey)));
            }
            linearLayout.addView(imageView);
        }
        if (item.getCigarUser().getRewardLevel()>0){
            ImageView imageView = new ImageView(mContext);
            String rewardKey = "reward_lv"+item.getCigarUser().getRewardLevel();
            String grewardKey = "greward_lv"+item.getCigarUser().getRewardLevel();
            if (item.getCigarUser().isRewardLight()) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(rewardKey)));
            } else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(grewardKey)));
            }
            linearLayout.addView(imageView);
        }
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",item.getCigarUser().getPkId());
                intent.putExtra("levelType","userlevel");
                // The explanation URL is read from preferences at tap time under the key
                // "userlevel"; it is null if that key was never stored.
                intent.putExtra("url",sharedPreferences.getString("userlevel",null));
                mContext.startActivity(intent);
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext,UserLevelExplainActivity.class);
                intent.putExtra("upkid",item.getCigarUser().getPkId());
                // Same flow as the level label, but it uses the "expertlevel" type and preference
                // key.
                intent.putExtra("levelType","expertlevel");
                intent.putExtra("url",sharedPreferences.getString("expertlevel",null));
                mContext.startActivity(intent);
            }
        });
        holder.setText(R.id.tv_doublecontentcommenttime,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getCreateDate()));
        String content = item.getContent();
        String md5Aite = baseActivity.textToMD5("cigar");
        TextView textView = holder.getView(R.id.tv_doublecontentcomment);
        // The marker is the MD5 of "cigar". It is checked before the "[" test, so content that
        // contains both is rendered by readAiteContent alone.
        if (content.indexOf(md5Aite)>=0){
            textView.setText(baseActivity.readAiteContent(content,mContext,textView,cigarApplication));
        } else {
            if (content.indexOf("[")>=0){
                textView.setText(baseActivity.readEmojContent(content,mContext,textView));
            } else {
                holder.setText(R.id.tv_doublecontentcomment,content);
            }
        }
        // A missing avatar is treated as null, the literal "picUrl" or the empty string; each of
        // these falls back to the default head drawable. Both branches apply the same circle crop.
        if (item.getCigarUser().getPicUrl()==null
                || item.getCigarUser().getPicUrl().equals("picUrl")
                ||item.getCigarUser().getPicUrl().equals("")){
            // Glide is skipped when the host Activity is destroyed; mContext must be an Activity,
            // or this cast throws.
            if(!BaseActivity.isDestroy((Activity) mContext)){
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) holder.getView(R.id.img_doublecontentcommenthead));
            }
        } else {
            if(!BaseActivity.isDestroy((Activity) mContext)){
                Glide.with(mContext).load(item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) holder.getView(R.id.img_doublecontentcommenthead));
            }
        }
    }
}
