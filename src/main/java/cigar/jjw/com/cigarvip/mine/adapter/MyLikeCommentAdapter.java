/*
 * Binds each row of a list of comments the user has liked, and lets the user withdraw the like.
 * When the comment's quoted post (getMsg()) is null, the row shows only a deleted notice and a
 * delete button. Otherwise it shows the comment author's name, level, badges, avatar, time and
 * text, plus an inflated block quoting the original post. Both layouts then rebuild the bottom bar
 * with only the like button visible. The delete and like taps both post laudType "1" to
 * msg/laudCommentMsg, and a zero result code removes the row at the position the owning fragment
 * reports.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.bean.MyLikePostBean;
import cigar.jjw.com.cigarvip.mine.fragment.MineLikeCommentFragment;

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

public class MyLikeCommentAdapter extends BaseQuickAdapter<MyLikePostBean.myLikePost,BaseViewHolder>{
    private CigarApplication cigarApplication;
    private String laudType = "";
    private Boolean isLaud = true;
    /**
     * Separate BaseActivity instance, used here only for its text helpers (textToMD5,
     * readAiteContent, readEmojContent).
     */
    private BaseActivity baseActivity;
    private MineLikeCommentFragment mineLikeCommentFragment;
    /**
     * The data list is untyped, so its entries must be MyLikePostBean.myLikePost for convert to
     * receive them. The fragment is kept so a row's adapter position can be looked up after a
     * request succeeds.
     */
    public MyLikeCommentAdapter(int layoutResId, List data, CigarApplication cigarApplication, MineLikeCommentFragment mineLikeCommentFragment) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        baseActivity = new BaseActivity();
        this.mineLikeCommentFragment = mineLikeCommentFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyLikePostBean.myLikePost item) {
        //《=========初始化各按钮===========》
        LinearLayout linear_contenttype = helper.getView(R.id.linear_contenttype);
        // Holders are recycled, so the quoted-post block added on an earlier bind is cleared
        // first. Otherwise the blocks would pile up in the row.
        linear_contenttype.removeAllViews();

        LinearLayout linearLayout = helper.getView(R.id.linear_mainpagelistscore);
        TagFlowLayout tagFlowLayoutcigarTaste = helper.getView(R.id.mainpage_cigartastenametab);
        // The score row and taste tags are never used in this list, so they are hidden on every
        // bind.
        linearLayout.setVisibility(View.GONE);
        tagFlowLayoutcigarTaste.setVisibility(View.GONE);

        LinearLayout linearLayoutBottom = helper.getView(R.id.linear_bottom);
        LinearLayout linear_focusstatus = helper.getView(R.id.linear_focusstatus);
        linear_focusstatus.setVisibility(View.GONE);
        helper.setVisible(R.id.tv_postmore,false);

        TextView tv_userlevel = helper.getView(R.id.tv_userlevel);
        LinearLayout linear_username = helper.getView(R.id.linear_username);
        //原文已被删除
        if(item.getMsgComment().getMsg() == null) {
            helper.setVisible(R.id.tv_postname,false);
            helper.setVisible(R.id.img_posthead,false);
            helper.setVisible(R.id.tv_posttime,false);
            helper.setVisible(R.id.tv_postword,false);
            helper.setVisible(R.id.tv_postisdelete,true);
            /**
             * 删除按钮
             */
            linearLayoutBottom.setVisibility(View.GONE);
            linear_contenttype.removeAllViews();
            TextView tv_deleteinlist = helper.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.VISIBLE);
            tv_deleteinlist.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Sends the same request as the like button, with type "1". On code 0 the row
                    // is dropped, so the delete button clears a row whose post is gone.
                    onCommentLikeRequest("1",item.getCpkId(),item.getUpkId(),item);
                }
            });

            /**
             * 完全为null
             */
            tv_userlevel.setVisibility(View.GONE);
            // Clears badge images left by a previous bind before the badge row is hidden.
            linear_username.removeAllViews();
            linear_username.setVisibility(View.GONE);

        }
        //原文存在
        else if(item.getMsgComment().getMsg() != null) {
            helper.setVisible(R.id.tv_postisdelete,false);
            helper.setVisible(R.id.tv_postword,true);
            helper.setVisible(R.id.tv_postname,true);
            helper.setVisible(R.id.img_posthead,true);
            helper.setVisible(R.id.tv_posttime,true);
            linearLayoutBottom.setVisibility(View.VISIBLE);

            TextView tv_deleteinlist = helper.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.GONE);

            //设置用户姓名
            helper.setText(R.id.tv_postname,item.getMsgComment().getCigarUser().getNickName());
            //Lv
            if(item.getMsgComment().getCigarUser().getUserLevel() > 0) {
                tv_userlevel.setVisibility(View.VISIBLE);
                tv_userlevel.setText("LV." + item.getMsgComment().getCigarUser().getUserLevel());
            } else {
                tv_userlevel.setVisibility(View.GONE);
            }
            //设置点亮或者灰色勋章
            linear_username.removeAllViews();
            //知识勋章
            if(item.getMsgComment().getCigarUser().getKnowledgeLevel() > 0) {
                // The drawable name is built from the level and resolved by
                // cigarApplication.getResourceId. For example, knowledge level 2 gives
                // "knowledge_lv2" when lit and "gknowledge_lv2" when grey, so a matching drawable
                // must exist for each level.
                ImageView imageEXPEvaluate = new ImageView(mContext);
                String strKNOWbg = "knowledge_lv" + item.getMsgComment().getCigarUser().getKnowledgeLevel();
                String gstrKNOWbg = "gknowledge_lv" + item.getMsgComment().getCigarUser().getKnowledgeLevel();
                if(item.getMsgComment().getCigarUser().isKnowledgeLight())
                    imageEXPEvaluate.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(strKNOWbg)));
                else
                    imageEXPEvaluate.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(gstrKNOWbg)));
                linear_username.addView(imageEXPEvaluate);
            }
            //奖励勋章
            if(item.getMsgComment().getCigarUser().getRewardLevel() > 0) {
                // Same naming scheme as the knowledge badge, with the "reward_lv" and "greward_lv"
                // prefixes. It is added after the knowledge badge, so that badge appears first.
                ImageView imageCOOperation = new ImageView(mContext);
                String strREWbg = "reward_lv" + item.getMsgComment().getCigarUser().getRewardLevel();
                String gstrREWbg = "greward_lv" + item.getMsgComment().getCigarUser().getRewardLevel();
                if(item.getMsgComment().getCigarUser().isRewardLight())
                    imageCOOperation.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(strREWbg)));
                else
                    imageCOOperation.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(gstrREWbg)));
                linear_username.addView(imageCOOperation);

            }


            //等级跳转
            tv_userlevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The explanation URL is read from the explain preferences under the key
                    // "userlevel", and is null if never stored.
                    SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                    Intent intent  = new Intent(mContext, UserLevelExplainActivity.class);
                    intent.putExtra("upkid",item.getMsgComment().getCigarUser().getPkId());
                    intent.putExtra("levelType","userlevel");
                    intent.putExtra("url",sharedPreferences.getString("userlevel",null));
                    mContext.startActivity(intent);
                }
            });

            //LinearLayout点击事件
            linear_username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = cigarApplication.getExplainInfo();
                    Intent intent  = new Intent(mContext, UserLevelExplainActivity.class);
                    intent.putExtra("upkid",item.getMsgComment().getCigarUser().getPkId());
                    intent.putExtra("levelType","expertlevel");
                    intent.putExtra("url",sharedPreferences.getString("expertlevel",null));
                    mContext.startActivity(intent);
                }
            });

            //获取头像
            if(item.getMsgComment().getCigarUser().getPicUrl() != null&&!item.getMsgComment().getCigarUser().getPicUrl().equals("picUrl")&&!item.getMsgComment().getCigarUser().getPicUrl().equals("")) {
                // A null URL, an empty one, or the literal "picUrl" falls back to the default head
                // image. Both paths skip Glide when BaseActivity.isDestroy reports the host
                // destroyed. mContext must be an Activity for the cast.
                if(!BaseActivity.isDestroy((Activity) mContext))
                    Glide.with(mContext).load(item.getMsgComment().getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_posthead));
            } else {
                if(!BaseActivity.isDestroy((Activity) mContext))
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_posthead));
            }

            //个人信息点击事件
            LinearLayout linear_userinfotouserhome = helper.getView(R.id.linear_userinfotouserhome);
            linear_userinfotouserhome.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // Tapping the author's info does nothing on the current user's own comments.
                    // The author pkId must be non-null for equals.
                    if(!item.getMsgComment().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                        Intent intent = new Intent(mContext, UsersHomeActivity.class);
                        intent.putExtra("userPkId",item.getMsgComment().getCigarUser().getPkId());
                        mContext.startActivity(intent);
                    }
                }
            });

            //点击原文
            LinearLayout linear_allpostcontent = helper.getView(R.id.linear_allpostcontent);
            linear_allpostcontent.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Opens the post the comment belongs to, identified by the comment's mpkId.
                    Intent intent = new Intent(mContext,PostContentActivity.class);
                    intent.putExtra("mpkId",item.getMsgComment().getMpkId());
                    intent.putExtra("fromActivity","content");
                    mContext.startActivity(intent);
                }
            });

            //时间
            if(item.getMsgComment().getCreateDate() != null) {
                // The pattern comes from the date_format string resource. A null date shows an
                // empty time rather than a stale one.
                SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
                helper.setText(R.id.tv_posttime, sdf.format(item.getMsgComment().getCreateDate()));
            } else {
                helper.setText(R.id.tv_posttime, "");
            }

            //内容
            String mainmessage = item.getMsgComment().getContent();
            // The content must be non-null for equals. The branch order matters: text containing
            // the textToMD5("cigar") marker is parsed for mentions first, then text with "[" for
            // emoji, and anything else is shown as plain text.
            if(!mainmessage.equals("")) {
                TextView tv_postword = helper.getView(R.id.tv_postword);
                if (mainmessage.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                    tv_postword.setText(baseActivity.readAiteContent(mainmessage, mContext, tv_postword, cigarApplication));
                } else if (mainmessage.indexOf("[") >= 0) {
                    tv_postword.setText(baseActivity.readEmojContent(mainmessage, mContext, tv_postword));
                } else {
                    helper.setText(R.id.tv_postword,mainmessage);

                }
            } else {
                // setGone with false hides the text view. Because this branch sets it visible
                // again on each bind, a recycled row with text shows it again.
                helper.setGone(R.id.tv_postword,false);
            }

            //--------新增转发内容
            LinearLayout.LayoutParams objectparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            View myview = LayoutInflater.from(mContext).inflate(R.layout.item_postcontentturnspont,null);
            myview.setLayoutParams(objectparam);
            TextView tv_transpondname = myview.findViewById(R.id.tv_transpondname);
            TextView tv_transpondcontent = myview.findViewById(R.id.tv_transpondcontent);
            /**
             * * 将转发的内容加入
             */
            if(item.getMsgComment().getMsg() != null) {
                // The quoted post's author is shown as "@name:" before its content.
                tv_transpondname.setText("@" + item.getMsgComment().getMsg().getCigarUser().getNickName() + ":");
                String mainwordmessage = item.getMsgComment().getMsg().getContent();
                if(mainwordmessage != null) {
                    // Essay-type posts, which contain the text_publisheasay string, are trimmed
                    // first. They are not parsed for mentions or emoji even if they contain those
                    // markers.
                    if (mainwordmessage.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) >= 0) {
                        // Keeps only the text before the first '&', e.g. "abc&xyz" becomes "abc".
                        // Content without '&' is kept whole.
                        String replaycontent = mainwordmessage.indexOf("&") >= 0 ? mainwordmessage.substring(0, mainwordmessage.indexOf("&")) : mainwordmessage;
                        tv_transpondcontent.setText(replaycontent);
                    } else if (mainwordmessage.indexOf(baseActivity.textToMD5("cigar")) >= 0) {
                        tv_transpondcontent.setText(baseActivity.readAiteContent(mainwordmessage, mContext, tv_transpondcontent, cigarApplication));
                    } else if (mainwordmessage.indexOf("[") >= 0) {
                        tv_transpondcontent.setText(baseActivity.readEmojContent(mainwordmessage, mContext, tv_transpondcontent));
                    } else {
                        tv_transpondcontent.setText(mainwordmessage);
                    }
                }
                //绑定跳转事件
                myview.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        Intent intent = new Intent(mContext,PostContentActivity.class);
                        // The whole quoted post is serialized with Gson and sent as msgData, along
                        // with its pkId as mpkId, so the detail screen receives the post data with
                        // the intent.
                        PostContentBean.ContentBean postbean = item.getMsgComment().getMsg();
                        Gson gson = new Gson();
                        String msgdata = gson.toJson(postbean);
                        intent.putExtra("fromActivity","content");
                        intent.putExtra("mpkId",item.getMsgComment().getMsg().getPkId());
                        intent.putExtra("msgData",msgdata);
                        mContext.startActivity(intent);
                    }
                });
            }
            else {
                tv_transpondname.setVisibility(View.GONE);
                tv_transpondcontent.setText(mContext.getResources().getString(R.string.text_postisdelete));
            }
            // Attached under linear_contenttype, which convert clears at the start of every bind.
            linear_contenttype.addView(myview);
        }
        //初始化操作按钮
        linearLayoutBottom.removeAllViews();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_operation,null);
        view.setLayoutParams(param);
        linearLayoutBottom.addView(view);
        TextView tv_mainpage_transpond = view.findViewById(R.id.tv_mainpage_transpond);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_transpond);
        // setCompoundDrawables draws with the drawable's current bounds, so a square of dp2px(22)
        // on each side is set before attaching it.
        drawable.setBounds(0,0, DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,22));
        tv_mainpage_transpond.setCompoundDrawablePadding(10);
        tv_mainpage_transpond.setCompoundDrawables(drawable,null,null,null);
        // The forward and comment actions are hidden, leaving only the like button in this list.
        tv_mainpage_transpond.setVisibility(View.GONE);

        TextView tv_mainpage_comment = view.findViewById(R.id.tv_mainpage_comment);
        Drawable drawablecomment = mContext.getResources().getDrawable(R.drawable.icon_comment);
        drawablecomment.setBounds(0,0, DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,22));
        tv_mainpage_comment.setCompoundDrawablePadding(10);
        tv_mainpage_comment.setCompoundDrawables(drawablecomment,null,null,null);
        tv_mainpage_comment.setVisibility(View.GONE);

        TextView tv_mainpage_like = view.findViewById(R.id.tv_mainpage_like);
        tv_mainpage_like.setCompoundDrawablePadding(10);
        Drawable drawablelike = mContext.getResources().getDrawable(R.drawable.icon_likered);
        drawablelike.setBounds(0,0, DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,22));
        tv_mainpage_like.setCompoundDrawables(drawablelike,null,null,null);
        tv_mainpage_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Logged-out users get a login toast and no request is sent.
                if(cigarApplication.getIsLogin()) {
                    onCommentLikeRequest("1",item.getCpkId(),item.getUpkId(),item);
                } else
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only tells the RecyclerView that the item at this position was removed; the data list is not
     * changed here.
     */
    public void removeData(int position) {
        notifyItemRemoved(position);
    }

    /**
     * 服务器请求点赞评论
     */
    private void onCommentLikeRequest(String type, String cpkId, String upkId, final MyLikePostBean.myLikePost item) {
        List<OkHttpUtils.Param> list = new ArrayList<>();
        list.add(new OkHttpUtils.Param("upkId", upkId));
        list.add(new OkHttpUtils.Param("laudType", type));
        list.add(new OkHttpUtils.Param("cpkId", cpkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudCommentMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog is dismissed on both success and failure before the response
                // is handled.
                LoadingDialog.LoadingDismiss();
                Log.d("dddddd","--------response-------"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == 0 ) {
                        isLaud = true;
                        //移除本行item
                        removeData(mineLikeCommentFragment.getPosition(item));
                    }
                    //参数有误
                    else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }
                    //用户令牌不正确
                    else if(code == -3) {
                        // For code -3, the server's "error" text is shown, then the application's
                        // LogoutAndLogin is called.
                        String strmessage = jsonObject.getString("error");
                        Toast.makeText(mContext, strmessage, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    //用户不存在
                    else if(code == 1001) {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged, and the row stays in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                LoadingDialog.LoadingDismiss();
                // A network failure shows a generic toast, and the row stays in place.
                Toast.makeText(mContext,mContext.getResources().getString(R.string.request_failed),Toast.LENGTH_LONG).show();
            }
        }, list);
    }
}
