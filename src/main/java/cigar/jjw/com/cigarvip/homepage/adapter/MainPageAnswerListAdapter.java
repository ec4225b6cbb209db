/*
 * Binds one question-and-answer post into a recycled list row: author name, sex icon, level
 * badges, judge animation, avatar, date, score, title, a one-line preview with image markers, a
 * thumbnail, and a comment counter. The comment counter sits in a footer that is inflated afresh
 * on each bind. When a search screen is passed in and has a non-empty query, the name, title and
 * preview are highlighted by its character parser. Clicks on the row's regions check the
 * application's login flag. They then open user, level-explanation or post-detail screens, passing
 * the post as Gson JSON together with the static listType.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.homepage.bean.FileUrlsBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainPageAnswerListAdapter extends BaseQuickAdapter<AnswerPostBean.AnswerPostItem, BaseViewHolder> {
    /**
     * Static, so every adapter instance shares it. The click handlers read it when the user taps,
     * not at bind time, so the "listType" extra carries whatever value was last assigned anywhere.
     */
    public static int listType;
    private CigarApplication cigarApplication;
    /**
     * Null when the list is not shown inside the search screen; every highlighting branch checks
     * for null and for isInSearchActivity before using it.
     */
    private MainSearchAllActivity mainSearchAllActivity;
    private BaseActivity baseActivity;
    public MainPageAnswerListAdapter(int layoutResId, List<AnswerPostBean.AnswerPostItem> data, CigarApplication cigarApplication, MainSearchAllActivity mainSearchAllActivity) {
        super(layoutResId, data);
        this.mainSearchAllActivity=mainSearchAllActivity;
        this.cigarApplication=cigarApplication;
        // Constructed directly, not started through an Intent; convert uses it only to call
        // readEmojContent for emoticon rendering.
        baseActivity=new BaseActivity();
    }

    @Override
    protected void convert(BaseViewHolder helper, final AnswerPostBean.AnswerPostItem postContent_item) {
        // Fetched first because the footer at the end of convert is rebuilt inside it, and its
        // visibility depends on the post's qaStatus.
        final LinearLayout lin_bottom=helper.getView(R.id.linear_bottom);

        //设置帖子作者名
        if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity()) {
            if(mainSearchAllActivity.getSearchStr()!=null&&mainSearchAllActivity.getSearchStr().length()>0) {
                helper.setText(R.id.tv_postname_answer, mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), postContent_item.getCigarUser().getNickName()));
            }else{
                helper.setText(R.id.tv_postname_answer, postContent_item.getCigarUser().getNickName());
            }
        } else {
            helper.setText(R.id.tv_postname_answer, postContent_item.getCigarUser().getNickName());
        }
        //设置性别
        final ImageView img_sex=(ImageView)helper.getView(R.id.img_sex);
        // Sex code "1" shows the man icon and "2" the woman icon. A null or any other code hides
        // the icon, which also clears a visibility left over from a recycled row.
        if(postContent_item.getCigarUser().getSex()!=null) {
            img_sex.setVisibility(View.VISIBLE);
            String sex = postContent_item.getCigarUser().getSex();
            if (sex.equals("1")) {
                img_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.man));
            } else if (sex.equals("2")) {
                img_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.woman));
            } else {
                img_sex.setVisibility(View.GONE);
            }
        }else{img_sex.setVisibility(View.GONE);}

        //设置用户等级
        final TextView tv_userlevel=(TextView)helper.getView(R.id.tv_userlevel);
        // getUserLevel must be non-null, since intValue is called on it. For level 3 the text
        // reads "LV.3"; zero or below hides the label.
        if(postContent_item.getCigarUser().getUserLevel().intValue()>0){
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+postContent_item.getCigarUser().getUserLevel());
        }else{tv_userlevel.setVisibility(View.GONE);}

        LinearLayout lin_username=(LinearLayout)helper.getView(R.id.linear_username);
        // Rows are recycled, so the badge container is emptied before badges are added; otherwise
        // badges from earlier posts would pile up in the same row.
        lin_username.removeAllViews();
        //添加知识等级
        if(postContent_item.getCigarUser().getKnowledgeLevel().intValue()>0) {//知识等级
            ImageView img_knowledgelv = new ImageView(mContext);
            // The drawable is resolved by name through the application's getResourceId. Knowledge
            // level 2 gives "knowledge_lv2" when the light flag is set and "gknowledge_lv2"
            // otherwise, so a matching drawable must exist for every level the data can carry.
            String knowledgeStr = "knowledge_lv" + postContent_item.getCigarUser().getKnowledgeLevel();
            String grayknowledgeStr = "gknowledge_lv" + postContent_item.getCigarUser().getKnowledgeLevel();

            if(postContent_item.getCigarUser().isKnowledgeLight())
            {img_knowledgelv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(knowledgeStr)));}
            else
            {img_knowledgelv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(grayknowledgeStr)));}
            lin_username.addView(img_knowledgelv);
        }
        //添加奖励等级
        if(postContent_item.getCigarUser().getRewardLevel().intValue()>0) {//悬赏等级
            ImageView img_rewardlv = new ImageView(mContext);
            // Same naming scheme as the knowledge badge, with the "reward_lv" and "greward_lv"
            // prefixes; level 0 or below adds no badge.
            String rewardStr = "reward_lv" + postContent_item.getCigarUser().getRewardLevel();
            String greywardStr = "greward_lv" + postContent_item.getCigarUser().getRewardLevel();

            if(postContent_item.getCigarUser().isRewardLight())
            {img_rewardlv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(rewardStr)));}
            else
            {img_rewardlv.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(greywardStr)));}
            lin_username.addView(img_rewardlv);
        }

        // The level label and the badge row both open the level explanation screen for the
        // author's pkId. They differ only in levelType and in which key of the explain preferences
        // supplies the URL: "userlevel" here, "expertlevel" below. The URL is null when the key is
        // missing.
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explaininfo = cigarApplication.getExplainInfo();
                //跳转到等级说明页面
                Intent intent_explain = new Intent(mContext, UserLevelExplainActivity.class);
                intent_explain.putExtra("upkid", postContent_item.getCigarUser().getPkId());
                intent_explain.putExtra("levelType", "userlevel");
                intent_explain.putExtra("url", explaininfo.getString("userlevel", null));
                mContext.startActivity(intent_explain);
            }
        });
        lin_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explaininfo = cigarApplication.getExplainInfo();
                //跳转到等级说明页面
                Intent intent_explain = new Intent(mContext, UserLevelExplainActivity.class);
                intent_explain.putExtra("upkid", postContent_item.getCigarUser().getPkId());
                intent_explain.putExtra("levelType", "expertlevel");
                intent_explain.putExtra("url", explaininfo.getString("expertlevel", null));
                mContext.startActivity(intent_explain);
            }
        });
        final  ImageView img_judgeicon=(ImageView)helper.getView(R.id.img_judgeicon);
        if(postContent_item.getCigarUser().getJudgeStatus()!=null) {
            // Only status "0" shows the icon. The cast requires the ImageView's drawable in the
            // layout to be an AnimationDrawable, and start is called on each bind that shows it.
            if (postContent_item.getCigarUser().getJudgeStatus().equals("0")) {
                img_judgeicon.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable=(AnimationDrawable)img_judgeicon.getDrawable();
                animationDrawable.start();
            } else {
                img_judgeicon.setVisibility(View.GONE);
            }
        }else{
            img_judgeicon.setVisibility(View.GONE);}
        final TextView tv_username=(TextView)helper.getView(R.id.tv_postname_answer);
        final LinearLayout lin_userinfo=(LinearLayout)helper.getView(R.id.linear_userinfotouserhome_answer);
        lin_userinfo.setOnClickListener(new OnMultiClickListener() {
            public void onMultiClick(View v) {
                // Logged-out users get a toast. Logged-in users reach the author's home only when
                // the author's pkId differs from their own, so tapping one's own name does
                // nothing.
                if (cigarApplication.getIsLogin()) {
                    if (!postContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {//如果不是自己
                        //跳转到答题人主页
                        Intent intent_toUserHome = new Intent(mContext, UsersHomeActivity.class);
                        intent_toUserHome.putExtra("userPkId", postContent_item.getCigarUser().getPkId());
                        mContext.startActivity(intent_toUserHome);
                    }
                } else {//如果没有登录
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        LinearLayout linear_allanswercontent=(LinearLayout)helper.getView(R.id.linear_allanswercontent);
        linear_allanswercontent.setOnClickListener(new OnMultiClickListener() {
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {

                    // The whole item is serialized with Gson, so the detail screen receives the
                    // post as a JSON string under "ostContent" and its pkId as "mpkId". The
                    // fromActivity value "content" tells it apart from the comment button, which
                    // sends "comment".
                    String ostContent = (new Gson()).toJson(postContent_item);
                    //跳转到帖子详情页
                    Intent intent_topost = new Intent(mContext, PostAnswerContentActivity.class);
                    intent_topost.putExtra("mpkId", postContent_item.getPkId());
                    intent_topost.putExtra("fromActivity", "content");//从帖子内容跳的
                    intent_topost.putExtra("ostContent", ostContent);
                    intent_topost.putExtra("listType",listType);
                    mContext.startActivity(intent_topost);
                } else {//如果没有登录
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }

            }
        });
        if(postContent_item.getCreateDate()!=null) {
            //设置帖子时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
            // The pattern comes from the date_format string resource. When the date is null, the
            // time text is cleared.
            String time_str = simpleDateFormat.format(postContent_item.getCreateDate());
            helper.setText(R.id.tv_posttime_answer, time_str);
        }else{
            helper.setText(R.id.tv_posttime_answer, "");
        }
        //设置头像
        if(postContent_item.getCigarUser().getPicUrl()!=null&&!postContent_item.getCigarUser().getPicUrl().equals("picUrl")
                &&!postContent_item.getCigarUser().getPicUrl().equals("")) {
            //加载头像
            if (!BaseActivity.isDestroy((Activity) mContext))//判断Activity是否被销毁
            {
                Glide.with(mContext).load(postContent_item.getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_posthead_answer));
            }
        }else{//加载默认头像
            if (!BaseActivity.isDestroy((Activity) mContext))//判断Activity是否被销毁
            {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_posthead_answer));
            }
        }

        //设置投票数
        helper.setText(R.id.tv_answerscore, postContent_item.getScoreNum());

        //设置标题
        if(mainSearchAllActivity!=null&&mainSearchAllActivity.isInSearchActivity()){
            if(mainSearchAllActivity.getSearchStr()!=null&&mainSearchAllActivity.getSearchStr().length()>0) {
                helper.setText(R.id.tv_answerlist_title, mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), postContent_item.getTitle()));
            }else {
                helper.setText(R.id.tv_answerlist_title, postContent_item.getTitle());
            }
        }else {
            helper.setText(R.id.tv_answerlist_title, postContent_item.getTitle());
        }

        //设置标题下方内容
        String content_str = postContent_item.getContent();
        String content_str_new = content_str;
        //去除内容中的回车换行
        content_str_new = content_str_new.replaceAll("\n", "");

        final ImageView img_content=(ImageView)helper.getView(R.id.img_answerpic);
        List<String> allUrls=new ArrayList<>();
        //加载帖子原中图片
        for (int i = 0; i < postContent_item.getQaPicUrls().size(); i++) {
            FileUrlsBean fileUrlsBean = postContent_item.getQaPicUrls().get(i);
            allUrls.add(fileUrlsBean.getPicUrl());
        }
        // Thumbnail priority is the first post image, then the author's avatar under the same
        // validity test as above, then the default head. Each choice is center-cropped to 90 by 90
        // pixels, and thumbnail(0.1f) first shows a copy at one tenth of that size while the full
        // load finishes.
        if (allUrls != null && allUrls.size() > 0) {
            if (!BaseActivity.isDestroy((Activity) mContext))//判断Activity是否被销毁
            {
                Glide.with(mContext).load(allUrls.get(0)).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new CenterCrop()).override(90, 90)).into(img_content);
            }
        }else{
            if(postContent_item.getCigarUser().getPicUrl()!=null&&!postContent_item.getCigarUser().getPicUrl().equals("picUrl")
                    &&!postContent_item.getCigarUser().getPicUrl().equals("")) {
                //加载头像
                if (!BaseActivity.isDestroy((Activity) mContext))//判断Activity是否被销毁
                {
                    Glide.with(mContext).load(postContent_item.getCigarUser().getPicUrl()).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new CenterCrop()).override(90, 90)).into(img_content);
                }
            }else{//加载默认头像
                if (!BaseActivity.isDestroy((Activity) mContext))//判断Activity是否被销毁
                {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new CenterCrop()).override(90, 90)).into(img_content);
                }
            }
        }

        // For each image index N from 1, the tokens "ncigarNn" and "cigarN" in the text are
        // replaced by 【图片】. The longer token goes first: with one image, "xncigar1ny" becomes
        // "x【图片】y", whereas replacing "cigar1" first would leave "xn【图片】ny".
        for(int i=0;i<allUrls.size();i++){
            String cigarStr="cigar"+(i+1);
            String ncigarStr="ncigar"+(i+1)+"n";
            if(content_str_new.contains(ncigarStr)){
                content_str_new=content_str_new.replace(ncigarStr,"【图片】");
            }
            if(content_str_new.contains(cigarStr)){
                content_str_new=content_str_new.replace(cigarStr,"【图片】");
            }
        }
        TextView tv_content = (TextView) helper.getView(R.id.tv_answerlist_content);
        // The emoticon check looks at the original content while the cleaned copy is shown.
        // Stripping line feeds and image tokens removes no "[", so the outcome is the same either
        // way.
        if (content_str.contains("[")) {//内容包含表情
            //在列表中显示表情
            if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity()) {
                if(mainSearchAllActivity.getSearchStr()!=null&&mainSearchAllActivity.getSearchStr().length()>0) {
                    // In search mode, readEmojContent's result is turned into a String before
                    // highlighting, so any styling spans it carries are dropped and the
                    // highlighter works on plain text.
                    tv_content.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), baseActivity.readEmojContent(content_str_new, mContext, tv_content).toString()));
                }else{
                    tv_content.setText(baseActivity.readEmojContent(content_str_new, mContext, tv_content));
                }
            } else {
                tv_content.setText(baseActivity.readEmojContent(content_str_new, mContext, tv_content));
            }
        } else {
            //在列表中显示文字
            if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity()) {
                if(mainSearchAllActivity.getSearchStr()!=null&&mainSearchAllActivity.getSearchStr().length()>0) {
                    tv_content.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), content_str_new));
                }else{
                    tv_content.setText(content_str_new);
                }
            } else {
                tv_content.setText(content_str_new);
            }
        }


        LinearLayout linear_answercontent=(LinearLayout)helper.getView(R.id.linear_answercontent);
        // Behaves the same as the linear_allanswercontent listener: both open the detail screen
        // with fromActivity "content". A change to one usually belongs in the other too.
        linear_answercontent.setOnClickListener(new OnMultiClickListener() {
            public void onMultiClick(View v) {
                //跳转到详情页
                if (cigarApplication.getIsLogin()) {
                    String ostContent = (new Gson()).toJson(postContent_item);
                    //跳转到帖子详情页
                    Intent intent_topost = new Intent(mContext, PostAnswerContentActivity.class);
                    intent_topost.putExtra("mpkId", postContent_item.getPkId());
                    intent_topost.putExtra("fromActivity", "content");//从帖子内容跳的
                    intent_topost.putExtra("ostContent", ostContent);
                    intent_topost.putExtra("listType",listType);
                    mContext.startActivity(intent_topost);
                } else {//如果没有登录
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        //设置底部按钮
        if(postContent_item.getQaStatus().equals("1")){
            lin_bottom.setVisibility(View.GONE);
        }else{
            lin_bottom.setVisibility(View.VISIBLE);
        }
        // Emptied first for the same recycling reason as the badge row. Then one fresh
        // item_operation view is inflated and added at full width and wrap height; it is inflated
        // with a null parent, which is why its layout params are set by hand.
        lin_bottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams = null;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view_foot = LayoutInflater.from(mContext).inflate(R.layout.item_operation, null);  //添加布局
        view_foot.setLayoutParams(layoutParams);

        lin_bottom.addView(view_foot);
        TextView tv_forword=(TextView)view_foot.findViewById(R.id.tv_mainpage_transpond);
        TextView tv_comment=(TextView)view_foot.findViewById(R.id.tv_mainpage_comment);
        //设置评论图标在文字左侧
        Drawable drawable_comment = mContext.getResources().getDrawable(R.drawable.icon_comment);
        // setCompoundDrawables draws the drawable at its own bounds, so the 22 dp square,
        // converted to pixels by DensityUtils, is set first. The padding of 10 is in pixels.
        drawable_comment .setBounds(0,0, DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,22));
        tv_comment.setCompoundDrawablePadding(10);//设置图标与文字的间距
        tv_comment.setCompoundDrawables(drawable_comment,null,null,null);
        TextView tv_like=(TextView)view_foot.findViewById(R.id.tv_mainpage_like);

        // The footer layout's forward and like buttons are hidden, so only the comment button is
        // visible for answers.
        tv_forword.setVisibility(View.GONE);
        tv_like.setVisibility(View.GONE);

        // getCommentNum must be non-null. A count of 5 shows "5"; zero or less shows the
        // text_comment string instead.
        if(postContent_item.getCommentNum().intValue()>0){tv_comment.setText(postContent_item.getCommentNum().toString());}else{tv_comment.setText(mContext.getResources().getString(R.string.text_comment));}

        tv_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {//评论
                // Sends the same extras as the content click, but with fromActivity "comment".
                if (cigarApplication.getIsLogin()) {
                    //跳转到评论页面
                    Intent intent_comment = new Intent(mContext, PostAnswerContentActivity.class);
                    String ostContent=(new Gson()).toJson(postContent_item);
                    intent_comment.putExtra("fromActivity","comment");
                    intent_comment.putExtra("mpkId",postContent_item.getPkId());
                    intent_comment.putExtra("ostContent",ostContent);
                    intent_comment.putExtra("listType",listType);
                    mContext.startActivity(intent_comment);
                } else {//如果没有登录
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
