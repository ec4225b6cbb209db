/*
 * Binds each entry of the user's liked-posts list into a card row and handles the actions a row
 * offers: opening the post or author, liking or removing the like, sharing, commenting, collecting
 * and following. convert rebuilds every part of a recycled row from its bean, hands post bodies
 * and attachments to MyPostStyleUtils, and wires click listeners that call the private request
 * methods. Those methods post to the server through OkHttpUtils with the user's token and react to
 * the reply code with toasts, a call to LogoutAndLogin on -3, or row removal. The like gate isLaud
 * and the follow state FocusType, tv_addfocus and mPopWindow are fields shared by all rows and
 * popups. Row removal needs mineLikePostFragment, which the constructor reads from
 * mineLikePostActivity.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.mine.activity.MineLikePostActivity;
import cigar.jjw.com.cigarvip.mine.bean.MyLikePostBean;
import cigar.jjw.com.cigarvip.mine.fragment.MineLikePostFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over MyLikePostBean.myLikePost wrappers, each holding an optional post reached by
 * getMsg; a null post is drawn as a deleted entry whose only action is removing it from the list.
 */
public class MylikePostAdapter extends BaseQuickAdapter<MyLikePostBean.myLikePost, BaseViewHolder> {


    /**
     * Popup built anew by showPopupWindow on each tap of a more button; the collect listener
     * dismisses the popup held here, so it refers to the most recently shown one.
     */
    private PopupWindow mPopWindow;
    private CigarApplication cigarApplication;
    /**
     * Follow item of the latest popup, kept in a field so addFocusUserRequest can relabel it when
     * the reply arrives.
     */
    private TextView tv_addfocus;
    private TextView tv_addfocusline;
    private BaseActivity baseActivity;
    /**
     * Passed to MyPostStyleUtils.ResponsePost while binding; the like listener overwrites it with
     * the value it sends, "0" to like and "1" to remove, so its content at bind time depends on
     * the last like tap.
     */
    private String laudType = "";
    /**
     * Like-tap gate shared by all rows. True lets a tap start a request; a tap sets it false and
     * any reply or failure resets it.
     */
    private Boolean isLaud = true;
    /**
     * Search screen or null; convert checks isInSearchActivity and getSearchStr on it to decide
     * whether to colour the search query inside post text.
     */
    private MainSearchAllActivity mainSearchAllActivity;
    /**
     * Renders post bodies and attachments into a row's views; built with the application and the
     * search activity.
     */
    private MyPostStyleUtils myPostStyleUtils;
    private MineLikePostActivity mineLikePostActivity;
    /**
     * Taken from mineLikePostActivity; its getPosition maps a liked wrapper to the row index that
     * is removed after a code-0 like reply.
     */
    private MineLikePostFragment mineLikePostFragment;

    /**
     * Follow action the popup's follow item sends: 0 follows the author, 1 unfollows, and -1 holds
     * only until the first popup is built. showPopupWindow sets it from the post and a successful
     * addFocusUserRequest reply flips it.
     */
    private int FocusType=-1;


    /**
     * mineLikePostActivity must not be null, since its fragment is read here and later used to
     * locate rows; mainSearchAllActivity may be null, which convert treats as not being on the
     * search screen. The baseActivity instance serves only the textToMD5 call in convert.
     */
    public MylikePostAdapter(int layoutResId, List<MyLikePostBean.myLikePost> data, CigarApplication cigarApplication, MainSearchAllActivity mainSearchAllActivity, MineLikePostActivity mineLikePostActivity) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        baseActivity=new BaseActivity();
        this.mainSearchAllActivity = mainSearchAllActivity;
        myPostStyleUtils = new MyPostStyleUtils(this.cigarApplication, mainSearchAllActivity);
        this.mineLikePostActivity = mineLikePostActivity;
        this.mineLikePostFragment = this.mineLikePostActivity.getMineLikePostFragment();
    }

    /**
     * Rebinds every part of a recycled row from item, so each view is reset or cleared before it
     * is filled. A null getMsg gives the deleted layout; otherwise header, body, attachments and
     * the bottom action bar are built, and the more button is wired last in both cases.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyLikePostBean.myLikePost item) {
        /*帖子类型
          1、文章 2、分享雪茄 3、分享收藏的雪茄 4、分享的建仓游戏
         */
        LinearLayout allLayout = helper.getView(R.id.linear_contenttype);
        // Clears the body views that MyPostStyleUtils added for whichever item this holder showed
        // before; without it attachments from earlier items would pile up on reuse.
        allLayout.removeAllViews();
        //初始化雪茄评分布局与标签
        LinearLayout scoreLayout = helper.getView(R.id.linear_mainpagelistscore);
        TagFlowLayout tagFlowLayout = helper.getView(R.id.mainpage_cigartastenametab);
        // Score and taste areas start hidden on each bind; TextPostHasCigarScore and
        // TextPostHasCigarTaste are given them below when the text carries those markers.
        scoreLayout.setVisibility(View.GONE);
        tagFlowLayout.setVisibility(View.GONE);

        /*点击关注与添加关注条目*/
        LinearLayout focusStatusLayout = helper.getView(R.id.linear_focusstatus);
        // Starts hidden on every bind; the follow-state branches below only set its background,
        // label and icon.
        focusStatusLayout.setVisibility(View.GONE);//先设置为隐藏
        if (item.getMsg()!=null){//内容不为空
            if (item.getMsg().isFoces()){//判断是否关注此用户
                focusStatusLayout.setBackgroundColor(mContext.getResources().getColor(R.color.item_focus));
            } else {//没有关注此人或本人为发帖人，帖子显示为添加关注
                // Not following and not the author: pink background, the add-follow label and the
                // no-focus icon loaded through Glide with a circle crop.
                if (!item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())){//不为本人
                    // Glide.with rejects a destroyed Activity, so loads are skipped once the host
                    // is gone; mContext must be an Activity for this cast.
                    if (!BaseActivity.isDestroy((Activity) mContext)){
                        focusStatusLayout.setBackground(mContext.getResources().getDrawable(R.drawable.pinkbg));
                        helper.setText(R.id.tv_focusstatus,mContext.getResources().getString(R.string.text_addfocus));
                        Glide
                                .with(mContext)
                                .load(mContext.getResources().getDrawable(R.drawable.icon_nofocus))
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into((ImageView) helper.getView(R.id.img_focusstatus));
                    }
                }
            }
        }

        // Both branches need the level badge and the expert badge container: the deleted branch
        // hides them, the other one fills them.
        TextView tv_userlevel = helper.getView(R.id.tv_userlevel);
        LinearLayout ll_username = helper.getView(R.id.linear_username);//专家图标布局

        //设置默认布局不显示,用户作者布局
        if (item.getMsg()==null){//说明已删除
            helper.setVisible(R.id.tv_postname, false);//隐藏名字
            helper.setVisible(R.id.img_posthead, false);//隐藏头像
            helper.setVisible(R.id.tv_posttime, false);//时间
            helper.setVisible(R.id.tv_postword, false);//文字
            helper.setVisible(R.id.tv_postmore, false);//更多
            helper.setVisible(R.id.tv_postisdelete, true);//显示已删除提示
            LinearLayout linear_bottom = helper.getView(R.id.linear_bottom);
            linear_bottom.setVisibility(View.GONE);
            allLayout.removeAllViews();//移除一切视图
            TextView tv_deleteinlist = helper.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.VISIBLE);
            // Removing a deleted entry sends laudType "1" with the wrapper's getMpkId, because the
            // post itself is null; a code-0 reply then removes the row through removeDataOnDelete.
            tv_deleteinlist.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {//点击取消喜欢此帖子
                    //laudType 操作类型 0点赞 1删除
                    onPostLikeRequest("1",item.getMpkId(),cigarApplication.getUserPkId(),item);
                }
            });
            // Badges are cleared and hidden so a deleted row shows no author level from an earlier
            // item.
            tv_userlevel.setVisibility(View.GONE);//隐藏上位签章
            ll_username.removeAllViews();//移除所有等级标签
            ll_username.setVisibility(View.GONE);//父布局隐藏了，里面的布局即便不移除也会不显示
        } else if (item.getMsg()!=null) {//内容不为空
            // Undoes the deleted-state visibility a recycled holder may still carry from an
            // earlier deleted item.
            helper.setVisible(R.id.tv_postisdelete, false);
            helper.setVisible(R.id.tv_postmore, true);//更多
            helper.setVisible(R.id.tv_postword, true);//文字
            helper.setVisible(R.id.tv_postname, true);//显示名字
            helper.setVisible(R.id.img_posthead, true);//显示头像
            helper.setVisible(R.id.tv_posttime, true);//时间
            LinearLayout linear_bottom = helper.getView(R.id.linear_bottom);
            linear_bottom.setVisibility(View.VISIBLE);
            TextView tv_deleteinlist = helper.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.GONE);
            helper.setText(R.id.tv_postname, item.getMsg().getCigarUser().getNickName());
            // An avatar URL that is null, empty or the literal "picUrl" falls back to the default
            // head icon; both paths load with a circle crop.
            if (item.getMsg().getCigarUser().getPicUrl() != null && !item.getMsg().getCigarUser().getPicUrl().equals("picUrl") && !item.getMsg().getCigarUser().getPicUrl().equals("")) {
                if (!BaseActivity.isDestroy((Activity) mContext)){
                    Glide.with(mContext)
                            .load(item.getMsg().getCigarUser().getPicUrl())
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into((ImageView) helper.getView(R.id.img_posthead));
                }
            } else {
                if (!BaseActivity.isDestroy((Activity) mContext)){
                    Glide
                            .with(mContext)
                            .load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into((ImageView) helper.getView(R.id.img_posthead));
                }
            }
            // Tapping the author area opens the author's home page only when the author is someone
            // else; on the user's own post the tap does nothing.
            LinearLayout linear_userinfotouserhome = helper.getView(R.id.linear_userinfotouserhome);
            linear_userinfotouserhome.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if (!item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())){
                        Intent intent=new Intent(mContext, UsersHomeActivity.class);
                        intent.putExtra("userPkId", item.getMsg().getCigarUser().getPkId());
                        mContext.startActivity(intent);
                    }
                }
            });
            LinearLayout linear_allpostcontent = helper.getView(R.id.linear_allpostcontent);
            // A body tap opens the post detail by the post's pkId with fromActivity "content"; the
            // comment button opens the same screen with "comment".
            linear_allpostcontent.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    Intent intent=new Intent(mContext, PostContentActivity.class);
                    intent.putExtra("mpkId", item.getMsg().getPkId());
                    intent.putExtra("fromActivity","content");
                    mContext.startActivity(intent);
                }
            });
            if (item.getMsg().getCreateDate() != null) {
                SimpleDateFormat sdf;
                // The format pattern comes from the date_format string resource; a null date sets
                // empty text so a recycled row shows no earlier time.
                sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
                helper.setText(R.id.tv_posttime, sdf.format(item.getMsg().getCreateDate()));
            } else {
                helper.setText(R.id.tv_posttime, "");
            }
            //用户上位等级，专家抬头
            if (item.getMsg().getCigarUser().getUserLevel() > 0) {//如果签章大于0，显示签章
                tv_userlevel.setVisibility(View.VISIBLE);
                tv_userlevel.setText("LV." + item.getMsg().getCigarUser().getUserLevel());
            } else {//隐藏签章
                tv_userlevel.setVisibility(View.GONE);
            }

            // Badges are rebuilt from scratch on every bind so a reused row never keeps another
            // author's icons.
            ll_username.removeAllViews();//清空所有子布局

            //知识等级
            if (item.getMsg().getCigarUser().getKnowledgeLevel() > 0) {
                ImageView img_knowledgelevel = new ImageView(mContext);
                // Resource names are built from the level and looked up through
                // cigarApplication.getResourceId; knowledge level 2 gives "knowledge_lv2" when lit
                // and "gknowledge_lv2" when not.
                String lightLevel = "knowledge_lv" + item.getMsg().getCigarUser().getKnowledgeLevel();
                String greyLevel = "gknowledge_lv" + item.getMsg().getCigarUser().getKnowledgeLevel();
                //判断是否开启了知识抬头
                if (item.getMsg().getCigarUser().isKnowledgeLight()) {//开启了
                    img_knowledgelevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightLevel)));
                } else {
                    img_knowledgelevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(greyLevel)));
                }
                ll_username.addView(img_knowledgelevel);
            }
            //悬赏等级
            if (item.getMsg().getCigarUser().getRewardLevel() > 0) {
                // Same naming scheme for the reward badge: reward level 4 gives "reward_lv4" when
                // lit and "greward_lv4" when not.
                ImageView img_rewardlevel = new ImageView(mContext);
                String lightLevel = "reward_lv" + item.getMsg().getCigarUser().getRewardLevel();
                String greyLevel = "greward_lv" + item.getMsg().getCigarUser().getRewardLevel();
                //判断是否开启了悬赏抬头
                if (item.getMsg().getCigarUser().isRewardLight()) {//开启了
                    img_rewardlevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lightLevel)));
                } else {
                    img_rewardlevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(greyLevel)));
                }
                ll_username.addView(img_rewardlevel);
            }
            //用户等级点击跳转到说明界面
            tv_userlevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The explanation page URL is read from the explain-info preferences under
                    // "userlevel", defaulting to null; the expert badge listener below reads
                    // "expertlevel" the same way and sends levelType "expertlevel".
                    SharedPreferences sp = cigarApplication.getExplainInfo();
                    Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                    intent.putExtra("upkid", item.getMsg().getCigarUser().getPkId());
                    intent.putExtra("levelType", "userlevel");
                    intent.putExtra("url", sp.getString("userlevel", null));
                    mContext.startActivity(intent);
                }
            });

            //专家等级点击跳转到说明界面
            ll_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp = cigarApplication.getExplainInfo();
                    Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                    intent.putExtra("upkid", item.getMsg().getCigarUser().getPkId());
                    intent.putExtra("levelType", "expertlevel");
                    intent.putExtra("url", sp.getString("expertlevel", null));
                    mContext.startActivity(intent);
                }
            });

            // Body text goes to one of several renderers chosen by post type and by marker strings
            // in the text; the first matching case wins.
            String shareWord = item.getMsg().getContent();
            TextView postWord = helper.getView(R.id.tv_postword);
            if (!shareWord.equals("")) {
                // Stored text carries line breaks as a backslash followed by n; these become real
                // newlines, so a backslash-n between two words puts them on two lines.
                if (shareWord.indexOf("\\n") >= 0) {
                    shareWord = shareWord.replace("\\n", "\n");
                }
                //判断文章帖子是否显示更多
                if (item.getMsg().getMsgType().equals("2") && shareWord.indexOf(mContext.getResources().getString(R.string.text_addscoreshare)) >= 0) {//有雪茄评分
                    myPostStyleUtils.TextPostHasCigarScore(shareWord, mContext, scoreLayout, postWord, helper, null);
                } else if (item.getMsg().getMsgType().equals("2") && shareWord.indexOf(mContext.getResources().getString(R.string.text_addcigarteastshare)) >= 0) {//有雪茄品鉴
                    myPostStyleUtils.TextPostHasCigarTaste(shareWord, mContext, postWord, tagFlowLayout, cigarApplication);
                } else if (!item.getMsg().getMsgType().equals("1") && shareWord.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) < 0) {//不为文章
                    // Text containing the value baseActivity.textToMD5 returns for "cigar" is
                    // handed to onlyTextPostHasAite; this check comes before the emoji and topic
                    // checks, so such text never reaches them.
                    if (shareWord.indexOf(baseActivity.textToMD5("cigar")) >= 0) {//有@用户
                        myPostStyleUtils.onlyTextPostHasAite(shareWord, mContext, postWord);
                    } else {//无特殊分享处理
                        // Any "[" sends the text to the emoji renderer before the "#" topic check
                        // is made, so text holding both gets only the emoji handling.
                        if (shareWord.indexOf("[") >= 0) {//有表情
                            myPostStyleUtils.onlyTextPostHasEmoj(shareWord, mContext, postWord);
                        } else if (shareWord.indexOf("#") >= 0) {//有话题
                            // On the search screen with a non-empty query, the rendered text is
                            // flattened with toString, which drops its spans, and then recoloured
                            // around the query by the search activity's character parser;
                            // elsewhere the rendered spans are set directly.
                            if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {//在搜索界面，需要进行搜索文字判断是否变色
                                postWord.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), myPostStyleUtils.readShareContent(shareWord, mContext, postWord).toString()));
                            } else {//不在搜索界面
                                postWord.setText(myPostStyleUtils.readShareContent(shareWord, mContext, postWord));
                            }
                        } else {
                            // Plain text still passes through the classic emotion converter, and
                            // the same search-colouring rule applies as for topic text.
                            StringBuilder shareword = new StringBuilder(shareWord);
                            if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {//在搜索界面，需要进行搜索文字判断是否变色
                                postWord.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, this.mContext, postWord, shareword.toString()).toString()));
                            } else {
                                postWord.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext, postWord, shareword.toString()));
                            }
                        }
                    }
                } else {//是文章
                    myPostStyleUtils.ArticlePost(shareWord, mContext, postWord, allLayout, item.getMsg(), cigarApplication);
                }
            } else {
                helper.setGone(R.id.tv_postword, false);
            }
            // Attachments are appended to allLayout after the body: pictures for any type except
            // "1", the quoted parent when parentPkId is set, then the cigar, collection or game
            // block for types 2, 3 and 4 when that object is present. A single post can get
            // several of these, such as pictures, a parent and a cigar block.
            if (item.getMsg().getFileUrls() != null&&!item.getMsg().getMsgType().equals("1")) {
                myPostStyleUtils.PictureInPost(item.getMsg(), mContext, allLayout);
            }
            if (item.getMsg().getParentPkId() != null) {
                myPostStyleUtils.ResponsePost(item.getMsg(), mContext, allLayout, laudType, cigarApplication);
            }
            if (item.getMsg().getMsgType().equals("2") && item.getMsg().getCigar() != null) {
                myPostStyleUtils.ShareCigarPost(item.getMsg(), mContext, allLayout, cigarApplication);
            }
            if (item.getMsg().getMsgType().equals("3") && item.getMsg().getCigarColletion() != null) {
                myPostStyleUtils.ShareCollectCigarPost(item.getMsg(), mContext, allLayout, cigarApplication);
            }
            if (item.getMsg().getMsgType().equals("4") && item.getMsg().getCigarGame() != null) {
                myPostStyleUtils.ShareGamePost(item.getMsg(), mContext, allLayout, cigarApplication);
            }

            //底部操作布局
            linear_bottom.removeAllViews();
            // The action bar is inflated anew into the cleared linear_bottom on each bind, so a
            // count the bean lacks shows the layout's own default text rather than another row's
            // number.
            LinearLayout.LayoutParams mLayoutParams
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_operation, null);
            view.setLayoutParams(mLayoutParams);
            linear_bottom.addView(view);//将操作布局添加到底部布局
            TextView tv_mainpage_transpond = view.findViewById(R.id.tv_mainpage_transpond);
            Drawable transpond_icon = mContext.getResources().getDrawable(R.drawable.icon_transpond);
            // setCompoundDrawables draws with the drawable's own bounds, so each icon is sized to
            // 22dp before it is attached; without setBounds it would have no size.
            transpond_icon.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
            tv_mainpage_transpond.setCompoundDrawablePadding(10);//设置图片和text之间的间距
            tv_mainpage_transpond.setCompoundDrawables(transpond_icon, null, null, null);//设置drawable

            TextView tv_mainpage_comment = view.findViewById(R.id.tv_mainpage_comment);
            Drawable comment_icon = mContext.getResources().getDrawable(R.drawable.icon_comment);
            comment_icon.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
            tv_mainpage_comment.setCompoundDrawablePadding(10);//设置图片和text之间的间距
            tv_mainpage_comment.setCompoundDrawables(comment_icon, null, null, null);//设置drawable

            TextView tv_mainpage_like = view.findViewById(R.id.tv_mainpage_like);
            Drawable like_icon;
            tv_mainpage_like.setCompoundDrawablePadding(10);//设置图片和text之间的间距
            //判断用户是否点赞过
            if (item.getMsg().isLaud()) {//点赞过
                like_icon = mContext.getResources().getDrawable(R.drawable.icon_likered);
                like_icon.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
                tv_mainpage_like.setCompoundDrawables(like_icon, null, null, null);//设置drawable
            } else {//没点赞
                like_icon = mContext.getResources().getDrawable(R.drawable.icon_like);
                like_icon.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
                tv_mainpage_like.setCompoundDrawables(like_icon, null, null, null);//设置drawable
            }
            //评论转发点赞赋值
            if (item.getMsg().getTrunNum() != null && !item.getMsg().getTrunNum().equals("0")) {
                tv_mainpage_transpond.setText(item.getMsg().getTrunNum());
            }
            if (item.getMsg().getCommentNum() != null && !item.getMsg().getCommentNum().equals("0")) {
                tv_mainpage_comment.setText(item.getMsg().getCommentNum());
            }
            if (item.getMsg().getLaudNum() != null && !item.getMsg().getLaudNum().equals("0")) {
                tv_mainpage_like.setText(item.getMsg().getLaudNum());
            }
            tv_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // Sharing needs login; the item is stored on mineLikePostActivity through
                    // setPostContent, then a SharePopDialog is shown on that activity.
                    if (cigarApplication.getIsLogin()) {
                        mineLikePostActivity.setPostContent(item);
                        new SharePopDialog(mineLikePostActivity, 4, SharePopDialog.SharePost).showDialog(mineLikePostActivity);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });
            tv_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    //判断用户是否登录过
                    if (cigarApplication.getIsLogin()) {
                        // A logged-in user goes to the post detail screen with fromActivity
                        // "comment" and the post's pkId; otherwise only a login toast appears.
                        Intent intent = new Intent(mContext, PostContentActivity.class);
                        Gson gson = new Gson();
                        String json = gson.toJson(item.getMsg());

                        intent.putExtra("fromActivity", "comment");
                        intent.putExtra("mpkId", item.getMsg().getPkId());
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });
            //喜欢这个条目的点击
            tv_mainpage_like.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if (cigarApplication.getIsLogin()) {
                        // isLaud is shared by every row, so while one like request is pending,
                        // like taps on all rows are ignored. Any reply or failure in
                        // onPostLikeRequest sets it back to true.
                        if (isLaud) {
                            isLaud = false;
                            // The action inverts the server flag in two steps: liked sets "0" and
                            // the branch below turns it into "1" (remove); not liked sets "1",
                            // which the branch below turns into "0" (like). The value left in
                            // laudType is the one sent to the server.
                            if (item.getMsg().isLaud()) {//点赞过
                                laudType = "0";
                            } else {// 没点赞过
                                laudType = "1";
                            }
                            // laudNum is parsed to an int only to compute the optimistic count
                            // shown before the reply.
                            int num = Integer.parseInt(item.getMsg().getLaudNum());
                            // Icon and count change here before any reply; the bean's isLaud and
                            // laudNum stay as they were, and the notifyDataSetChanged in either
                            // callback re-binds every row from the bean data.
                            if (laudType.equals("0")) {//点赞过
                                laudType = "1";
                                Drawable cancel_icon = null;
                                cancel_icon = mContext.getResources().getDrawable(R.drawable.icon_like);
                                cancel_icon.setBounds(0, 0, 40, 40);
                                tv_mainpage_like.setCompoundDrawables(cancel_icon, null, null, null);//设置drawable
                                // Removing a like: a count of 5 shows "4"; a count of 1 gives 0,
                                // so the text_laud label is shown instead of a zero.
                                if (num - 1 > 0) {
                                    tv_mainpage_like.setText((num - 1) + "");
                                } else {
                                    tv_mainpage_like.setText(mContext.getResources().getString(R.string.text_laud));
                                }

                            } else if (laudType.equals("1")) {//没点过赞
                                laudType = "0";
                                Drawable laud_icon = null;
                                laud_icon = mContext.getResources().getDrawable(R.drawable.icon_likered);
                                laud_icon.setBounds(0, 0, 40, 40);
                                tv_mainpage_like.setCompoundDrawables(laud_icon, null, null, null);//设置drawable
                                // Adding a like: a count of 5 shows "6"; a count of 0 or less
                                // shows "1".
                                if (num > 0) {
                                    tv_mainpage_like.setText((num + 1) + "");
                                } else {
                                    tv_mainpage_like.setText("1");
                                }
                            }
                            //点完赞发起请求
                            onPostLikeRequest(laudType, item.getMsg().getPkId(), cigarApplication.getUserPkId(), item);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        //点击更多图标
        ImageButton tv_postmore = helper.getView(R.id.tv_postmore);
        tv_postmore.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // showPopupWindow reads follow, ownership and collect state from the post, so it
                // expects getMsg to be non-null.
                showPopupWindow(tv_postmore, item.getMsg());
            }
        });
    }


    //  remove the current data
    public void removeDataOnDelete(int position) {
        //  notify the active view to remove the data for current position
        notifyItemRemoved(position);
    }

    /**
     * 点赞帖子
     *
     * @param laudType
     * @param mpkId
     * @param upkId
     */
    private void onPostLikeRequest(String laudType, String mpkId, String upkId, MyLikePostBean.myLikePost mypostContent_item) {//laudType操作类型 0点赞 1删除
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("laudType", laudType));
        params.add(new OkHttpUtils.Param("mPkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudMsg",
                cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("MainPageListQuick", "--------点赞结果--------" + response);
                        isLaud = true;
                        notifyDataSetChanged();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Any code-0 reply removes the row, whichever laudType was sent.
                            if (code == 0) {
                                // The row index comes from mineLikePostFragment.getPosition for
                                // this wrapper rather than from a view holder.
                                removeDataOnDelete(mineLikePostFragment.getPosition(mypostContent_item));//移除成功后就删除此条数据，
                            } else if (code == 1004) {//点赞过
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if (code == -3) {//token错误
                                String error = jsonObject.getString("error");
                                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only logged; the user sees no toast
                            // for it.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure also reopens the gate and re-binds, so the optimistic
                        // icon and count are redrawn from the bean.
                        isLaud = true;
                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
                    }
                }, params);
    }

    /**
     * Builds a fresh more-menu for one post and anchors it below the more button. The inform item,
     * its divider and the follow item start hidden, and the collect item offers the opposite of
     * the post's isCollection state. FocusType and tv_addfocus are overwritten here each time, so
     * they belong to the latest popup.
     */
    private void showPopupWindow(ImageButton imgbutton, PostContentBean.ContentBean mpostContent_item) {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.item_more, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a non-null background so a touch outside the popup or the back key closes
        // it.
        mPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        TextView tv_popshare, tv_popinform, tv_popcollect;
        tv_popshare = contentView.findViewById(R.id.tv_popshare);
        tv_popinform = contentView.findViewById(R.id.tv_popinform);
        tv_popinform.setVisibility(View.GONE);
        TextView tv_collectupline = contentView.findViewById(R.id.tv_collectupline);
        tv_collectupline.setVisibility(View.GONE);
        tv_popcollect = contentView.findViewById(R.id.tv_popcollect);//收藏或取消收藏
        tv_addfocus = contentView.findViewById(R.id.tv_popaddfocus);//关注或者取消关注
        tv_addfocusline = contentView.findViewById(R.id.tv_addfocusline);
        //默认隐藏
        tv_addfocusline.setVisibility(View.GONE);
        tv_addfocus.setVisibility(View.GONE);


        // FocusType follows the post: already following gives 1 with the cancel label, otherwise 0
        // with the add label.
        if (mpostContent_item.isFoces()) {//关注了作者
            FocusType = 1;//0添加关注
            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
        } else {//没有关注作者
            FocusType = 0;
            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
        }
        //判断是否是自己发的文章
        if (mpostContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
            tv_popinform.setText(mContext.getResources().getString(R.string.dialog_delete));
            tv_addfocusline.setVisibility(View.GONE);
            tv_addfocus.setVisibility(View.GONE);//帖子是自己发的不显示关注
        }
        if (mpostContent_item.isCollection()) {
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_cancelcollect));
        } else {
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_collect));
        }
        //分享
        tv_popshare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
            }
        });

        //收藏
        tv_popcollect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The popup closes before the login check, so it goes away even when the user is
                // not logged in.
                mPopWindow.dismiss();
                if (cigarApplication.getIsLogin()) {//登录了，去收藏或取消收藏
                    if (mpostContent_item.isCollection()) {//已经收藏的行为是取消收藏
                        notCollectPostRequest(cigarApplication.getUserPkId(), mpostContent_item.getPkId());
                    } else {//收藏
                        collectPostRequest(cigarApplication.getUserPkId(), mpostContent_item.getPkId());
                    }
                } else {//没登录去登录
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        //关注或取消关注
        tv_addfocus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // A loading dialog stays up until the reply or failure in addFocusUserRequest
                // dismisses it; the current FocusType is the action sent.
                LoadingDialog.LoadingShow(mContext);
                addFocusUserRequest(FocusType, cigarApplication.getUserPkId(), mpostContent_item.getCigarUser().getPkId());
                //在添加关注用户的回调方法中，需要对关注的type与按钮的显示文字进行修改
            }
        });

        // Offsets are in pixels: the popup lands 230 px left of and 70 px above the spot just
        // below the more button.
        int xOffset = -230;// 相对按钮的x坐标偏移量
        int yOffset = -70;// 相对按钮的y坐标偏移量
        int popHeight = imgbutton.getHeight();
        int popWidth = mPopWindow.getContentView().getMeasuredWidth();
        int popWidth1 = mPopWindow.getWidth();
        mPopWindow.showAsDropDown(imgbutton, xOffset, yOffset);
    }

    //收藏该条消息
    private void collectPostRequest(String userPkId, String postPkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("mpkId", postPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/collectMsg",
                cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        Log.d("sdsds", "-----------收藏返回结果--------------" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collectsuccess), Toast.LENGTH_LONG).show();
                            } else if (code == 1007) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if (code == -3) {//token错误
                                String error = jsonObject.getString("error");
                                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    //取消收藏该条消息
    private void notCollectPostRequest(String userPkId, String postPkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("mpkId", postPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteCollect",
                cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        Log.d("sdsds", "-----------取消收藏返回结果--------------" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {//取消收藏成功
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                            } else if (code == 1007) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if (code == -3) {//token错误
                                String error = jsonObject.getString("error");
                                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    //关注用户或取消关注
    private void addFocusUserRequest(int focesType, String upkId, String fupkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("focesType", focesType + ""));
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("fupkId", fupkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/focesUser",
                cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("MainPageListAdapter", "-----关注请求-----" + response);
                            int code = jsonObject.getInt("code");
                            int num = 0;
                            if (code == 0) {//关注用户成功
                                // The follow count is kept as a string in cigarApplication's user
                                // info; for example "12" becomes "11" on unfollow or "13" on
                                // follow.
                                num = Integer.parseInt(cigarApplication.getUserInfo().getFocesNum());//获取用户关注人数
                                // Any type other than 0 is treated as unfollow here, leading to
                                // FocusType 0 and the add-follow label.
                                if (focesType != 0) {//取消关注
                                    FocusType = 0;//添加关注
                                    tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
                                    cigarApplication.getUserInfo().setFocesNum((num - 1) + "");
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelfocussuccess), Toast.LENGTH_LONG).show();
                                } else {//添加关注
                                    if (focesType == 0) {
                                        cigarApplication.getUserInfo().setFocesNum((num + 1) + "");
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_focussuccess), Toast.LENGTH_LONG).show();
                                        tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
                                        FocusType = 1;
                                    }
                                }
                            } else if (code == -1) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if (code == -3) {//token错误
                                String error = jsonObject.getString("error");
                                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failure only dismisses the dialog and shows a toast; FocusType and the
                        // label stay, so the next tap repeats the same action.
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }
}
