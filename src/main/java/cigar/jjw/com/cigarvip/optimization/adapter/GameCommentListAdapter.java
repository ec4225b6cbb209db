/*
 * Binds one row of a game comment list: author name and avatar, level badges, post time, comment
 * text with optional pictures, reply count and a like button. convert runs on every bind,
 * including recycled holders, so it empties the containers it fills and sets each item-dependent
 * view on both branches. Taps on a row open the author's home, a level explanation or the reply
 * screen. A like tap first updates the row's icon and count, then closes the shared isLaud gate
 * and calls onPostLikeRequest, whose reply writes the server's like state into the bean and
 * rebinds the list. An inner adapter binds square picture cells sized at a third of the usable
 * screen width.
 */
package cigar.jjw.com.cigarvip.optimization.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UserLevelExplainActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.FileUrlsBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.MultiImageView;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.optimization.activity.GameMsgReplyActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameCommentBean;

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

import org.json.JSONException;
import org.json.JSONObject;

public class GameCommentListAdapter extends BaseQuickAdapter<GameCommentBean.GameCommentInfoBean, BaseViewHolder> {

    /**
     * Created with new in the constructor and used only to call readEmojContent on comment text.
     */
    private BaseActivity baseActivity;
    /**
     * Supplies the current user's pk id and token, the explain preferences, icon lookup by name
     * and the logout call used on account error codes.
     */
    private CigarApplication cigarApplication;
    /**
     * Scratch value shared by all rows, holding "0" or "1". Each like tap resets it from the bean,
     * so its value never carries over between taps.
     */
    private String laudType="";
    /**
     * Gate for like requests across all rows. A sent request sets it false, and its reply or
     * failure sets it back to true, so further taps on any row are ignored until then.
     */
    private Boolean isLaud=true;

    /**
     * convert casts mContext to Activity, so this adapter must back a list hosted in an Activity.
     */
    public GameCommentListAdapter(int layoutResId, List<GameCommentBean.GameCommentInfoBean> data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        baseActivity = new BaseActivity();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GameCommentBean.GameCommentInfoBean postContent_item) {
        LinearLayout linear_cmtType = (LinearLayout) helper.getView(R.id.linear_commenttype);
        // The picture block below is added as a new child, so without this clear a recycled row
        // would stack the pictures of earlier comments.
        linear_cmtType.removeAllViews();
        LinearLayout linear_bottom = (LinearLayout) helper.getView(R.id.linear_bottom);

        helper.setText(R.id.tv_gamecommentusername,postContent_item.getCigarUser().getNickName());
        LinearLayout linear_gamecommentuser=(LinearLayout) helper.getView(R.id.linear_gamecommentuser);
        linear_gamecommentuser.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Tapping your own name does nothing. Any other author opens UsersHomeActivity
                // with their pk id as the "userPkId" extra.
                if(!postContent_item.getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    Intent intent = new Intent(mContext, UsersHomeActivity.class);
                    intent.putExtra("userPkId", postContent_item.getCigarUser().getPkId());
                    mContext.startActivity(intent);
                }
            }
        });

        // With a null create date, the time text is cleared.
        if (postContent_item.getCreateDate() != null) {
            // The pattern is read from R.string.date_format, and a new formatter is built on each
            // bind.
            SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
            helper.setText(R.id.tv_gamecommenttime,sdf.format(postContent_item.getCreateDate()));
        } else {
            helper.setText(R.id.tv_gamecommenttime, "");
        }
        // Glide.with throws for a destroyed activity, so no avatar load starts once the host has
        // been destroyed.
        if (!BaseActivity.isDestroy((Activity)mContext)) {
            // A null, an empty string or the literal "picUrl" all count as no picture and load the
            // default head icon. Both branches apply CircleCrop, so the avatar keeps the same
            // shape either way.
            if(postContent_item.getCigarUser().getPicUrl()!=null && !postContent_item.getCigarUser().getPicUrl().equals("picUrl") && !postContent_item.getCigarUser().getPicUrl().equals("")) {
                Glide.with(mContext)
                        .load(postContent_item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into((ImageView) helper.getView(R.id.img_gamecommentuserhead));
            }else{
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.img_gamecommentuserhead));
            }
        }

        TextView tv_userlevel=(TextView)helper.getView(R.id.tv_userlevel);
        // A level of 0 or below hides the badge, and level 5 shows "LV.5".
        if(postContent_item.getCigarUser().getUserLevel()>0){
            tv_userlevel.setVisibility(View.VISIBLE);
            tv_userlevel.setText("LV."+postContent_item.getCigarUser().getUserLevel());
        }else{
            tv_userlevel.setVisibility(View.GONE);
        }

        LinearLayout linear_username=(LinearLayout) helper.getView(R.id.linear_username);
        // Badges are added as new ImageViews, so the container is emptied first to avoid
        // duplicates on recycled rows.
        linear_username.removeAllViews();
        if(postContent_item.getCigarUser().getKnowledgeLevel()>0){
            ImageView img_glevel=new ImageView(mContext);
            // Knowledge level 3 gives "knowledge_lv3" when lit and "gknowledge_lv3" when gray,
            // resolved by name through cigarApplication.getResourceId.
            String lighticon="knowledge_lv"+postContent_item.getCigarUser().getKnowledgeLevel();
            String grayicon="gknowledge_lv"+postContent_item.getCigarUser().getKnowledgeLevel();
            if(postContent_item.getCigarUser().isKnowledgeLight()) {
                img_glevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lighticon)));
            }else{
                img_glevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(grayicon)));
            }
            linear_username.addView(img_glevel);
        }
        // The reward badge follows the same naming scheme and is added after the knowledge badge,
        // so knowledge always comes first.
        if(postContent_item.getCigarUser().getRewardLevel()>0){
            ImageView img_slevel=new ImageView(mContext);
            String lighticon="reward_lv"+postContent_item.getCigarUser().getRewardLevel();
            String grayicon="greward_lv"+postContent_item.getCigarUser().getRewardLevel();
            if(postContent_item.getCigarUser().isRewardLight()) {
                img_slevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(lighticon)));
            }else{
                img_slevel.setImageDrawable(mContext.getResources().getDrawable(cigarApplication.getResourceId(grayicon)));
            }
            linear_username.addView(img_slevel);
        }

        tv_userlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explain_spf=cigarApplication.getExplainInfo();
                Intent intent=new Intent(mContext,UserLevelExplainActivity.class);
                intent.putExtra("upkid",postContent_item.getCigarUser().getPkId());
                intent.putExtra("levelType","userlevel");
                // The URL comes from the explain preferences under "userlevel" and is null when
                // that key is absent. The badge listener below uses the "expertlevel" key the same
                // way.
                intent.putExtra("url",explain_spf.getString("userlevel",null));
                mContext.startActivity(intent);
            }
        });
        linear_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences explain_spf=cigarApplication.getExplainInfo();
                Intent intent=new Intent(mContext,UserLevelExplainActivity.class);
                intent.putExtra("upkid",postContent_item.getCigarUser().getPkId());
                intent.putExtra("levelType","expertlevel");
                intent.putExtra("url",explain_spf.getString("expertlevel",null));
                mContext.startActivity(intent);
            }
        });

        // equals is called on this value below, so a null content would throw.
        final String gamecmt=postContent_item.getContent();

        final TextView tv_game_comment=(TextView)helper.getView(R.id.tv_gamecomment);

        if(!gamecmt.equals("")){
            // setGone(id, true) shows the view and false sets it GONE, so an empty comment takes
            // no space.
            helper.setGone(R.id.tv_gamecomment,true);
            // Text containing "[" goes through baseActivity.readEmojContent, which also receives
            // the TextView. Any other text is set as it is.
            if(gamecmt.indexOf("[")>=0) {
                tv_game_comment.setText(baseActivity.readEmojContent(gamecmt,mContext,tv_game_comment));
            }else{
                tv_game_comment.setText(gamecmt);
            }
        }else{
            helper.setGone(R.id.tv_gamecomment,false);
        }

        TextView commentnum=(TextView)helper.getView(R.id.tv_gamecommentrecylenum);

        // With no replies the counter is hidden. Three replies fill R.string.text_doublecommentnum
        // with "3".
        if(postContent_item.getMsgReplyNum()==0){
            commentnum.setVisibility(View.GONE);
        }else{
            commentnum.setVisibility(View.VISIBLE);
            String originStr=String.format(mContext.getResources().getString(R.string.text_doublecommentnum),""+postContent_item.getMsgReplyNum());
            commentnum.setText(originStr);
        }

        commentnum.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The whole bean is serialized with Gson and passed as the "commentcontent" extra
                // to GameMsgReplyActivity.
                Gson gson=new Gson();
                String jsonstr=gson.toJson(postContent_item);
                Intent intent=new Intent(mContext, GameMsgReplyActivity.class);
                intent.putExtra("commentcontent",jsonstr);
                mContext.startActivity(intent);
            }
        });


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pictures appear only for a non-null, non-empty list. The inflated block goes into
        // linear_cmtType, which was emptied at the top of convert.
        if(postContent_item.getGameMsgPics()!=null && postContent_item.getGameMsgPics().size()>0){
            View contentpicture= LayoutInflater.from(mContext).inflate(R.layout.item_postcontentpicture, null);
            contentpicture.setLayoutParams(layoutParams);
            linear_cmtType.addView(contentpicture);

            MultiImageView multiImageView=(MultiImageView)contentpicture.findViewById(R.id.multiImagView);
            multiImageView.setContext(mContext);
            if(postContent_item.getGameMsgPics().size()>0) {
                multiImageView.setList(postContent_item.getGameMsgPics());
            }
        }

        // setVisible(false) makes the read count INVISIBLE, so it still takes its space in the
        // layout.
        helper.setVisible(R.id.tv_gamecommentreadnum, false);
        final TextView tv_mainpage_like=(TextView) helper.getView(R.id.tv_gamecommentlaud);
        if(postContent_item.isLauded()){
            Drawable drawable=mContext.getResources().getDrawable(R.drawable.icon_likered);
            // setCompoundDrawables draws nothing unless bounds are set, and the 40 by 40 bounds
            // are in pixels.
            drawable.setBounds(0, 0, 40, 40);
            tv_mainpage_like.setCompoundDrawables(drawable, null, null, null);
        }else{
            Drawable drawable=mContext.getResources().getDrawable(R.drawable.icon_like);
            drawable.setBounds(0, 0, 40, 40);
            tv_mainpage_like.setCompoundDrawables(drawable, null, null, null);
        }
        // Captured at bind time. The tap handler builds its immediate count from this value, not
        // from the bean.
        final int launnum=postContent_item.getLaudNum();
        // A count of zero or below shows the R.string.text_laud label instead of a number.
        if(launnum>0){
            tv_mainpage_like.setText(""+launnum);
        }else{
            tv_mainpage_like.setText(mContext.getResources().getString(R.string.text_laud));
        }
        tv_mainpage_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // isLaud is shared, so while one like request is pending, taps on every row are
                // dropped.
                if(isLaud) {
                    // laudType is set from the bean and then flipped in the branches below, so the
                    // branch taken depends only on isLauded. An already liked comment only toasts
                    // R.string.text_lauded, and only an unliked comment sends a request.
                    if(postContent_item.isLauded()) {
                        laudType = "0";
                    }else {
                        laudType="1";
                    }
                    int laudNum=launnum;
                    if (laudType.equals("0")) {
                        laudType = "1";
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    } else if (laudType.equals("1")) {
                        laudType = "0";
                        Drawable drawable=mContext.getResources().getDrawable(R.drawable.icon_likered);
                        drawable.setBounds(0, 0, 40, 40);
                        tv_mainpage_like.setCompoundDrawables(drawable, null, null, null);
                        // The count updates before the reply arrives: a count of 5 shows 6, and a
                        // count of 0 or below shows 1.
                        if(laudNum>0) {
                            tv_mainpage_like.setText(""+(laudNum+1));
                        }else {
                            tv_mainpage_like.setText("1");
                        }
                        // The gate closes before the request is sent, and both the success and
                        // failure callbacks reopen it.
                        isLaud=false;
                        onPostLikeRequest(postContent_item.getPkId(),cigarApplication.getUserPkId(),postContent_item,(TextView) helper.getView(R.id.tv_readnum));
                    }
                }
            }
        });
    }

    /**
     * Non-static inner adapter that binds one FileUrlsBean per picture cell. Its mContext is its
     * own inherited field, not the outer adapter's.
     */
    public class PostImageQuickAdapter extends BaseQuickAdapter<FileUrlsBean, BaseViewHolder> {
        public PostImageQuickAdapter(int layoutResId, List<FileUrlsBean> data) {super(layoutResId, data);}
        @Override
        protected void convert(BaseViewHolder helper, FileUrlsBean item) {
            ImageView img_postitem=(ImageView)helper.getView(R.id.img_postitem);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // For a 1080 px screen where the two dp2px terms come to 168 and 30, this gives 882,
            // and each cell side is 882 / 3 = 294 px.
            int swidth=wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(mContext, 28)*2- DensityUtils.dp2px(mContext, 10);
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)img_postitem.getLayoutParams();
            // Width and height are equal, so each cell is square. The same size goes to Glide's
            // override, so the image is decoded at cell size.
            lp.width=swidth/3;
            lp.height=swidth/3;
            img_postitem.setLayoutParams(lp);
            if (!BaseActivity.isDestroy((Activity)mContext)) {
                // netUrl takes priority, and a null or empty netUrl falls back to picUrl.
                // thumbnail(0.1f) first shows a load at a tenth of the target size.
                if(item.getNetUrl()!=null && !item.getNetUrl().equals("")) {
                    Glide.with(mContext)
                            .load(item.getNetUrl())
                            .apply(
                                    RequestOptions.bitmapTransform(new CenterCrop())
                                    .override(lp.width, lp.height)
                                    .placeholder(R.drawable.picholder))
                            .thumbnail(0.1f)
                            .into(img_postitem);
                }else{
                    Glide.with(mContext)
                            .load(item.getPicUrl())
                            .apply(
                                    RequestOptions.bitmapTransform(new CenterCrop())
                                            .override(lp.width, lp.height)
                                            .placeholder(R.drawable.picholder))
                            .thumbnail(0.1f)
                            .into(img_postitem);
                }
            }
        }
    }

    /**
     * 点赞请求*/
    private void onPostLikeRequest(String postpkid, String upkId, final GameCommentBean.GameCommentInfoBean mypostContent_item, final TextView otview){
        // upkId carries the acting user and gmpkId the comment's pk. The POST is sent with the
        // user's token.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("gmpkId", postpkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/laudGameMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                // The gate reopens before parsing, so a malformed reply or a thrown JSONException
                // cannot leave likes blocked.
                isLaud=true;
                Log.d("MainPageListQuick", "--------点赞结果--------" + response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // getInt throws JSONException if "code" is missing. The catch below only
                    // prints the trace, and no toast is shown.
                    int code=jsonObject.getInt("code");
                    // data is read and parsed before code is checked. A reply without "data",
                    // as an error code may send, parses to null, which only code 0 would read.
                    String data=jsonObject.optString("data");
                    Gson gson=new Gson();
                    final GameCommentBean.GameCommentInfoBean pcItemInfo=gson.fromJson(data, GameCommentBean.GameCommentInfoBean.class);

                    // Only code 0 rebinds the list: the server's lauded flag and count replace the
                    // values set at tap time, and notifyDataSetChanged redraws every row. Under
                    // any other code, the row keeps the tap-time icon and count until its next
                    // bind, and codes not listed here show nothing.
                    if(code==0){
                        isLaud=true;

                        mypostContent_item.setLauded(pcItemInfo.isLauded());
                        mypostContent_item.setLaudNum(pcItemInfo.getLaudNum());
                        notifyDataSetChanged();
                    }else if(code==1004){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    }else if(code==-1){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if(code==-3) {
                        // getString throws if "error" is missing. The catch then runs and
                        // LogoutAndLogin is skipped, and the same holds for code 1015.
                        String errorstr=jsonObject.getString("error");
                        Toast.makeText(mContext, errorstr, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else if(code==1015){
                        String errorstr=jsonObject.getString("error");
                        // An empty error string falls back to a built-in message.
                        if(errorstr.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(mContext, errorstr, Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                // A network failure reopens the gate and toasts R.string.request_failed. The icon
                // and count set at tap time are not reverted.
                LoadingDialog.LoadingDismiss();
                isLaud=true;
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        },params);
    }

}
