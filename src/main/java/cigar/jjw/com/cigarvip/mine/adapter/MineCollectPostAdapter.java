/*
 * Binds each row of the user's collected-posts list and runs the network actions that a row can
 * start. convert either draws a deleted placeholder with a remove button when the collected entry
 * has no post object, or fills in author, levels, time, avatar and body. For the body and the
 * blocks attached below it, convert calls MyPostStyleUtils according to the message type and
 * markers in the text. The bottom bar and the more-menu popup send like, uncollect and delete
 * requests through OkHttpUtils. Uncollect results go back to MineCollectPostActivity.updateList,
 * while like results rewrite the row's model and redraw the list. The isLaud and laudType fields
 * are shared by all rows and tie a like tap to its reply.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.ContentValues;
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
import cigar.jjw.com.cigarvip.mine.activity.MineCollectPostActivity;
import cigar.jjw.com.cigarvip.mine.bean.MineCollectBean;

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
 * Each entry carries the collected post's id through getMpkId and the post's content bean through
 * getMsg; when getMsg returns null, the row is drawn as deleted.
 */
public class MineCollectPostAdapter extends BaseQuickAdapter<MineCollectBean.MineCollectList,BaseViewHolder> {
    /**
     * A plain BaseActivity instance, used in this adapter only for its isDestroy and textToMD5
     * helpers.
     */
    private BaseActivity baseActivity;
    /**
     * Holds the value sent with the latest like request: the tap handler flips it so that "0" asks
     * to like and "1" asks to cancel. It starts empty and is also handed to ResponsePost at bind
     * time.
     */
    private String laudType = "";
    private Boolean isLaud = true;
    /**
     * The most recent more-menu popup; each showPopupWindow call replaces it, and the popup's
     * click handlers dismiss through this field.
     */
    private PopupWindow mPopWindow;
    private CigarApplication cigarApplication;
    /**
     * May be null; the search-highlight branches in convert check for null before using it.
     */
    private MainSearchAllActivity mainSearchAllActivity;
    private MyPostStyleUtils myPostStyleUtils;
    /**
     * Receives the post to share and the uncollect results, so the share and uncollect paths need
     * it non-null.
     */
    private MineCollectPostActivity mineCollectPostActivity;
    public MineCollectPostAdapter(int layoutResId, List<MineCollectBean.MineCollectList> data, CigarApplication cigarApplication,
                                  MainSearchAllActivity mainSearchAllActivity,MineCollectPostActivity mineCollectPostActivity) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        baseActivity = new BaseActivity();
        this.mainSearchAllActivity = mainSearchAllActivity;
        // The style helper is built once per adapter and shares the application and the possibly
        // null search activity.
        myPostStyleUtils = new MyPostStyleUtils(this.cigarApplication,this.mainSearchAllActivity);
        this.mineCollectPostActivity = mineCollectPostActivity;
    }

    /**
     * Called for each bound row, often on a recycled holder, so every view whose state varies is
     * reset first: dynamic children are cleared and the score and taste widgets hidden before
     * either branch runs.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final MineCollectBean.MineCollectList postContent_item) {
        final LinearLayout linear_ContentType = helper.getView(R.id.linear_contenttype);
        // Blocks appended by MyPostStyleUtils, such as pictures, the parent post, shared cards or
        // the article layout, live here; clearing stops a recycled row from showing the previous
        // post's blocks.
        linear_ContentType.removeAllViews();
        LinearLayout linear_mainpagelistscore = helper.getView(R.id.linear_mainpagelistscore);
        TagFlowLayout mainpage_cigartastenametab =  helper.getView(R.id.mainpage_cigartastenametab);
        linear_mainpagelistscore.setVisibility(View.GONE);
        mainpage_cigartastenametab.setVisibility(View.GONE);
        final LinearLayout linear_bottom = helper.getView(R.id.linear_bottom);
        LinearLayout linear_focusstatus = helper.getView(R.id.linear_focusstatus);
        linear_focusstatus.setVisibility(View.GONE);
        final TextView tv_userlevel = helper.getView(R.id.tv_userlevel);
        final LinearLayout linear_username = helper.getView(R.id.linear_username);
        // Level badges are added as new ImageViews on every bind, so the old ones must be removed
        // first or they would pile up.
        linear_username.removeAllViews();
        // With no post object the collected post no longer exists: post views are hidden, the
        // deleted notice shown, and the only action offered is removal from the collection.
        if (postContent_item.getMsg()==null){
            helper.setVisible(R.id.tv_postname,false);
            helper.setVisible(R.id.img_posthead,false);
            helper.setVisible(R.id.tv_posttime,false);
            helper.setVisible(R.id.tv_postword,false);
            helper.setVisible(R.id.tv_postmore,false);
            helper.setVisible(R.id.tv_postisdelete,true);
            linear_bottom.setVisibility(View.GONE);
            linear_ContentType.removeAllViews();
            TextView tv_deleteinlist = helper.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.VISIBLE);
            // Removal uses the collected entry's id, since there is no post object to read one
            // from.
            tv_deleteinlist.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    notCollectPostRequest(cigarApplication.getUserPkId(),postContent_item.getMpkId());
                }
            });
            tv_userlevel.setVisibility(View.GONE);
            linear_username.setVisibility(View.GONE);
        }else if (postContent_item.getMsg()!=null) {
            //用户是否关注了此人
            if (postContent_item.getMsg().isFoces() == false) {
                // The user's own posts get no follow prompt; only another user's unfollowed post
                // sets the add-focus label and icon.
                if (!postContent_item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    helper.setText(R.id.tv_focusstatus,mContext.getResources().getString(R.string.text_addfocus));
                    // Glide.with refuses a destroyed Activity, so loads are skipped once the host
                    // is gone; the cast also requires mContext to be an Activity.
                    if (!baseActivity.isDestroy((Activity) mContext)) {
                        Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_nofocus)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_focusstatus));
                    }
                }
            }
            // Re-shows views that the deleted branch may have hidden on this recycled holder.
            helper.setVisible(R.id.tv_postisdelete, false);
            helper.setVisible(R.id.tv_postmore, true);
            helper.setVisible(R.id.tv_postword, true);
            helper.setVisible(R.id.tv_postname, true);
            helper.setVisible(R.id.img_posthead, true);
            helper.setVisible(R.id.tv_posttime, true);

            linear_bottom.setVisibility(View.VISIBLE);

            TextView tv_deleteinlist = helper.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.GONE);

            //用户名
            helper.setText(R.id.tv_postname, postContent_item.getMsg().getCigarUser().getNickName());
            LinearLayout linear_userinfotouserhome = helper.getView(R.id.linear_userinfotouserhome);

            linear_userinfotouserhome.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    //跳转用户主页
                    if (cigarApplication.getIsLogin()) {
                        // Tapping one's own name does nothing; another user's name opens their
                        // home page, keyed by their pkId.
                        if (!postContent_item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                            Intent toUserHomePageMessage = new Intent(mContext, UsersHomeActivity.class);
                            toUserHomePageMessage.putExtra("userPkId", postContent_item.getMsg().getCigarUser().getPkId());
                            mContext.startActivity(toUserHomePageMessage);
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });
            //设置显示用户等级
            if (postContent_item.getMsg().getCigarUser().getUserLevel() > 0) {
                tv_userlevel.setVisibility(View.VISIBLE);
                tv_userlevel.setText("LV." + postContent_item.getMsg().getCigarUser().getUserLevel());
            } else {
                tv_userlevel.setVisibility(View.GONE);
            }
            if (postContent_item.getMsg().getCigarUser().getKnowledgeLevel() > 0) {
                ImageView userInfoKnowledgeLevel = new ImageView(mContext);
                //设置认证信息等级图标
                String drawable_knowlege = "knowledge_lv" + postContent_item.getMsg().getCigarUser().getKnowledgeLevel();
                String g_drawable_knowledge = "gknowledge_lv" + postContent_item.getMsg().getCigarUser().getKnowledgeLevel();
                if (postContent_item.getMsg().getCigarUser().isKnowledgeLight()) {
                    userInfoKnowledgeLevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(drawable_knowlege)));
                } else {
                    userInfoKnowledgeLevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(g_drawable_knowledge)));
                }
                linear_username.addView(userInfoKnowledgeLevel);
            }
            if (postContent_item.getMsg().getCigarUser().getRewardLevel() > 0) {
                ImageView userInfoRewardLevel = new ImageView(mContext);
                //设置打赏等级图标
                String drawable_reward = "reward_lv" + postContent_item.getMsg().getCigarUser().getRewardLevel();
                String g_drawable_reward = "greward_lv" + postContent_item.getMsg().getCigarUser().getRewardLevel();
                if (postContent_item.getMsg().getCigarUser().isRewardLight()) {
                    userInfoRewardLevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(drawable_reward)));
                } else {
                    userInfoRewardLevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(g_drawable_reward)));
                }
                linear_username.addView(userInfoRewardLevel);
            }
            //用户等级说明
            tv_userlevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                    Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                    intent.putExtra("upkid", postContent_item.getMsg().getCigarUser().getPkId());
                    intent.putExtra("levelType", "userlevel");
                    // The explanation URL comes from the saved explain preferences; when the
                    // "userlevel" key is absent the extra is null.
                    intent.putExtra("url", sharedPreferences.getString("userlevel", null));
                    mContext.startActivity(intent);
                }
            });
            //认证等级说明
            linear_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                    Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                    intent.putExtra("upkid", postContent_item.getMsg().getCigarUser().getPkId());
                    intent.putExtra("levelType", "expertlevel");
                    // Same screen as the user-level badge, but with the "expertlevel" type and URL
                    // key, opened by tapping the badge row.
                    intent.putExtra("url", sharedPreferences.getString("expertlevel", null));
                    mContext.startActivity(intent);
                }
            });
            // Opens the post by the collected entry's id in "content" mode; the comment button
            // further down opens it by the post's own pkId in "comment" mode.
            LinearLayout all_postcontent = helper.getView(R.id.linear_allpostcontent);
            all_postcontent.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (cigarApplication.getIsLogin()) {
                        Intent intent = new Intent(mContext, PostContentActivity.class);
                        intent.putExtra("mpkId", postContent_item.getMpkId());
                        intent.putExtra("fromActivity","content");
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });
            //发帖时间
            if (postContent_item.getMsg().getCreateDate() != null) {
                // The pattern comes from the date_format string resource; a missing create date
                // leaves the time blank.
                SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
                String showTime = sdf.format(postContent_item.getMsg().getCreateDate());
                helper.setText(R.id.tv_posttime, showTime);
            } else {
                helper.setText(R.id.tv_posttime, "");
            }
            //头像
            if (postContent_item.getMsg().getCigarUser().getPicUrl() != null && !postContent_item.getMsg().getCigarUser().getPicUrl().equals("picUrl") && !postContent_item.getMsg().getCigarUser().getPicUrl().equals("")) {
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(postContent_item.getMsg().getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_posthead));
                }
            } else {
                if (!baseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_posthead));
                }
            }

            // The content must be non-null here, since equals is called on it directly.
            String posttext = postContent_item.getMsg().getContent();

            TextView tv_postword = helper.getView(R.id.tv_postword);
            if (!posttext.equals("")) {
                // Stored text carries the two-character sequence backslash then n; each one
                // becomes a real line break, so "a", backslash, n, "b" renders as two lines.
                if (posttext.indexOf("\\n") >= 0) {
                    posttext = posttext.replace("\\n", "\n");
                }
                // Branch order matters: type "2" posts are tested for the score marker, then the
                // taste marker, before the plain and article cases. The last else-if is the exact
                // complement of the plain-post test, so every non-empty text reaches one renderer.
                if (postContent_item.getMsg().getMsgType().equals("2") && posttext.indexOf(mContext.getResources().getString(R.string.text_addscoreshare)) >= 0) {
                    //发布评分帖
                    myPostStyleUtils.TextPostHasCigarScore(posttext,mContext,linear_mainpagelistscore,tv_postword,helper,null);
                } else if (postContent_item.getMsg().getMsgType().equals("2") && posttext.indexOf(mContext.getResources().getString(R.string.text_addcigarteastshare)) >= 0) {
                    //发布品味帖
                    myPostStyleUtils.TextPostHasCigarTaste(posttext,mContext,tv_postword,mainpage_cigartastenametab,cigarApplication);
                } else if (!postContent_item.getMsg().getMsgType().equals("1") && posttext.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) < 0) {
                    // Plain-post checks run in order: the string textToMD5 returns for "cigar"
                    // (the @ case per the inline comment), then "[" for emoji, then "#" for tags,
                    // else plain text. A post that matches several checks takes only the first.
                    if (posttext.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                        //发布含@
                        myPostStyleUtils.onlyTextPostHasAite(posttext,mContext,tv_postword);
                    } else if (posttext.indexOf("[") >= 0) {
                        //不是文章但是含有表情的帖子
                        myPostStyleUtils.onlyTextPostHasEmoj(posttext,mContext,tv_postword);
                    } else if (posttext.indexOf("#") >= 0) {
                        // With a non-empty search query the tag-rendered text is flattened with
                        // toString and re-coloured to mark the query, so the spans from
                        // readShareContent are replaced by the highlight.
                        if (mainSearchAllActivity!=null&&mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr()!=null && mainSearchAllActivity.getSearchStr().length()>0) {
                            tv_postword.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),myPostStyleUtils.readShareContent(posttext, mContext, tv_postword).toString()));
                        } else {
                            //含有标签
                            tv_postword.setText(myPostStyleUtils.readShareContent(posttext, mContext, tv_postword));
                        }
                    } else {
                        // Same highlight rule as the tag case: with a query, toString drops the
                        // emoji image spans and the raw text is re-coloured instead.
                        StringBuilder stringBuilder = new StringBuilder(posttext);
                        if (mainSearchAllActivity!=null&&mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr()!=null && mainSearchAllActivity.getSearchStr().length()>0) {
                            tv_postword.setText(mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext, tv_postword, stringBuilder.toString()).toString()));
                        } else {
                            tv_postword.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext, tv_postword, stringBuilder.toString()));
                        }
                        //不是文章内帖且不含@,不含#且不含[
                    }
                } else if (postContent_item.getMsg().getMsgType().equals("1") || posttext.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) >= 0) {
                    //文章
                    myPostStyleUtils.ArticlePost(posttext,mContext,tv_postword,linear_ContentType,postContent_item.getMsg(),cigarApplication);
                }
            } else {
                // Empty content hides the text view.
                helper.setGone(R.id.tv_postword, false);
            }
            //配图
            if (postContent_item.getMsg().getFileUrls() != null && !postContent_item.getMsg().getMsgType().equals("1")) {
                //因为配图只有在非文章内帖才可以出现配图,,,---配图
                myPostStyleUtils.PictureInPost(postContent_item.getMsg(), mContext, linear_ContentType);
            }
            //不是顶级评论
            if (postContent_item.getMsg().getParentPkId() != null) {
                // A non-null parent id marks a post that is not top-level, and ResponsePost
                // appends the parent's block; laudType passes the field's current value, which is
                // empty until some like tap sets it.
                myPostStyleUtils.ResponsePost(postContent_item.getMsg(), mContext, linear_ContentType, laudType,cigarApplication);
            }
            //分享雪茄信息
            if (postContent_item.getMsg().getMsgType().equals("2") && postContent_item.getMsg().getCigar() != null) {
                myPostStyleUtils.ShareCigarPost(postContent_item.getMsg(),mContext,linear_ContentType,cigarApplication);
            }
            //分享雪茄采购信息
            if (postContent_item.getMsg().getMsgType().equals("3") && postContent_item.getMsg().getCigarColletion() != null) {
                myPostStyleUtils.ShareCollectCigarPost(postContent_item.getMsg(),mContext,linear_ContentType,cigarApplication);
            }
            //分享竞猜结果
            if (postContent_item.getMsg().getMsgType().equals("4") && postContent_item.getMsg().getCigarGame() != null) {
                myPostStyleUtils.ShareGamePost(postContent_item.getMsg(),mContext,linear_ContentType,cigarApplication);
            }

            final ImageButton tv_postmore = (ImageButton) helper.getView(R.id.tv_postmore);
            tv_postmore.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    showPopupWindow(tv_postmore, postContent_item);
                }
            });

            //帖子底部布局(评论,点赞,转发)
            linear_bottom.removeAllViews();
            // The bottom bar is inflated again from item_operation on every bind after clearing,
            // so counts and listeners from a previous item never remain.
            LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_operation, null);
            view.setLayoutParams(layoutParamsLinear);

            linear_bottom.addView(view);

            TextView tv_mainpage_transpond = view.findViewById(R.id.tv_mainpage_transpond);
            Drawable drawable_transpoint = mContext.getResources().getDrawable(R.drawable.icon_transpond);
            // Icons here are 22dp converted to pixels; the like tap handler later sets 40 by 40
            // raw pixels until the next rebind restores this size.
            drawable_transpoint.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
            tv_mainpage_transpond.setCompoundDrawablePadding(10);
            tv_mainpage_transpond.setCompoundDrawables(drawable_transpoint, null, null, null);

            TextView tv_mainpage_comment = view.findViewById(R.id.tv_mainpage_comment);
            Drawable drawable_comment = mContext.getResources().getDrawable(R.drawable.icon_comment);
            drawable_comment.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
            tv_mainpage_comment.setCompoundDrawablePadding(10);
            tv_mainpage_comment.setCompoundDrawables(drawable_comment, null, null, null);

            final TextView tv_mainpage_like = view.findViewById(R.id.tv_mainpage_like);
            tv_mainpage_like.setCompoundDrawablePadding(10);
            // The like icon follows the model: red when the post is liked by the user, plain
            // otherwise.
            if (postContent_item.getMsg().isLaud()) {
                Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_likered);
                drawable_like.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
                tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
            } else {
                Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_like);
                drawable_like.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext, 22));
                tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
            }

            // Counts are strings: null or "0" leaves the layout's default text, while a value such
            // as "12" is shown as is.
            if (postContent_item.getMsg().getTrunNum() != null && !postContent_item.getMsg().getTrunNum().equals("0")) {
                tv_mainpage_transpond.setText(postContent_item.getMsg().getTrunNum());
            }

            if (postContent_item.getMsg().getCommentNum() != null && !postContent_item.getMsg().getCommentNum().equals("0")) {
                tv_mainpage_comment.setText(postContent_item.getMsg().getCommentNum());
            }

            if (postContent_item.getMsg().getLaudNum() != null && !postContent_item.getMsg().getLaudNum().equals("0")) {
                tv_mainpage_like.setText(postContent_item.getMsg().getLaudNum());
            }

            //转发
            tv_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (cigarApplication.getIsLogin()) {
                        // The activity stores the post first, then the share dialog opens on that
                        // activity.
                        mineCollectPostActivity.setPostContent(postContent_item);
                        SharePopDialog sharePopDialog = new SharePopDialog(mineCollectPostActivity, 5, SharePopDialog.SharePost);
                        sharePopDialog.showDialog((Activity) mineCollectPostActivity);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });

            //评论
            tv_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (cigarApplication.getIsLogin()) {
                        // Requires login; opens the post screen in "comment" mode keyed by the
                        // post's pkId.
                        Intent intent = new Intent(mContext, PostContentActivity.class);
                        Gson gson = new Gson();
                        String tomsgString = gson.toJson(postContent_item.getMsg());
                        intent.putExtra("fromActivity", "comment");
                        intent.putExtra("mpkId", postContent_item.getMsg().getPkId());
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });

            //点赞事件
            tv_mainpage_like.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if (cigarApplication.getIsLogin()) {
                        // The loop body runs once per tap; the gate inside is the shared isLaud
                        // flag.
                        for (int i = 0; i < 1; i++) {
                            // isLaud is a single flag for the whole adapter, so it gates likes on
                            // every row at once. A tap sets it to false before sending, and any
                            // reply or failure in onPostLikeRequest sets it back to true. While it
                            // is false, taps on any like button do nothing.
                            if (isLaud == true) {
                                isLaud = false;
                                // The row is updated at once, before the request. Trace: a post
                                // not yet liked with count "5" gives "1", flipped to "0", red
                                // icon, text 6, request "0". A liked post with "5" gives "0",
                                // flipped to "1", plain icon, text 4, request "1".
                                if (postContent_item.getMsg().isLaud() == true) {
                                    //已经点赞过,再点--取消
                                    laudType = "0";
                                } else {
                                    laudType = "1";//还没有点赞,要点赞
                                }
                                // getLaudNum() must hold an integer string or null at this point.
                                // Null counts as 0, as the bind above shows it; non-numeric text
                                // throws NumberFormatException.
                                int likenum = postContent_item.getMsg().getLaudNum() == null ? 0 : Integer.parseInt(postContent_item.getMsg().getLaudNum());
                                // Cancel path: a count of 1 drops to 0, which shows the text_laud
                                // label instead of a number.
                                if (laudType.equals("0")) {
                                    //取消点赞
                                    laudType = "1";
                                    Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_like);
                                    drawable_like.setBounds(0, 0, 40, 40);
                                    tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
                                    int num = likenum - 1;
                                    if (num > 0) {
                                        tv_mainpage_like.setText(num + "");
                                    } else {
                                        tv_mainpage_like.setText(mContext.getResources().getString(R.string.text_laud));
                                    }
                                } else if (laudType.equals("1")) {
                                    //点赞
                                    laudType = "0";
                                    Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_likered);
                                    drawable_like.setBounds(0, 0, 40, 40);
                                    tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
                                    // Like path: a null or zero count shows "1"; otherwise the
                                    // count plus one.
                                    if (likenum > 0) {
                                        tv_mainpage_like.setText((likenum + 1) + "");
                                    } else {
                                        tv_mainpage_like.setText("1");
                                    }
                                }
                                //点赞请求数据
                                onPostLikeRequest(laudType, postContent_item.getMsg().getPkId(), cigarApplication.getUserPkId(),postContent_item);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    //显示popupwindow
    private void showPopupWindow(ImageButton v, final MineCollectBean.MineCollectList mypostContent_item) {
        // Builds a new popup from item_more below the more button. It is focusable with a
        // transparent background drawable, so it takes focus and a touch outside dismisses it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_more, null);
        mPopWindow = new PopupWindow(contentView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(cd);
        TextView tv_popshare = (TextView) contentView.findViewById(R.id.tv_popshare);
        TextView tv_popinform = (TextView) contentView.findViewById(R.id.tv_popinform);
        TextView tv_popcollect = (TextView) contentView.findViewById(R.id.tv_popcollect);
        // On the user's own post the inform entry is relabelled delete; its handler repeats the
        // same owner test.
        if (mypostContent_item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
            //是自己的就是删除
            tv_popinform.setText(mContext.getResources().getString(R.string.dialog_delete));
        }
        tv_popshare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
            }
        });
        tv_popinform.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Own post: dismiss, then delete with the owner's id and the collected entry's id;
                // on another user's post the tap only dismisses.
                if (mypostContent_item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    mPopWindow.dismiss();
                    deleteMySelfMsg(mypostContent_item.getMsg().getCigarUser().getPkId(), mypostContent_item.getMpkId());
                } else {
                    mPopWindow.dismiss();
                }
            }
        });

        //显示取消收藏
        tv_popcollect.setText(mContext.getResources().getString(R.string.text_cancelcollect));
        // In this adapter the collect entry is always relabelled cancel-collect; it removes the
        // entry by its collected id, as the deleted-row button does.
        tv_popcollect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //取消收藏
                mPopWindow.dismiss();
                notCollectPostRequest(cigarApplication.getUserPkId(),mypostContent_item.getMpkId());
            }
        });
        // Shows the popup anchored just below the tapped more button.
        mPopWindow.showAsDropDown(v);
    }

    //取消收藏
    private void notCollectPostRequest(String upkId,final String mpkId){
        // Posts the user id and the collected post id, with the user token, to msg/deleteCollect.
        // Only code 0 changes the list, by handing mpkId to the activity's updateList; 1007, -1,
        // -3 and 1001 show messages, and other codes do nothing.
        final List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkId));
        paramList.add(new OkHttpUtils.Param("mpkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteCollect", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Dismisses any loading dialog on reply or failure alike.
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds","-----------收藏返回结果--------------"+response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A reply that is not JSON, or has no integer code, is only printed and leaves
                    // the list unchanged.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        mineCollectPostActivity.updateList(mpkId);
                    }else if (code == 1007){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_collected),Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        // Code -3 shows the server's error text and then sends the user through
                        // logout and login.
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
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
        }, paramList);
    }

    //删除自己的消息
    private void deleteMySelfMsg(String currentUserPkId, final String mPkId) {
        // Posts to msg/deleteMsg with the owner's id and the collected entry's id. Success only
        // shows a toast and leaves the row and the list as they are, unlike the uncollect path;
        // codes -1, -3 and 1001 are handled as in the uncollect request.
        final List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", currentUserPkId));
        paramList.add(new OkHttpUtils.Param("mpkId", mPkId));
        Log.d("rererer", "--------即将删除的帖子pkid-------" + mPkId);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_deletesuccess), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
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
        }, paramList);
    }

    //刪除
    public void removeData(int position) {
        // Only notifies the RecyclerView; the entry must already be gone from the data list, or
        // positions and data drift apart.
        notifyItemRemoved(position);
    }

    //点赞事件
    private void onPostLikeRequest(final String laudType, String mpkId, String upkId,final MineCollectBean.MineCollectList postContent_item) {
        // Sends the like or cancel to msg/laudMsg. Either outcome resets isLaud to true and
        // redraws every row from the model, which still holds the state from before the tap, so
        // the icon and count changed by the tap revert; only code 0 then writes the server's state
        // back.
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkId));
        paramList.add(new OkHttpUtils.Param("laudType", laudType));
        paramList.add(new OkHttpUtils.Param("mPkId", mpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("MainPageListQuick", "--------点赞结果--------" + response);
                isLaud = true;
                notifyDataSetChanged();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The server returns the new total in data: "0" marks the post liked, any
                        // other value unliked, and the total replaces the string count, so data 6
                        // stores "6" before the list is redrawn again.
                        int newlaudnum = jsonObject.getInt("data");
                        if (laudType.equals("0")) {
                            //laudType为"0"表示本次是点赞
                            postContent_item.getMsg().setLaud(true);
                        } else {
                            postContent_item.getMsg().setLaud(false);
                        }
                        postContent_item.getMsg().setLaudNum(newlaudnum + "");
                        notifyDataSetChanged();
                        ContentValues contentValues = new ContentValues();
                        PostContentBean.ContentBean contentBean = postContent_item.getMsg();
                        String async_msgString = new Gson().toJson(contentBean);
                        contentValues.put("post_content", async_msgString);
                    } else if (code == 1004) {
                        // Code 1004 shows the text_lauded message; the model keeps its earlier
                        // state.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure also reopens the gate and redraws, which undoes the change made at tap
                // time.
                isLaud = true;
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, paramList);
    }
}
