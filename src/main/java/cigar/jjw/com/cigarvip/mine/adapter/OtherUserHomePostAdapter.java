/*
 * Binds post items to rows of a post list hosted by a UsersHomeActivity, MyPostActivity or
 * MainSearchAllActivity, and carries out the actions a row offers. convert fills a recycled row
 * from a PostContentBean.ContentBean: the author header and badges, body text routed through
 * MyPostStyleUtils or SpanStringUtils, attached blocks, and a freshly inflated bottom bar with
 * share, comment and like. The more button opens a popup whose entries lead to confirmation
 * dialogs, secondary popups or activities. Most paths end in an OkHttpUtils POST whose callback
 * reads an integer "code" from the JSON reply and then shows a toast, logs out through
 * LogoutAndLogin or updates local state. Rows share adapter-wide state: the isLaud guard and
 * laudType for likes, and FocusType with the popup text views for the most recently opened popup,
 * while listType tells deleteMySelfMsg which host fragment list loses a deleted post.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostPurviewSetActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ReportPostActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ReportUserActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.AdminOperatWindow;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.homepage.util.ReportUserOrPostPopupWindow;
import cigar.jjw.com.cigarvip.homepage.util.ShieldUserOrPostPopupWindow;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.mine.activity.MyPostActivity;
import cigar.jjw.com.cigarvip.mine.fragment.UserAllPostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserElitePostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserHotPostFragment;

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

public class OtherUserHomePostAdapter extends BaseQuickAdapter<PostContentBean.ContentBean, BaseViewHolder> {
    /**
     * Not a running activity: it is built with new in the constructor and used as a helper, for
     * isDestroy before Glide loads and for textToMD5 when detecting mentions in the body text.
     */
    private BaseActivity baseActivity;
    private CigarApplication cigarApplication;
    /**
     * Holds the value sent by the last like request: "0" asks to like and "1" to unlike, as the
     * success callback of onPostLikeRequest reads it. convert also hands it to ResponsePost, so a
     * bind sees whatever the most recent like tap left here, or "" before the first tap.
     */
    private String laudType = "";
    private MainSearchAllActivity mainSearchAllActivity;
    private MyPostActivity myPostActivity;
    private UsersHomeActivity usersHomeActivity;
    private MyPostStyleUtils myPostStyleUtils;
    /**
     * Boxed Boolean read by the like listener as a plain condition; it starts true so the first
     * like tap goes through.
     */
    private Boolean isLaud = true;
    /**
     * Follow action for the popup now open: 0 sends a follow and 1 an unfollow through
     * addFocusUserRequest. showPopupWindow sets it from the post's isFoces, and a successful
     * follow request flips it so a second tap in the same popup does the opposite; it is -1 until
     * the first popup opens.
     */
    private int FocusType = -1;
    /**
     * Point into the views of the most recently inflated item_more popup, and showPopupWindow
     * reassigns them on every press. They are fields because addFocusUserRequest's callback
     * rewrites tv_addfocus after the reply arrives, and that reaches the popup of the latest
     * press.
     */
    private TextView tv_addfocus, tv_addfocusline, tv_purviewset, tv_purviewsetline, tv_shield, tv_shieldline, tv_applyforelite, tv_applyforeliteline, tv_applyforewechatline, tv_applyforwechat;
    /**
     * Secondary popups kept in fields so their own button listeners can call windowsDismiss on
     * them after a dialog or activity is started; each is replaced whenever its select method
     * runs.
     */
    private ShieldUserOrPostPopupWindow mShieldPopupWindow;
    private AdminOperatWindow adminOPWindow;
    private ReportUserOrPostPopupWindow mReportPopupWindow;
    /**
     * Replaced on each press of a row's more button; the entries' listeners dismiss the popup
     * through this field, so they act on the latest popup.
     */
    private PopupWindow mPopWindow;
    /**
     * Values 5, 6 and 7 pick the all, hot or elite fragment list in deleteMySelfMsg, and 5 also
     * hides the follow entry in the popup. The value is forwarded to PostContentActivity and
     * ReportPostActivity as the extra "listType".
     */
    private int listType;//表示是从那个页面加载的

    /**
     * Filled by the constructor from a UsersHomeActivity or a MyPostActivity and left null
     * otherwise. A successful delete calls LoadInfo on all three, and for listType 5 to 7 reads
     * the deleted item's position from one of them.
     */
    private UserAllPostFragment userAllPostFragment;//个人中心--全部帖子
    private UserHotPostFragment userHotPostFragment;//个人中心--热门帖子
    private UserElitePostFragment userElitePostFragment;//个人中心--精华贴

    /**
     * type becomes listType. The fragment getters of usersHomeActivity take precedence, and
     * myPostActivity is consulted only when usersHomeActivity is null. mainSearchAllActivity,
     * possibly null, is handed to MyPostStyleUtils and is also read in convert to decide on search
     * highlighting.
     */
    public OtherUserHomePostAdapter(int layoutResId, List<PostContentBean.ContentBean> data, int type, CigarApplication cigarApplication, MainSearchAllActivity mainSearchAllActivity, MyPostActivity myPostActivity, UsersHomeActivity usersHomeActivity) {
        super(layoutResId, data);
        listType = type;
        this.cigarApplication = cigarApplication;
        // Created with new rather than received from a host, so it has no window or lifecycle of
        // its own; convert calls helper methods on it and nothing more.
        baseActivity = new BaseActivity();
        this.mainSearchAllActivity = mainSearchAllActivity;
        myPostStyleUtils = new MyPostStyleUtils(this.cigarApplication, this.mainSearchAllActivity);
        this.myPostActivity = myPostActivity;
        this.usersHomeActivity = usersHomeActivity;
        if (this.usersHomeActivity != null) {
            userAllPostFragment = this.usersHomeActivity.getUserAllPostFragment();
            userHotPostFragment = this.usersHomeActivity.getUserHotPostFragment();
            userElitePostFragment = this.usersHomeActivity.getUserElitePostFragment();
        } else {
            if (myPostActivity != null) {
                userAllPostFragment = this.myPostActivity.getUserAllPostFragment();
                userHotPostFragment = this.myPostActivity.getUserHotPostFragment();
                userElitePostFragment = this.myPostActivity.getUserElitePostFragment();
            }
        }
    }

    /**
     * Called for each row the list binds, including recycled rows that last showed another post.
     * Views whose state depends on the post are set on both branches of their conditions, and
     * containers that receive added views are emptied first, so nothing from the previous post
     * survives. mContext is cast to Activity for the destroy check, so the adapter expects an
     * Activity context.
     */
    @Override
    protected void convert(BaseViewHolder holder, PostContentBean.ContentBean postContent_item) {
        LinearLayout linear_contenttype = holder.getView(R.id.linear_contenttype);
        // Pictures, article blocks, parent-post blocks and share cards are added into
        // linear_contenttype further down; clearing it first stops a recycled row from stacking
        // blocks of earlier posts.
        linear_contenttype.removeAllViews();
        LinearLayout linear_mainpagelistscore = holder.getView(R.id.linear_mainpagelistscore);
        TagFlowLayout mainpage_cigartastenametab = holder.getView(R.id.mainpage_cigartastenametab);
        // Hidden here before the body text dispatch below; the score share case passes
        // linear_mainpagelistscore and the taste share case passes mainpage_cigartastenametab to
        // MyPostStyleUtils.
        linear_mainpagelistscore.setVisibility(View.GONE);//个人主页默认隐藏
        mainpage_cigartastenametab.setVisibility(View.GONE);//个人主页默认隐藏
        LinearLayout linear_bottom = holder.getView(R.id.linear_bottom);
        holder.setText(R.id.tv_postname, postContent_item.getCigarUser().getNickName());

        LinearLayout linear_focusstatus = holder.getView(R.id.linear_focusstatus);
        linear_focusstatus.setVisibility(View.GONE);//个人主页默认是不显示的
        //帖子内容部分点击事件
        LinearLayout linear_allpostcontent = holder.getView(R.id.linear_allpostcontent);
        // Opening the post requires login. The comment button in the bottom bar starts the same
        // activity with the same extras except fromActivity "comment" instead of "content".
        linear_allpostcontent.setOnClickListener(new OnMultiClickListener() {//帖子内容部分点击事件
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    Intent mintent = new Intent(mContext, PostContentActivity.class);
                    mintent.putExtra("mpkId", postContent_item.getPkId());
                    mintent.putExtra("fromActivity", "content");
                    mintent.putExtra("listType", listType);
                    mContext.startActivity(mintent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        if (postContent_item.getCreateDate() != null) {
            // The pattern comes from the date_format string resource, so its form follows the
            // device language. When createDate is null the label is cleared.
            SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
            holder.setText(R.id.tv_posttime, sdf.format(postContent_item.getCreateDate()));
        } else {
            holder.setText(R.id.tv_posttime, "");
        }
        LinearLayout linear_msglocation = holder.getView(R.id.linear_msglocation);
        // Null and "" both hide the location row, so a recycled row that showed a location is
        // hidden again here.
        if (postContent_item.getMsgLocation() != null && !postContent_item.getMsgLocation().equals("")) {
            linear_msglocation.setVisibility(View.VISIBLE);//显示地区定位
            holder.setText(R.id.tv_msglocation, postContent_item.getMsgLocation());
        } else {
            linear_msglocation.setVisibility(View.GONE);
        }

        // A picUrl that is null, "" or the literal text "picUrl" falls back to the bundled default
        // head. Both branches apply a circle crop, and a real URL keeps the default as placeholder
        // while loading. isDestroy is checked first because Glide.with refuses a destroyed
        // Activity; in that case the image view is left as it was.
        if (postContent_item.getCigarUser().getPicUrl() != null && !postContent_item.getCigarUser().getPicUrl().equals("picUrl") && !postContent_item.getCigarUser().getPicUrl().equals("")) {
            if (!baseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(postContent_item.getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into((ImageView) holder.getView(R.id.img_posthead));
            }
        } else {
            if (!baseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) holder.getView(R.id.img_posthead));
            }
        }
        ImageView img_sex = holder.getView(R.id.img_sex);
        // Sex "1" shows the man icon and "2" the woman icon; null or another value hides the icon,
        // so a recycled row does not keep the previous author's icon.
        if (postContent_item.getCigarUser().getSex() != null) {
            img_sex.setVisibility(View.VISIBLE);
            String sex = postContent_item.getCigarUser().getSex();
            if (sex.equals("1")) {
                img_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.man));
            } else if (sex.equals("2")) {
                img_sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.woman));
            } else {
                img_sex.setVisibility(View.GONE);
            }
        } else {
            img_sex.setVisibility(View.GONE);
        }
        // postTag picks one corner badge: "2" elite, "3" top, "4" recommend, "5" excellent. The
        // four checks compare the same string, so at most one badge shows, and a tag such as "1"
        // hides them all.
        if (postContent_item.getPostTag().equals("2")) {
            holder.setVisible(R.id.img_elites, true);
        } else {
            holder.setVisible(R.id.img_elites, false);
        }
        if (postContent_item.getPostTag().equals("3")) {
            holder.setVisible(R.id.img_top, true);
        } else {
            holder.setVisible(R.id.img_top, false);
        }
        if (postContent_item.getPostTag().equals("4")) {
            holder.setVisible(R.id.img_recommend, true);
        } else {
            holder.setVisible(R.id.img_recommend, false);
        }
        if (postContent_item.getPostTag().equals("5")) {
            holder.setVisible(R.id.img_excellent, true);
        } else {
            holder.setVisible(R.id.img_excellent, false);
        }
        TextView tv_userlevel = holder.getView(R.id.tv_userlevel);
        // A level of 3 shows "LV.3"; 0 or a negative level hides the label.
        if (postContent_item.getCigarUser().getUserLevel() > 0) {
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV." + postContent_item.getCigarUser().getUserLevel());
        } else {
            tv_userlevel.setVisibility(View.GONE);
        }
        LinearLayout linear_username = holder.getView(R.id.linear_username);
        // Cleared because the knowledge and reward badges are added as new ImageViews on each
        // bind; without it a recycled row would show badges of several posts side by side.
        linear_username.removeAllViews();
        // Badge drawables are looked up by name through cigarApplication.getResourceId. For
        // knowledge level 2 the name is "knowledge_lv2" when isKnowledgeLight is true and
        // "gknowledge_lv2" otherwise, so a drawable of that name has to exist for each level the
        // server can send.
        if (postContent_item.getCigarUser().getKnowledgeLevel() > 0) {
            ImageView know_level_img = new ImageView(mContext);
            String lvimgStr = "knowledge_lv" + postContent_item.getCigarUser().getKnowledgeLevel();
            String grayImgStr = "gknowledge_lv" + postContent_item.getCigarUser().getKnowledgeLevel();
            if (postContent_item.getCigarUser().isKnowledgeLight()) {
                know_level_img.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lvimgStr)));
            } else {
                know_level_img.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(grayImgStr)));
            }
            linear_username.addView(know_level_img);
        }

        // Same lookup for the reward badge: level 4 gives "reward_lv4" when lit and "greward_lv4"
        // otherwise. It is added after the knowledge badge, which fixes their order inside
        // linear_username.
        if (postContent_item.getCigarUser().getRewardLevel() > 0) {
            ImageView reward_level_img = new ImageView(mContext);
            String lvimgStr = "reward_lv" + postContent_item.getCigarUser().getRewardLevel();
            String grayImgStr = "greward_lv" + postContent_item.getCigarUser().getRewardLevel();
            if (postContent_item.getCigarUser().isRewardLight()) {
                reward_level_img.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lvimgStr)));
            } else {
                reward_level_img.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(grayImgStr)));
            }
            linear_username.addView(reward_level_img);
        }

        //用户等级说明
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                Intent mintent = new Intent(mContext, UserLevelExplainActivity.class);
                mintent.putExtra("upkid", postContent_item.getCigarUser().getPkId());
                mintent.putExtra("levelType", "userlevel");
                mintent.putExtra("url", sharedPreferences.getString("userlevel", null));
                mContext.startActivity(mintent);
            }
        });
        //名称栏所有等级说明
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                Intent mintent = new Intent(mContext, UserLevelExplainActivity.class);
                mintent.putExtra("upkid", postContent_item.getCigarUser().getPkId());
                mintent.putExtra("levelType", "expertlevel");
                mintent.putExtra("url", sharedPreferences.getString("expertlevel", null));
                mContext.startActivity(mintent);
            }
        });
        ImageView img_judgeicon = holder.getView(R.id.img_judgeicon);
        // A judgeStatus of "0" shows the icon and starts its animation; the cast means the
        // drawable set on img_judgeicon in the row layout must be an AnimationDrawable. Null or
        // another status hides it.
        if (postContent_item.getCigarUser().getJudgeStatus() != null && postContent_item.getCigarUser().getJudgeStatus().equals("0")) {
            img_judgeicon.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) img_judgeicon.getDrawable();
            drawable.start();
        } else {
            img_judgeicon.setVisibility(View.GONE);
        }
        //正文内容
        String content = postContent_item.getContent();
        TextView tv_postword = holder.getView(R.id.tv_postword);
        // holder.setGone(id, true) makes the view visible and false hides it, so an empty body
        // takes the else branch and hides tv_postword.
        if (!content.equals("")) {
            holder.setGone(R.id.tv_postword, true);
            //有可能里面带有换行字符
            String content_line = content;
            if (content.indexOf("\\n") >= 0) {
                content_line = content.replace("\\n", "\n");
            }
            // Body dispatch, checked in this order: type "2" containing the score share text, type
            // "2" containing the taste share text, then a type other than "1" without the essay
            // text goes to plain text handling, and what is left (type "1" or essay text) is drawn
            // as an article. A type "2" body holding both share texts is handled as a score share.
            if (postContent_item.getMsgType().equals("2") && content_line.indexOf(mContext.getResources().getString(R.string.text_addscoreshare)) >= 0) {//表示文本里裹的分享评分
                myPostStyleUtils.TextPostHasCigarScore(content_line, mContext, linear_mainpagelistscore, tv_postword , holder ,null);
            } else if (postContent_item.getMsgType().equals("2") && content_line.indexOf(mContext.getResources().getString(R.string.text_addcigarteastshare)) >= 0) {//表示文本里裹的分享风味味道
                myPostStyleUtils.TextPostHasCigarTaste(content_line, mContext, tv_postword, mainpage_cigartastenametab, cigarApplication);
            } else if (!postContent_item.getMsgType().equals("1") && content_line.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) < 0) {//不是文章也不是发表感言
                // Inside plain text, mentions win over emoticons and emoticons over topic tags. A
                // mention is detected by the MD5 text of "cigar" from textToMD5 appearing in the
                // body, and a "[" is taken to start an emoticon.
                if (content_line.indexOf(baseActivity.textToMD5("cigar")) >= 0) {//艾特的字符,带有关注、艾特两种效果
                    myPostStyleUtils.onlyTextPostHasAite(content_line, mContext, tv_postword);
                } else if (content_line.indexOf("[") >= 0) {//含有表情的文字
                        myPostStyleUtils.onlyTextPostHasEmoj(content_line, mContext, tv_postword);
                } else {//内容里面有可能带有#字符
                    // A body with "#" is rendered by readShareContent. On the search screen that
                    // result is turned into a plain String before getColoredGroupName colours the
                    // search text, so the highlighting works on the flattened text.
                    if (content_line.indexOf("#") >= 0) {
                        // Highlighting needs a MainSearchAllActivity that reports it is in search
                        // and holds a non-empty search string; a missing piece falls back to
                        // normal rendering.
                        if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {//如果是在搜索界面--高亮显示
                            tv_postword.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), myPostStyleUtils.readShareContent(content_line, mContext, tv_postword).toString()));
                        } else {
                            tv_postword.setText(myPostStyleUtils.readShareContent(content_line, mContext, tv_postword));
                        }
                    } else {
                        // Plain text without "#" still goes through emoticon conversion of the
                        // classic emotion type; on the search screen the converted text is
                        // flattened to a String before highlighting, as in the "#" branch.
                        StringBuilder stringBuilder = new StringBuilder(content_line);
                        if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0) {//如果是在搜索界面--高亮显示
                            tv_postword.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(), SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext, tv_postword, stringBuilder.toString()).toString()));
                        } else {//别的界面正常显示
                            tv_postword.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext, tv_postword, stringBuilder.toString()));
                        }
                    }
                }
            } else {//文章与发表感言
                // Articles and essays pass the whole item and linear_contenttype so ArticlePost
                // can add its own block into the row.
                myPostStyleUtils.ArticlePost(content_line, mContext, tv_postword, linear_contenttype, postContent_item, cigarApplication);
            }
        } else {
            holder.setGone(R.id.tv_postword, false);
        }

        // Pictures are added for a post with fileUrls unless its type is "1"; type "1" posts are
        // drawn by ArticlePost above.
        if (postContent_item.getFileUrls() != null && !postContent_item.getMsgType().equals("1")) {//附带的图片
            myPostStyleUtils.PictureInPost(postContent_item, mContext, linear_contenttype);
        }
        // A post with a parent pkId gets the block built by ResponsePost, which receives the
        // adapter-wide laudType rather than a value of this post.
        if (postContent_item.getParentPkId() != null) {
            myPostStyleUtils.ResponsePost(postContent_item, mContext, linear_contenttype, laudType, cigarApplication);
        }
        // Share cards depend on msgType and the matching object: "2" with a cigar, "3" with a
        // cigar collection, "4" with a game. They are appended to linear_contenttype after the
        // pictures and parent block added above.
        if (postContent_item.getMsgType().equals("2") && postContent_item.getCigar() != null) {//分享
            myPostStyleUtils.ShareCigarPost(postContent_item, mContext, linear_contenttype, cigarApplication);
        }
        if (postContent_item.getMsgType().equals("3") && postContent_item.getCigarColletion() != null) {//分享
            myPostStyleUtils.ShareCollectCigarPost(postContent_item, mContext, linear_contenttype, cigarApplication);
        }
        if (postContent_item.getMsgType().equals("4") && postContent_item.getCigarGame() != null) {//分享
            myPostStyleUtils.ShareGamePost(postContent_item, mContext, linear_contenttype, cigarApplication);
        }
        //底部操作框
        linear_bottom.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        View operateView = LayoutInflater.from(mContext).inflate(R.layout.item_operation, null);
        operateView.setLayoutParams(params);
        linear_bottom.addView(operateView);
        //转发Tv
        TextView tv_mainpage_transpond = operateView.findViewById(R.id.tv_mainpage_transpond);
        // setCompoundDrawables uses the bounds already on the drawable, so each icon gets explicit
        // 22dp by 22dp bounds converted to pixels by DensityUtils; the padding of 10 is in pixels.
        Drawable transponddrawable = mContext.getResources().getDrawable(R.drawable.icon_transpond);
        transponddrawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
        tv_mainpage_transpond.setCompoundDrawablePadding(10);//设置间隔
        tv_mainpage_transpond.setCompoundDrawables(transponddrawable, null, null, null);
        //评论Tv
        TextView tv_mainpage_comment = operateView.findViewById(R.id.tv_mainpage_comment);
        Drawable commentdrawable = mContext.getResources().getDrawable(R.drawable.icon_comment);
        commentdrawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
        tv_mainpage_comment.setCompoundDrawablePadding(10);//设置间隔
        tv_mainpage_comment.setCompoundDrawables(commentdrawable, null, null, null);
        //点赞Tv
        TextView tv_mainpage_like = operateView.findViewById(R.id.tv_mainpage_like);
        tv_mainpage_like.setCompoundDrawablePadding(10);//设置间隔
        // The like icon follows the model: red when isLaud is true. The like listener changes icon
        // and count at once, and the rebind after the reply draws them from the model again.
        if (postContent_item.isLaud()) {
            Drawable likedrawable = mContext.getResources().getDrawable(R.drawable.icon_likered);
            likedrawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
            tv_mainpage_like.setCompoundDrawablePadding(10);//设置间隔
            tv_mainpage_like.setCompoundDrawables(likedrawable, null, null, null);
        } else {
            Drawable likedrawable = mContext.getResources().getDrawable(R.drawable.icon_like);
            likedrawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
            tv_mainpage_like.setCompoundDrawablePadding(10);//设置间隔
            tv_mainpage_like.setCompoundDrawables(likedrawable, null, null, null);
        }

        // Counts that are null or "0" are not written, leaving the label the freshly inflated
        // item_operation carries; a count of "12" is shown as is.
        if (postContent_item.getTrunNum() != null && !postContent_item.getTrunNum().equals("0")) {
            tv_mainpage_transpond.setText(postContent_item.getTrunNum());
        }
        if (postContent_item.getCommentNum() != null && !postContent_item.getCommentNum().equals("0")) {
            tv_mainpage_comment.setText(postContent_item.getCommentNum());
        }
        if (postContent_item.getLaudNum() != null && !postContent_item.getLaudNum().equals("0")) {
            tv_mainpage_like.setText(postContent_item.getLaudNum());
        }
        //分享
        tv_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    // A MyPostActivity host uses share dialog type 7. Every other case needs a
                    // UsersHomeActivity and uses type 3. With neither, the tap does nothing. The post is stored on the activity first so that the share flow can
                    // read it there.
                    if (myPostActivity != null) {//表示是从个人中心界面加载过来的
                        myPostActivity.setPostContent_item(postContent_item);
                        SharePopDialog sharePopDialog = new SharePopDialog(myPostActivity, 7, SharePopDialog.SharePost);
                        sharePopDialog.showDialog(myPostActivity);
                    } else {//从用户主页面加载的
                        if (usersHomeActivity != null) {
                            usersHomeActivity.setPostContent_item(postContent_item);
                            SharePopDialog sharePopDialog = new SharePopDialog(usersHomeActivity, 3, SharePopDialog.SharePost);
                            sharePopDialog.showDialog(usersHomeActivity);
                        }
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        //评论
        tv_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Requires login and opens the post detail with fromActivity "comment"; mpkId and
                // listType are sent as for the content click above.
                if (cigarApplication.getIsLogin()) {
                    Intent mintent = new Intent(mContext, PostContentActivity.class);
                    String postContentInfo = new Gson().toJson(postContent_item);
                    mintent.putExtra("fromActivity", "comment");
                    mintent.putExtra("mpkId", postContent_item.getPkId());
                    mintent.putExtra("listType", listType);
                    mContext.startActivity(mintent);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        //点赞
        tv_mainpage_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    // isLaud is one flag for the whole adapter, not one per post. While any like
                    // request is outstanding, taps on the like button of every row are ignored.
                    // Any reply or failure sets it back to true (see onPostLikeRequest).
                    if (isLaud) {
                        isLaud = false;
                        if (postContent_item.isLaud()) {
                            laudType = "0";
                        } else {
                            laudType = "1";
                        }
                        // laudNum must hold a decimal integer when the button is tapped; parseInt
                        // throws NumberFormatException on null or other text.
                        int likenum = Integer.parseInt(postContent_item.getLaudNum());
                        if (laudType.equals("0")) {
                            laudType = "1";
                            Drawable likedrawable = mContext.getResources().getDrawable(R.drawable.icon_like);
                            likedrawable.setBounds(0, 0, 40, 40);
                            tv_mainpage_like.setCompoundDrawables(likedrawable, null, null, null);
                            //取消点赞
                            if (likenum - 1 > 0) {
                                tv_mainpage_like.setText((likenum - 1) + "");
                            } else {
                                tv_mainpage_like.setText(mContext.getResources().getString(R.string.text_laud));
                            }
                        } else if (laudType.equals("1")) {
                            laudType = "0";
                            Drawable likedrawable = mContext.getResources().getDrawable(R.drawable.icon_likered);
                            likedrawable.setBounds(0, 0, 40, 40);
                            tv_mainpage_like.setCompoundDrawables(likedrawable, null, null, null);
                            //点赞
                            if (likenum > 0) {
                                tv_mainpage_like.setText((likenum + 1) + "");
                            } else {
                                tv_mainpage_like.setText("1");
                            }
                        }
                        // The request gets the final laudType, the post's pkId, the logged-in
                        // user's pkId and the item itself, which the success callback updates.
                        onPostLikeRequest(laudType, postContent_item.getPkId(), cigarApplication.getUserPkId(), postContent_item);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The more button passes itself as anchor so the popup drops down next to it.
        final ImageButton tv_postmore = holder.getView(R.id.tv_postmore);
        tv_postmore.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showPopupWindow(tv_postmore, postContent_item);
            }
        });

    }

    /**
     * Posts a like ("0") or unlike ("1") to msg/laudMsg with the user token. Both callbacks
     * dismiss the loading dialog, re-enable like taps and rebind the list before doing anything
     * else. Code 0 is the one reply that writes the new state into the item; other codes only
     * inform the user.
     */
    private void onPostLikeRequest(String laudType, String postPkId, String userPkId, PostContentBean.ContentBean mypostContent_item) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("laudType", laudType));
        params.add(new OkHttpUtils.Param("mPkId", postPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("MainPageListQuick", "--------点赞结果--------" + response);
                // Set back before parsing, so a reply the parser cannot read still lets the user
                // tap like again.
                isLaud = true;
                // This first rebind runs for every reply code; while the model is unchanged it
                // restores the icon and count from before the tap, undoing the change the listener
                // drew.
                notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without an integer "code" throws JSONException. The catch below only
                    // prints it, so the user sees no message.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        // data carries the server's count: a reply with code 0 and data 6 stores
                        // laudNum "6", and the second notifyDataSetChanged draws it. laudType "0"
                        // was a like, so the item is marked liked.
                        int likenum = jsonObject.getInt("data");
                        if (laudType.equals("0")) {
                            mypostContent_item.setLaud(true);
                        } else {
                            mypostContent_item.setLaud(false);
                        }
                        mypostContent_item.setLaudNum(likenum + "");
                        notifyDataSetChanged();
                        ContentValues values = new ContentValues();
                        String postContentStr = new Gson().toJson(mypostContent_item);
                        values.put("post_content", postContentStr);
                    } else if (code == 1004) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String erroe = jsonObject.getString("error");
                        Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // Other codes show the server's "error" text, or request_param_error when
                        // it is empty; a missing "error" key throws JSONException and ends in the
                        // catch.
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
                isLaud = true;
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    /**
     * Builds a new popup from item_more on every press and shows it below the anchor. Which
     * entries show depends on listType 5, on the current user's userType "4" for the admin entry,
     * and on whether the post's author is the current user. FocusType and the tv_ fields are
     * rewritten here, so they describe this popup until the next one opens.
     */
    private void showPopupWindow(ImageButton anchor, final PostContentBean.ContentBean mypostContent_item) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_more, null);//获取布局
        mPopWindow = new PopupWindow(item);//创建对象
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background drawable set lets a touch outside or the back key
        // close the popup; the transparent colour keeps the item_more layout's own look.
        mPopWindow.setFocusable(true);//可聚焦
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        TextView tv_adminoperat = item.findViewById(R.id.tv_adminoperat);
        // userType "4" shows the admin entry. Its listener checks the type again when tapped: on a
        // match it opens selectAdminOp, otherwise it hides the entry.
        if (cigarApplication.getUserInfo().getUserType().equals("4")) {
            tv_adminoperat.setVisibility(View.VISIBLE);//管理员权限,设置可见
        } else {
            tv_adminoperat.setVisibility(View.GONE);//非管理员，隐藏
        }
        tv_adminoperat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the type check, whichever branch follows.
                mPopWindow.dismiss();
                if (cigarApplication.getUserInfo().getUserType().equals("4")) {//管理员
                    selectAdminOp(mypostContent_item);
                } else {
                    tv_adminoperat.setVisibility(View.GONE);
                }
            }
        });
        TextView tv_popshare = item.findViewById(R.id.tv_popshare);
        TextView tv_popinform = item.findViewById(R.id.tv_popinform);
        TextView tv_popcollect = item.findViewById(R.id.tv_popcollect);
        tv_addfocus = item.findViewById(R.id.tv_popaddfocus);
        tv_addfocusline = item.findViewById(R.id.tv_addfocusline);
        tv_purviewset = item.findViewById(R.id.tv_purviewset);
        tv_purviewsetline = item.findViewById(R.id.tv_purviewsetline);
        tv_shield = item.findViewById(R.id.tv_shield);
        tv_shieldline = item.findViewById(R.id.tv_shieldline);
        tv_applyforeliteline = item.findViewById(R.id.tv_applyforeliteline);
        tv_applyforelite = item.findViewById(R.id.tv_applyforelite);
        tv_applyforewechatline = item.findViewById(R.id.tv_applyforewechatline);
        tv_applyforwechat = item.findViewById(R.id.tv_applyforwechat);

        // listType 5 hides follow; the own-post branch below also hides it, whatever the listType.
        if (listType == 5) {
            tv_addfocusline.setVisibility(View.GONE);
            tv_addfocus.setVisibility(View.GONE);
        } else {
            tv_addfocusline.setVisibility(View.VISIBLE);
            tv_addfocus.setVisibility(View.VISIBLE);
        }
        // isFoces true means the author is followed, so the entry reads cancel-follow and
        // FocusType 1 will send an unfollow; false gives the follow label and 0.
        if (mypostContent_item.isFoces()) {
            FocusType = 1;
            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
        } else {
            FocusType = 0;
            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
        }
        // On one's own post the report entry is relabelled as delete, follow and shield are
        // hidden, and permission settings plus both apply entries show. On another user's post
        // shield shows and the permission and apply entries are hidden.
        if (mypostContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {//自身操作
            tv_popinform.setText(mContext.getResources().getString(R.string.dialog_delete));
            tv_addfocusline.setVisibility(View.GONE);
            tv_addfocus.setVisibility(View.GONE);

            tv_purviewset.setVisibility(View.VISIBLE);
            tv_purviewsetline.setVisibility(View.VISIBLE);

            tv_shield.setVisibility(View.GONE);
            tv_shieldline.setVisibility(View.GONE);

            tv_applyforeliteline.setVisibility(View.VISIBLE);
            tv_applyforelite.setVisibility(View.VISIBLE);
            tv_applyforewechatline.setVisibility(View.VISIBLE);
            tv_applyforwechat.setVisibility(View.VISIBLE);
        } else {
            tv_purviewset.setVisibility(View.GONE);
            tv_purviewsetline.setVisibility(View.GONE);
            tv_shield.setVisibility(View.VISIBLE);
            tv_shieldline.setVisibility(View.VISIBLE);

            tv_applyforeliteline.setVisibility(View.GONE);
            tv_applyforelite.setVisibility(View.GONE);
            tv_applyforewechatline.setVisibility(View.GONE);
            tv_applyforwechat.setVisibility(View.GONE);
        }

        // The label follows isCollection. The collect requests below only toast and leave
        // isCollection as it is, so the next popup for the post shows the label the item already
        // had.
        if (mypostContent_item.isCollection()) {
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_cancelcollect));
        } else {
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_collect));
        }

        // The post goes to PostPurviewSetActivity as Gson JSON in the extra "postContent".
        tv_purviewset.setOnClickListener(new OnMultiClickListener() {//权限设置
            @Override
            public void onMultiClick(View v) {
                mPopWindow.dismiss();
                Intent mintent = new Intent(mContext, PostPurviewSetActivity.class);
                String postContentInfo = new Gson().toJson(mypostContent_item);
                mintent.putExtra("postContent", postContentInfo);
                mContext.startActivity(mintent);
            }
        });
        tv_shield.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPopWindow.dismiss();
                selectShieldWindow(mypostContent_item);
            }
        });
        tv_popshare.setOnClickListener(new OnMultiClickListener() {//分享
            @Override
            public void onMultiClick(View v) {
            }
        });
        // With login, the entry deletes one's own post at once, with no confirmation, passing the
        // author's pkId as upkId; for another user's post it opens the report popup. Without login
        // a toast appears and the popup stays open.
        tv_popinform.setOnClickListener(new OnMultiClickListener() {//举报
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    if (mypostContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {//表示是自己，可以删除
                        mPopWindow.dismiss();
                        deleteMySelfMsg(mypostContent_item.getCigarUser().getPkId(), mypostContent_item.getPkId(), mypostContent_item);
                    } else {//举报
                        mPopWindow.dismiss();
                        SelectReportWindow(mypostContent_item);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The popup closes before the login check. isCollection picks msg/deleteCollect when
        // already collected and msg/collectMsg otherwise.
        tv_popcollect.setOnClickListener(new OnMultiClickListener() {//收藏
            @Override
            public void onMultiClick(View v) {
                mPopWindow.dismiss();
                if (cigarApplication.getIsLogin()) {
                    if (mypostContent_item.isCollection()) {//已经收藏了
                        notCollectPostRequest(cigarApplication.getUserPkId(), mypostContent_item.getPkId());
                    } else {
                        collectPostRequest(cigarApplication.getUserPkId(), mypostContent_item.getPkId());
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Unlike the other entries this one leaves the popup open and shows a loading dialog; the
        // reply's callback updates tv_addfocus and FocusType, so the label in the open popup
        // changes to the opposite action.
        tv_addfocus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LoadingDialog.LoadingShow(mContext);
                addFocusUserRequest(FocusType, cigarApplication.getUserPkId(), mypostContent_item.getCigarUser().getPkId());
            }
        });
        // Applying for elite needs a body longer than 50 characters as counted by String.length:
        // 50 is refused with a toast, 51 is sent with applyType 0.
        tv_applyforelite.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mypostContent_item.getContent().length() <= 50) {//字数不够
                    mPopWindow.dismiss();
                    Toast.makeText(mContext, "字数小于50字，不符合要求", Toast.LENGTH_LONG).show();
                } else {//发送
                    mPopWindow.dismiss();
                    LoadingDialog.LoadingShow(mContext);
                    ApplyForEliteRequest(cigarApplication.getUserPkId(), mypostContent_item.getPkId(), 0);//申请类型，0：申请精华帖
                }
            }
        });
        // No length rule here; applyType 1 is sent straight away.
        tv_applyforwechat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPopWindow.dismiss();
                LoadingDialog.LoadingShow(mContext);
                ApplyForEliteRequest(cigarApplication.getUserPkId(), mypostContent_item.getPkId(), 1);//申请类型，1：申请发布到微信公众号中
            }
        });
        int height = anchor.getHeight();
        int width = mPopWindow.getContentView().getMeasuredWidth();
        int popupwidth = mPopWindow.getWidth();
        // The popup drops down from the anchor's bottom-left corner, shifted 230 pixels left and
        // 70 pixels up.
        mPopWindow.showAsDropDown(anchor, -230, -70);
    }

    /**
     * Opens the admin popup for a post. The text passed first is an unfreeze label when the
     * author's status is "2" and a freeze label otherwise. Seven listeners follow, in the order
     * the AdminOperatWindow constructor takes them; each shows a confirmation dialog and dismisses
     * the admin popup at once, leaving the dialog to decide whether a request is sent.
     */
    private void selectAdminOp(final PostContentBean.ContentBean mypostContent_item) {
        String configure = "";
        if (mypostContent_item.getCigarUser().getStatus().equals("2")) {
            configure = "解冻用户";
        } else {
            configure = "冻结用户";
        }
        adminOPWindow = new AdminOperatWindow((Activity) mContext, configure, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Delete sends the admin's own pkId as upkId, whereas the own-post delete sends
                // the author's; deleteMySelfMsg lowers totalMsg only when the author is the
                // current user.
                final String upkId = cigarApplication.getUserPkId();
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定删掉这个帖子吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                // The LoadingDialog shown here is closed by deleteMySelfMsg's
                                // callbacks; the own-post delete from the popup reaches the same
                                // callbacks without having shown one, and they call LoadingDismiss
                                // either way.
                                deleteMySelfMsg(upkId, mypostContent_item.getPkId(), mypostContent_item);
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String upkId = cigarApplication.getUserPkId();
                // Status "0" confirms and sends setType "0" to freeze; any other status confirms
                // and sends setType "1" to unfreeze, with the author's pkId as the target user.
                if (mypostContent_item.getCigarUser().getStatus().equals("0")) {//正常，可以冻结
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定冻结这个用户吗？")
                            .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LoadingDialog.LoadingShow(mContext);
                                    frozenUserRequest(upkId, mypostContent_item.getCigarUser().getPkId(), "0");//设置为被冻结
                                }
                            }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    adminOPWindow.windowsDismiss((Activity) mContext);
                } else {//被冻结，解冻
                    new AlertDialog.Builder(mContext)
                            .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定解冻这个账号吗？")
                            .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LoadingDialog.LoadingShow(mContext);
                                    frozenUserRequest(upkId, mypostContent_item.getCigarUser().getPkId(), "1");//解冻
                                }
                            }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    adminOPWindow.windowsDismiss((Activity) mContext);
                }
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String upkId = cigarApplication.getUserPkId();
                // This and the next three listeners call topPostRequest with setType "1" for top,
                // "2" for elite, "4" for excellent and "3" for recommend, and the last one sends
                // "-1" to restore a normal post. The postTag values read in convert use a
                // different numbering; top, for example, is "3" there.
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定置顶这个帖子吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                topPostRequest(upkId, mypostContent_item.getPkId(), "1");//置顶
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String upkId = cigarApplication.getUserPkId();
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定设置这个帖子为精华吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                topPostRequest(upkId, mypostContent_item.getPkId(), "2");//精华
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String upkId = cigarApplication.getUserPkId();
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定设置这个帖子为优秀吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                topPostRequest(upkId, mypostContent_item.getPkId(), "4");//优秀
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String upkId = cigarApplication.getUserPkId();
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定设置这个帖子为推荐吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                topPostRequest(upkId, mypostContent_item.getPkId(), "3");//推荐
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String upkId = cigarApplication.getUserPkId();
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage("确定设置这个帖子为普通吗？")
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                topPostRequest(upkId, mypostContent_item.getPkId(), "-1");//默认，直接恢复
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                adminOPWindow.windowsDismiss((Activity) mContext);
            }
        });
        // A freshly inflated activity_main view is given as the parent view, and the popup is
        // placed at bottom centre with no offset; the shield and report popups are shown the same
        // way.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
        adminOPWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows a popup with two listeners, shield user and then shield post. Each asks for
     * confirmation and closes the popup immediately; confirming calls ShieldUserRequest or
     * ShieldPostRequest with shieldType "0" for the current user. The author's nickname follows "
     * @" in the user dialog's message.
     */
    private void selectShieldWindow(final PostContentBean.ContentBean mypostContent_item) {
        mShieldPopupWindow = new ShieldUserOrPostPopupWindow((Activity) mContext, new OnMultiClickListener() {
            //屏蔽用户
            @Override
            public void onMultiClick(View v) {
                final String supkId = mypostContent_item.getCigarUser().getPkId();
                final String unickname = mypostContent_item.getCigarUser().getNickName();
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage(mContext.getResources().getString(R.string.text_confireshielduser) + " @" + unickname)
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                ShieldUserRequest(cigarApplication.getUserPkId(), supkId, "0");//屏蔽用户
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                mShieldPopupWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String mpkId = mypostContent_item.getPkId();
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage(mContext.getResources().getString(R.string.text_confireshieldpost))
                        .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadingDialog.LoadingShow(mContext);
                                ShieldPostRequest(cigarApplication.getUserPkId(), mpkId, "0");//屏蔽帖子
                            }
                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                mShieldPopupWindow.windowsDismiss((Activity) mContext);
            }
        });
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
        mShieldPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts upkId, supkId and shieldType to user/shieldUser. Code 0 shows text_shieldsuccess and
     * 1007 shows text_collected; -1 and the fallback show the server's error, or
     * request_param_error when it is empty. -3 and 1015 call LogoutAndLogin after their toast,
     * with 1015 using a fixed frozen-account text when error is empty; 1001 shows
     * request_usernotin.
     */
    private void ShieldUserRequest(String upkId, String supkId, String shieldType) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("supkId", supkId));
        params.add(new OkHttpUtils.Param("shieldType", shieldType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/shieldUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds", "-----------屏蔽用户返回成功--------------" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_shieldsuccess), Toast.LENGTH_LONG).show();
                    } else if (code == 1007) {//已经收藏了，不能重复收藏
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String erroe = jsonObject.getString("error");
                        if (erroe.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String erroe = jsonObject.getString("error");
                        Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {//当前用户被冻结，不能使用该API，请重新登录进行恢复
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();//退出重新登录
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

    /**
     * Same reply handling as ShieldUserRequest, but the post is sent as mpkId to msg/shieldMsg.
     */
    private void ShieldPostRequest(String upkId, String mpkId, String shieldType) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("shieldType", shieldType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/shieldMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds", "-----------屏蔽帖子返回成功--------------" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_shieldsuccess), Toast.LENGTH_LONG).show();
                    } else if (code == 1007) {//已经收藏了，不能重复收藏
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String erroe = jsonObject.getString("error");
                        if (erroe.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String erroe = jsonObject.getString("error");
                        Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {//当前用户被冻结，不能使用该API，请重新登录进行恢复
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();//退出重新登录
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

    /**
     * Opens the report popup with two listeners: the first starts ReportUserActivity with the
     * author's nickname prefixed by "@" and the author's pkId, the second starts
     * ReportPostActivity with listType and the post as Gson JSON in "contentData". Each dismisses
     * the popup after starting its activity. Both cast the clicked view to Button, so the popup
     * must wire them to Buttons.
     */
    private void SelectReportWindow(final PostContentBean.ContentBean mypostContent_item) {
        mReportPopupWindow = new ReportUserOrPostPopupWindow((Activity) mContext, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Button btn = (Button) v;
                Intent mIntent = new Intent(mContext, ReportUserActivity.class);
                mIntent.putExtra("nickname", "@" + mypostContent_item.getCigarUser().getNickName());
                mIntent.putExtra("upkId", mypostContent_item.getCigarUser().getPkId());
                mContext.startActivity(mIntent);
                mReportPopupWindow.windowsDismiss((Activity) mContext);
            }
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Button btn = (Button) v;
                Intent mIntent = new Intent(mContext, ReportPostActivity.class);
                String postContentInfo = new Gson().toJson(mypostContent_item);
                mIntent.putExtra("listType", listType);
                mIntent.putExtra("contentData", postContentInfo);
                mContext.startActivity(mIntent);
                mReportPopupWindow.windowsDismiss((Activity) mContext);
            }
        });
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
        mReportPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts upkId and mpkId to msg/collectMsg. Code 0 shows text_collectsuccess and 1007
     * text_collected; -3 shows the server error and logs out. None of the codes changes the item,
     * so the popup label keeps following its existing isCollection.
     */
    private void collectPostRequest(String upkId, String mpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/collectMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds", "-----------收藏返回结果--------------" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collectsuccess), Toast.LENGTH_LONG).show();
                    } else if (code == 1007) {//已经收藏了，不能重复收藏
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String erroe = jsonObject.getString("error");
                        Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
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

    /**
     * Same parameters sent to msg/deleteCollect; code 0 shows text_cancelsuccess, and the other
     * codes are handled as in collectPostRequest.
     */
    private void notCollectPostRequest(String upkId, String mpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteCollect", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds", "-----------取消收藏返回结果--------------" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                    } else if (code == 1007) {//已经收藏了，不能重复收藏
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String erroe = jsonObject.getString("error");
                        Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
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

    /**
     * Posts upkId and mpkId to msg/deleteMsg. On code 0 the row is removed from this adapter when
     * listType is 5, 6 or 7, at the position the matching fragment reports, while other listType
     * values keep the row. Then totalMsg is adjusted and all three fragments reload through
     * LoadInfo, so the fragment fields must be set, which needs a UsersHomeActivity or
     * MyPostActivity host.
     */
    private void deleteMySelfMsg(String upkId, String mpkId, final PostContentBean.ContentBean item) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        Log.d("MainPageListAdapter", "--------即将删除的帖子pkid-------" + mpkId);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainPageListAdapter", "--------删除成功------" + listType);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                        //操作数据集，刷新布局
                        if (listType == 0 || listType == 1 || listType == 2 || listType == 3) {//无需移除条目
                        } else if (listType == 5) {//个人中心--全部帖子列表

                            // getPosition looks the item up in the fragment's list, and remove
                            // drops that index from the adapter's data.
                            int poSition = userAllPostFragment.getPosition(item);
                            // A post no longer in the list (-1) is left alone.
                            if (poSition >= 0) {
                                remove(poSition);
                                // Rows after the removed one are rebound so their positions stay
                                // current. With position 3 and a list size of 9, the range starts
                                // at 4 and covers 6 rows.
                                notifyItemRangeChanged(poSition + 1, userAllPostFragment.getMyHomeAllPostList().size() - poSition);
                            }
                        } else if (listType == 6) {//个人中心--热门帖子列表
                            int poSition = userHotPostFragment.getPosition(item);
                            if (poSition >= 0) {
                                remove(poSition);
                                notifyItemRangeChanged(poSition + 1, userHotPostFragment.getMyHomeHotPostList().size() - poSition);
                            }
                        } else if (listType == 7) {//个人中心--精华贴
                            int poSition = userElitePostFragment.getPosition(item);
                            if (poSition >= 0) {
                                remove(poSition);
                                notifyItemRangeChanged(poSition + 1, userElitePostFragment.getMyHomeElitePostList().size() - poSition);
                            }
                        }
                        // totalMsg is kept as a string and must parse as an integer. Example: "12"
                        // becomes "11". Only the deletion of one's own post lowers it.
                        if (item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                            int total = Integer.parseInt(cigarApplication.getUserInfo().getTotalMsg()) - 1;
                            cigarApplication.setTotalMsg(total + "");
                        }
                        // The three tabs reload from the server, including the two that did not
                        // show the deleted row.
                        userAllPostFragment.LoadInfo();
                        userElitePostFragment.LoadInfo();
                        userHotPostFragment.LoadInfo();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String erroe = jsonObject.getString("error");
                        Toast.makeText(mContext, erroe, Toast.LENGTH_LONG).show();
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

    /**
     * Posts a follow (0) or unfollow (1) to user/focesUser. On code 0 the current user's focesNum
     * moves by one, for example "8" to "9" after a follow, and FocusType and tv_addfocus flip so
     * the open popup offers the reverse action. The post's isFoces is not written, so a popup
     * opened later for the same post takes its label from the old flag.
     */
    private void addFocusUserRequest(int focesType, String upkId, String fupkId) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("focesType", focesType + ""));//关注类型:0:关注,1:取消关注
        params.add(new OkHttpUtils.Param("upkId", upkId));//关注人的PKID
        params.add(new OkHttpUtils.Param("fupkId", fupkId));//被关注人的PKID
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/focesUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainPageListAdapter", "-----关注请求-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        // focesNum in the cached user info must hold a decimal integer; the parse
                        // runs for both follow and unfollow before the branch.
                        int foucsNum = Integer.parseInt(cigarApplication.getUserInfo().getFocesNum());
                        // A nonzero focesType is treated as unfollow, which leaves 0 as the one
                        // value the following branch takes.
                        if (focesType != 0) {//取消关注
                            FocusType = 0;
                            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
                            cigarApplication.getUserInfo().setFocesNum((foucsNum - 1) + "");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelfocussuccess), Toast.LENGTH_LONG).show();
                        } else if (focesType == 0) {//关注
                            cigarApplication.getUserInfo().setFocesNum((foucsNum + 1) + "");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_focussuccess), Toast.LENGTH_LONG).show();
                            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
                            FocusType = 1;
                        }
                    } else if (code == -1) {//参数不全
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//token超时
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//该用户在数据库中不存在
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

    /**
     * Posts the admin's pkId, the post and a setType to msg/setTopMsg; selectAdminOp sends "1",
     * "2", "3", "4" or "-1". Here -1, -3 and 1001 prefer the server's error text and fall back to
     * fixed strings when it is empty, and -3 also logs out.
     */
    private void topPostRequest(String upkId, String mpkId, String setType) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));//操作人的PKID
        params.add(new OkHttpUtils.Param("mpkId", mpkId));//帖子PKid
        params.add(new OkHttpUtils.Param("setType", setType));//设置类型
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/setTopMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainPageListAdapter", "-----置顶帖子请求-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        Toast.makeText(mContext, "操作成功！", Toast.LENGTH_LONG).show();
                    } else if (code == -1) {//参数不全
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {//token超时
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_logintimeout), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//该用户在数据库中不存在
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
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

    /**
     * Posts an application for elite status (applyType 0) or for publication on the WeChat public
     * account (1) to msg/applyForEliteMsg. Success and the already-applied code 1012 answer with
     * an AlertDialog instead of a toast.
     */
    private void ApplyForEliteRequest(String upkId, String mpkId, final Integer applyType) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));//申请人PKId
        params.add(new OkHttpUtils.Param("mpkId", mpkId));//申请的帖子ID
        params.add(new OkHttpUtils.Param("applyType", applyType + ""));//申请类型，0：申请精华帖1：申请发布到微信公众号中
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/applyForEliteMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainPageListAdapter", "-----申请精华请求-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        String content = "";
                        // applyType is an Integer, so equals(0) compares with a boxed 0; a nonzero
                        // type gets the submission-thanks text.
                        if (applyType.equals(0)) {//申请精华帖
                            content = mContext.getResources().getString(R.string.text_applysuccess);
                        } else {//申请上公众号
                            content = "感谢您的投稿，我们会尽快审核";
                        }
                        new AlertDialog.Builder(mContext)
                                .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage(content)
                                .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else if (code == -1) {//参数不全
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//token超时
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//该用户在数据库中不存在
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1012) {//这条帖子已提交过申请，无须操作
                        // For 1012, data is read as text and parsed again as a JSON object holding
                        // apply_status: "0" is pending, "1" approved with wording chosen by
                        // applyType, and any other value rejected. A missing key throws
                        // JSONException and no dialog appears.
                        String data = jsonObject.getString("data");
                        JSONObject dataObject = new JSONObject(data);
                        String apply_status = dataObject.getString("apply_status");
                        String content = "";
                        if (apply_status.equals("0")) {//申请中
                            content = "这条帖子已申请过，正在审核中，请耐心等待";
                        } else if (apply_status.equals("1")) {//表示通过
                            if (applyType.equals(0)) {//申请精华帖
                                content = "这条帖子已经是精华帖，不需要申请";
                            } else if (applyType.equals(1)) {//申请上微信公众号
                                content = "这条帖子已经发布到公众号中，感谢您的投稿";
                            }
                        } else {//被拒绝
                            content = "这条帖子已申请过，未通过审核，具体原因请查看“我的申请”";
                        }
                        new AlertDialog.Builder(mContext)
                                .setTitle(mContext.getResources().getString(R.string.dialog_tip)).setMessage(content)
                                .setPositiveButton(mContext.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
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

    /**
     * Posts the operator's pkId as op_upkId, the target user and setType to user/frozenUser. Code
     * 0 shows a fixed success toast, and the author's status held in the list data is left as it
     * was.
     */
    private void frozenUserRequest(String opUpkId, String upkId, String setType) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("op_upkId", opUpkId));//操作人Pkid
        params.add(new OkHttpUtils.Param("upkId", upkId));//冻结人的pkId
        params.add(new OkHttpUtils.Param("setType", setType));//设置类型:0：冻结，1：解冻
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/frozenUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("MainPageListAdapter", "-----冻结用户请求-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//成功
                        Toast.makeText(mContext, "操作成功！", Toast.LENGTH_LONG).show();
                    } else if (code == -1) {//参数不全
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {//token超时
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//该用户在数据库中不存在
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
}
