/*
 * Binds each comment on a question-and-answer post into a list row and handles the row's taps: the
 * author's home page, the level explanations, the reply thread, liking, and awarding the answer.
 * convert fills a row from the comment bean, the post item passed to the constructor (its
 * qaStatus) and answeruserPkId, and compares them with the signed-in user id from the application
 * object. A like tap updates the row's icon and count at once and then calls
 * onAnswerCommentLikeRequest. The isLaud field blocks further like taps until that request
 * returns. The award button shows a loading dialog and calls getAnswerGiveCommentRequest, which
 * calls finishThisActivity on the post screen on success. Both requests turn the server's code
 * field into toasts, and codes -3 and 1015 also call LogoutAndLogin.
 */
package cigar.jjw.com.cigarvip.homepage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.DoubleCommentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerCommentBean;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerCommentAdapter extends BaseQuickAdapter<AnswerCommentBean.AnswerCommentInfoBean, BaseViewHolder> {
    private CigarApplication cigarApplication;
    private BaseActivity baseActivity;
    /**
     * User id checked against the signed-in user and against each comment's author to decide
     * whether the award button shows.
     */
    private String answeruserPkId;
    /**
     * Set on each like tap to "1" when the comment was already liked and "0" when it was not, then
     * passed to the request.
     */
    private String laudType = "";
    /**
     * Gate shared by the whole adapter, not kept per row. While it is false, like taps on every
     * row are ignored. It is set back to true when the like request returns, whatever the reply.
     */
    private Boolean isLaud = true;
    /**
     * Post item whose qaStatus decides, for every row, between the award button and the answered
     * label.
     */
    private AnswerPostBean.AnswerPostItem muAnswerItem;
    private PostAnswerContentActivity postAnswerContentActivity;
    /**
     * mContext must be an Activity, because convert and the click handlers cast it to Activity for
     * the isDestroy checks.
     */
    public AnswerCommentAdapter(int layoutResId, List<AnswerCommentBean.AnswerCommentInfoBean> data, CigarApplication cigarApplication, PostAnswerContentActivity postAnswerContentActivity,AnswerPostBean.AnswerPostItem muAnswerItem,String answeruserPkId) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        // This BaseActivity is never started or shown; it is only used to call its isDestroy and
        // readEmojContent helpers.
        this.baseActivity = new BaseActivity();
        this.answeruserPkId = answeruserPkId;
        this.postAnswerContentActivity = postAnswerContentActivity;
        this.muAnswerItem = muAnswerItem;
    }

    /**
     * Rows are recycled, so every view whose state can change is set in both branches of each
     * check; otherwise a row would keep a previous comment's visibility or text.
     */
    @Override
    protected void convert(BaseViewHolder helper, AnswerCommentBean.AnswerCommentInfoBean postContent_item) {
        helper.setText(R.id.tv_postname_answerc, postContent_item.getCigarUser().getNickName());
        TextView tv_postname_answerc = helper.getView(R.id.tv_postname_answerc);
        LinearLayout linear_userinfo_answerc = helper.getView(R.id.linear_userinfo_answerc);
        linear_userinfo_answerc.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only another user's id opens UsersHomeActivity, with that id as the "userPkId"
                // extra; tapping your own name does nothing.
                if (!postContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    //访问别人
                    Intent userHomeIntent = new Intent(mContext,UsersHomeActivity.class);
                    userHomeIntent.putExtra("userPkId",postContent_item.getCigarUser().getPkId());
                    mContext.startActivity(userHomeIntent);
                }
            }
        });


        // The date is formatted with the pattern in R.string.date_format. A null date clears the
        // field so a recycled row does not show an older time.
        if (postContent_item.getCreateDate() != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
            String dateString = simpleDateFormat.format(postContent_item.getCreateDate());
            helper.setText(R.id.tv_posttime_answerc, dateString);
        } else {
            helper.setText(R.id.tv_posttime_answerc, "");
        }

        // The avatar URL is used unless it is null, empty or the literal "picUrl"; in those cases
        // the bundled default head is loaded. Both paths are circle-cropped.
        if (postContent_item.getCigarUser().getPicUrl() != null && !postContent_item.getCigarUser().getPicUrl().equals("picUrl") && !postContent_item.getCigarUser().getPicUrl().equals("")) {
            // Loading is skipped once the activity is destroyed, because Glide.with refuses to
            // start a load for a destroyed activity.
            if (!baseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(postContent_item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.img_posthead_answerc));
            }
        } else {
            if (!baseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.img_posthead_answerc));
            }
        }

        //显示用户等级
        TextView tv_userlevel = helper.getView(R.id.tv_userlevel);
        // userLevel is unboxed here, so a level of 3 shows "LV.3", while 0 or below hides the
        // badge.
        Integer userLevel = postContent_item.getCigarUser().getUserLevel();
        if (userLevel>0){
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+postContent_item.getCigarUser().getUserLevel());
        }else {
            tv_userlevel.setVisibility(View.GONE);
        }

        //展示用户知识等级图标
        LinearLayout linear_username = helper.getView(R.id.linear_username);
        // Level icons are added on every bind, so clearing the container first keeps a recycled
        // row from piling up icons from earlier comments.
        linear_username.removeAllViews();
        Integer knowledgeLevel = postContent_item.getCigarUser().getKnowledgeLevel();
        if (knowledgeLevel > 0) {
            ImageView img_knowledgelevel = new ImageView(mContext);
            // The drawable name is built from the level: level 2 gives "knowledge_lv2" when
            // isKnowledgeLight is true and "gknowledge_lv2" otherwise. The name is turned into an
            // id by cigarApplication.getResourceId.
            String levelImg = "knowledge_lv" + knowledgeLevel;
            String glevelImg = "gknowledge_lv" + knowledgeLevel;
            if (postContent_item.getCigarUser().isKnowledgeLight()) {
                img_knowledgelevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(levelImg)));
            } else {
                img_knowledgelevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(glevelImg)));
            }
            linear_username.addView(img_knowledgelevel);
        }
        //展示用户积分等级图标
        Integer rewardLevel = postContent_item.getCigarUser().getRewardLevel();
        // The same naming rule holds here, for example "reward_lv4" or "greward_lv4". Added after
        // the knowledge icon, so the reward icon always sits to its right.
        if (rewardLevel > 0) {
            ImageView img_rewardlevel = new ImageView(mContext);
            String levelImg = "reward_lv" + rewardLevel;
            String glevelImg = "greward_lv" + rewardLevel;
            if (postContent_item.getCigarUser().isRewardLight()) {
                img_rewardlevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(levelImg)));
            } else {
                img_rewardlevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(glevelImg)));
            }
            linear_username.addView(img_rewardlevel);
        }
        // Both explanation screens get the author's id, a levelType, and a URL read from the
        // explain preferences under the same key as the levelType. The URL is null when that key
        // is absent.
        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",postContent_item.getCigarUser().getPkId());
                intent.putExtra("levelType","userlevel");
                intent.putExtra("url",sharedPreferences.getString("userlevel",null));
                mContext.startActivity(intent);
            }
        });
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                Intent intent = new Intent(mContext, UserLevelExplainActivity.class);
                intent.putExtra("upkid",postContent_item.getCigarUser().getPkId());
                intent.putExtra("levelType","expertlevel");
                intent.putExtra("url",sharedPreferences.getString("expertlevel",null));
                mContext.startActivity(intent);
            }
        });


        // getContent is dereferenced before any check, so content must not be null.
        String content = postContent_item.getContent();
        TextView tv_postword_answerc = helper.getView(R.id.tv_postword_answerc);
        if (!content.equals("")) {
            helper.setGone(R.id.tv_postword_answerc, true);
            // Content holding any '[' goes through baseActivity.readEmojContent together with the
            // TextView; other text is set unchanged.
            if (content.indexOf("[") >= 0) {
                tv_postword_answerc.setText(baseActivity.readEmojContent(content,mContext,tv_postword_answerc));
            } else {
                tv_postword_answerc.setText(content);
            }
        } else {
            helper.setGone(R.id.tv_postword_answerc, false);
        }

        Button btn_answergive = helper.getView(R.id.btn_answergive);
        TextView tv_answered = helper.getView(R.id.tv_answered);

        // When qaStatus is "1", the award button is hidden on every row, and the answered label
        // shows only on the comment whose status is 1. Otherwise the label is hidden, and the
        // button shows only when the signed-in user equals answeruserPkId and the comment was
        // written by someone else. For example, that user sees the button on another user's
        // comment but not on their own.
        if (muAnswerItem.getQaStatus().equals("1")) {//已赠答
            btn_answergive.setVisibility(View.GONE);
            tv_answered.setVisibility(View.GONE);
            if (postContent_item.getStatus() == 1){
                tv_answered.setVisibility(View.VISIBLE);
            }
        } else {
            tv_answered.setVisibility(View.GONE);
            if (!answeruserPkId.equals(cigarApplication.getUserPkId())) {//不是提问人
                btn_answergive.setVisibility(View.GONE);
            } else {
                if (answeruserPkId.equals(postContent_item.getCigarUser().getPkId())) {//评论人是提问人
                    btn_answergive.setVisibility(View.GONE);
                } else {
                    btn_answergive.setVisibility(View.VISIBLE);
                }
            }
        }
        // The listener is attached on every row, but a row whose button is GONE gets no taps. The
        // loading dialog opened here is dismissed in both callbacks of the award request.
        btn_answergive.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LoadingDialog.LoadingShow(mContext);
                getAnswerGiveCommentRequest(postContent_item.getPkId(),postContent_item.getQapkId());
            }
        });

        // This view stays hidden, but it is passed to the like request, which rewrites its text to
        // "热度：" plus the new count on success.
        TextView tv_readnum_answerc = helper.getView(R.id.tv_readnum_answerc);
        tv_readnum_answerc.setVisibility(View.GONE);
        tv_readnum_answerc.setText(mContext.getResources().getString(R.string.text_hootnum) + postContent_item.getLaudNum());
        tv_readnum_answerc.setTextColor(mContext.getResources().getColor(R.color.operationtextcolor));
        //回复
        TextView tv_answercommentrecylenum = helper.getView(R.id.tv_answercommentrecylenum);
        tv_answercommentrecylenum.setVisibility(View.GONE);
        // A count of 3 shows "还有3条回复"; zero keeps the link hidden.
        if (postContent_item.getRecyleNum() == 0) {
            tv_answercommentrecylenum.setVisibility(View.GONE);
        } else {
            tv_answercommentrecylenum.setVisibility(View.VISIBLE);
            tv_answercommentrecylenum.setText("还有" + postContent_item.getRecyleNum() + "条回复");
        }
        tv_answercommentrecylenum.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //转成json对象    （序列化）
                String commentJson = new Gson().toJson(postContent_item);
                Intent intent = new Intent(mContext,DoubleCommentActivity.class);
                intent.putExtra("commentcontent",commentJson);
                intent.putExtra("from","answerRecyle");
                mContext.startActivity(intent);
            }
        });


        TextView tv_answercommentlikenum = helper.getView(R.id.tv_answercommentlikenum);
        if (postContent_item.isLaud()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_likered);
            // / 设置边界
            drawable.setBounds(0, 0, 40, 40);
            tv_answercommentlikenum.setCompoundDrawablePadding(10);
            tv_answercommentlikenum.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_like);
            // / 设置边界
            drawable.setBounds(0, 0, 40, 40);
            tv_answercommentlikenum.setCompoundDrawablePadding(10);
            tv_answercommentlikenum.setCompoundDrawables(drawable, null, null, null);
        }
        // A count of zero shows the text_laud label instead of "0".
        if (postContent_item.getLaudNum() == 0) {
            tv_answercommentlikenum.setText(mContext.getResources().getString(R.string.text_laud));
        } else {
            tv_answercommentlikenum.setText(postContent_item.getLaudNum() + "");
        }
        tv_answercommentlikenum.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The icon and count change at once, before the server replies. The bean keeps its
                // old state until code 0 arrives, and the list is rebound from it when any reply or
                // failure arrives.
                if (isLaud) {
                    // Closed before the request starts; only the request's callbacks reopen it.
                    isLaud = false;
                    if (postContent_item.isLaud())
                        laudType = "1";
                    else
                        laudType = "0";
                    // The shown count is worked out from the bean. A liked comment with 5 likes
                    // shows 4, and with 1 like it shows the text_laud label and stores 0. An
                    // unliked comment with 5 likes shows 6, and with 0 likes it shows 1.
                    int likeNum = postContent_item.getLaudNum();
                    if (laudType.equals("1")) {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_like);
                        drawable.setBounds(0,0,40,40);
                        tv_answercommentlikenum.setCompoundDrawablePadding(10);
                        tv_answercommentlikenum.setCompoundDrawables(drawable,null,null,null);
                        likeNum = likeNum - 1;
                        if (likeNum>0){
                            tv_answercommentlikenum.setText(likeNum+"");
                        }else {
                            tv_answercommentlikenum.setText(mContext.getResources().getString(R.string.text_laud));
                            likeNum = 0;
                        }
                    } else if (laudType.equals("0")) {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_likered);
                        drawable.setBounds(0,0,40,40);
                        tv_answercommentlikenum.setCompoundDrawablePadding(10);
                        tv_answercommentlikenum.setCompoundDrawables(drawable,null,null,null);
                        if (likeNum>0){
                            likeNum = likeNum+1;
                            tv_answercommentlikenum.setText(likeNum+"");
                        }else {
                            likeNum = 1;
                            tv_answercommentlikenum.setText(likeNum+"");
                        }
                    }
                    // The count just shown is passed along so that the callback stores exactly
                    // that number in the bean.
                    onAnswerCommentLikeRequest(postContent_item.getPkId(), cigarApplication.getUserPkId(),laudType,postContent_item,tv_readnum_answerc,likeNum);
                }
            }
        });

        TextView tv_answercommentrecylernum = helper.getView(R.id.tv_answercommentrecylernum);
        tv_answercommentrecylernum.setVisibility(View.GONE);
    }

    /**
     * 问答页面回复点赞
     */
    private void onAnswerCommentLikeRequest(String qacpkId,String upkId,String laudType,AnswerCommentBean.AnswerCommentInfoBean commentInfoBean,TextView tv_redu,int shownLikeNum) {
        // Posts upkId, qacpkId and laudType to qaMsg/laudQaComment with the user token.
        // shownLikeNum is the count already shown and is stored in the bean on code 0.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("qacpkId",qacpkId));
        params.add(new OkHttpUtils.Param("laudType",laudType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/laudQaComment", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                // Any reply reopens the like gate and rebinds before parsing. When the code is not
                // 0 the bean is left as it was, so this rebind puts back the icon and count from
                // before the tap.
                LoadingDialog.LoadingDismiss();
                isLaud = true;
                notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String data = jsonObject.optString("data");
                    //解析
                    cn.jmessage.support.google.gson.Gson gson = new cn.jmessage.support.google.gson.Gson();
                    AnswerCommentBean.AnswerCommentInfoBean answerCommentBean = gson.fromJson(data, AnswerCommentBean.AnswerCommentInfoBean.class);

                    // On success the bean takes the state the tap showed: laudType "0" marks it
                    // liked and "1" marks it not liked. Its count becomes shownLikeNum, and the
                    // list is rebound again to draw that state.
                    if (code == 0) {
                        isLaud = true;
                        if (laudType.equals("0")){
                            commentInfoBean.setLaud(true);
                        }else {
                            commentInfoBean.setLaud(false);
                        }
                        commentInfoBean.setLaudNum(shownLikeNum);
                        tv_redu.setText("热度："+shownLikeNum);
                        notifyDataSetChanged();
                    }else if (code == 1004){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_lauded),Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        // For code -1 and for any unlisted code, the server's error text is shown,
                        // or request_param_error when that text is empty.
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        // Code -3 shows the server's message and then logs the user out through
                        // LogoutAndLogin.
                        String msg = jsonObject.getString("error");
                        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        // Code 1015 falls back to a fixed Chinese message when error is empty,
                        // then logs the user out.
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()){
                            Toast.makeText(mContext,"该账号已被冻结",Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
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
                Toast.makeText(mContext,mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
            }
        },params);

    }

    //赠答评论
    private void getAnswerGiveCommentRequest(String qacpkId, String qapkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("qacpkId",qacpkId));
        params.add(new OkHttpUtils.Param("qapkId",qapkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/priseQaComment", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // On success it shows text_answersuccess and then calls finishThisActivity
                        // on the post screen passed to the constructor.
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_answersuccess),Toast.LENGTH_LONG).show();
                        postAnswerContentActivity.finishThisActivity();
                    } else if (code == -1) {
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String msg = jsonObject.getString("error");
                        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()){
                            Toast.makeText(mContext,"该账号已被冻结",Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String msg = jsonObject.getString("error");
                        if (msg.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext,mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },params);
    }
}
