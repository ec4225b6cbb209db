/*
 * Binds each entry of the shielded-post list to a recycler row and connects that row's buttons to
 * server requests. When an entry's getMsg() is null, convert shows a deleted-post placeholder.
 * Otherwise it builds the full post: author, time, a body styled by the first marker found in its
 * text, attachments drawn by MyPostStyleUtils, and a bottom bar for share, comment and like. The
 * "more" button opens a popup for unshield, collect or uncollect, follow or unfollow, and a report
 * chooser. Each request method posts form params and the user token through OkHttpUtils, then maps
 * the reply's "code" to toasts; -3 forces a logout and login. Mutable fields such as isLaud,
 * laudType, FocusType and the popup's TextViews keep state across rows and between a popup and its
 * request callbacks.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.Intent;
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

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ReportPostActivity;
import cigar.jjw.com.cigarvip.homepage.activity.ReportUserActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.homepage.util.ReportUserOrPostPopupWindow;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.mine.activity.ShieldPostListActivity;
import cigar.jjw.com.cigarvip.mine.bean.MyShieldPostBean;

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

public class MyShieldPostQuickAdapter extends BaseQuickAdapter<MyShieldPostBean.MyShieldPostList, BaseViewHolder> {
    /**
     * Static, so every instance of this adapter shares one value, and this class never assigns it.
     * Its value goes out as the "listType" extra to PostContentActivity and ReportPostActivity. A
     * value of 5 hides the follow entry in the popup.
     */
    public static int listType;
    /**
     * Starts empty and afterwards holds the "0" or "1" sent with the most recent like request.
     * Binding passes its current value to ResponsePost, so reply rows see whatever the last like
     * tap left here.
     */
    private String laudType = "";
    /**
     * Starts true so the first like tap goes ahead. Both paths of the like request set it back to
     * true.
     */
    private Boolean isLaud = true;
    private CigarApplication cigarApplication;
    private BaseActivity baseActivity;
    private PopupWindow mPopWindow;
    /**
     * Stays -1 until a popup is shown. The popup then sets it to 1 when the post's author is
     * already followed and 0 when not, and sends it as focesType. The follow reply flips it so a
     * second tap in the same popup sends the opposite action.
     */
    private int FocusType = -1;
    /**
     * These popup views are held as fields so the follow reply can relabel tv_addfocus after the
     * request returns. Each call to showPopupWindow overwrites them, so they always refer to the
     * most recently opened popup.
     */
    private TextView tv_purviewset;
    private TextView tv_purviewsetline;
    private TextView tv_shield;
    private TextView tv_shieldline;
    private TextView tv_addfocus;
    private TextView tv_addfocusline;
    private ReportUserOrPostPopupWindow mReportPopupWindow;
    private MyPostStyleUtils myPostStyleUtils;
    private ShieldPostListActivity shieldPostListActivity;
    public MyShieldPostQuickAdapter(int layoutResId, List datas,
                                    CigarApplication cigarApplication,
                                    ShieldPostListActivity shieldPostListActivity) {
        super(layoutResId,datas);
        this.cigarApplication=cigarApplication;
        // This BaseActivity is created directly and never shown. It is used only to call textToMD5
        // when checking a post body for the mention marker.
        baseActivity=new BaseActivity();
        myPostStyleUtils=new MyPostStyleUtils(this.cigarApplication,null);
        // The activity is kept to host the share dialog, to receive the item being shared, and to
        // drop an unshielded post through UpdateList.
        this.shieldPostListActivity=shieldPostListActivity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MyShieldPostBean.MyShieldPostList postContent_item) {
        // Rows are recycled, so the attachment container is emptied before it is rebuilt. Without
        // this, pictures or cards from the post previously bound to this holder would stay on
        // screen.
        LinearLayout linear_contenttype= (LinearLayout) holder.getView(R.id.linear_contenttype);
        linear_contenttype.removeAllViews();
        //评分
        LinearLayout cigarScoreLayout =  (LinearLayout) holder.getView(R.id.linear_mainpagelistscore);
        TagFlowLayout tasteTagGroup =  (TagFlowLayout)holder.getView(R.id.mainpage_cigartastenametab);
        // The score and taste views start hidden on every bind. The score and taste styling
        // branches below receive them when the body carries those markers.
        cigarScoreLayout.setVisibility(View.GONE);
        tasteTagGroup.setVisibility(View.GONE);
        final LinearLayout linear_bottom=holder.getView(R.id.linear_bottom);
        final LinearLayout linear_focus=holder.getView(R.id.linear_focusstatus);
        // The follow-status block stays hidden in this list. The label and icon set further down
        // only change its contents.
        linear_focus.setVisibility(View.GONE);
        // A null message means the shielded post's content is no longer available. The row then
        // shows only the "deleted" label and a button that removes the entry from the shield list.
        if(postContent_item.getMsg()==null) {
            holder.setVisible(R.id.tv_postname, false);
            holder.setVisible(R.id.img_posthead, false);
            holder.setVisible(R.id.tv_posttime, false);
            holder.setVisible(R.id.tv_postword, false);
            holder.setVisible(R.id.tv_postmore, false);
            holder.setVisible(R.id.tv_postisdelete, true);
            linear_bottom.setVisibility(View.GONE);
            linear_contenttype.removeAllViews();
            TextView tv_deleteinlist=holder.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.VISIBLE);
            tv_deleteinlist.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    LoadingDialog.LoadingShow(mContext);
                    // getMsg() is null in this branch, so the request gets a null item. On a
                    // code-0 reply, UpdateList is then called with null.
                    ShieldPostRequest(cigarApplication.getUserPkId(),postContent_item.getMpkId(),"1",postContent_item.getMsg());
                }
            });
        }else  if (postContent_item.getMsg()!=null) {
            if(!postContent_item.getMsg().isFoces()) {
                // The label and icon are set only for posts the user does not follow and did not
                // write.
                if (!postContent_item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                    holder.setText(R.id.tv_focusstatus, mContext.getResources().getString(R.string.text_addfocus));
                    // Glide refuses to start a load for a destroyed activity, so every image load
                    // in this class is guarded by this check.
                    if (!BaseActivity.isDestroy((Activity) mContext)) {
                        Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_nofocus)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) holder.getView(R.id.img_focusstatus));
                    }
                }
            }


            // This undoes everything the deleted-post branch hid, because the holder may last have
            // shown a deleted entry.
            holder.setVisible(R.id.tv_postisdelete,false);
            holder.setVisible(R.id.tv_postmore,true);
            holder.setVisible(R.id.tv_postword,true);
            holder.setVisible(R.id.tv_postname,true);
            holder.setVisible(R.id.img_posthead,true);
            holder.setVisible(R.id.tv_posttime,true);
            linear_bottom.setVisibility(View.VISIBLE);
            TextView tv_deleteinlist=holder.getView(R.id.tv_deleteinlist);
            tv_deleteinlist.setVisibility(View.GONE);


            holder.setText(R.id.tv_postname,postContent_item.getMsg().getCigarUser().getNickName());
            //点击用户信息前往用户个人页
            LinearLayout linear_userinfotouserhome=holder.getView(R.id.linear_userinfotouserhome);
            // A logged-in user tapping their own name or avatar gets no response. Other authors
            // open UsersHomeActivity, keyed by the author's pkId.
            linear_userinfotouserhome.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if(cigarApplication.getIsLogin()) {
                        if (!postContent_item.getMsg().getCigarUser().getPkId().equals(cigarApplication.getUserPkId())) {
                            Intent intent = new Intent(mContext, UsersHomeActivity.class);
                            intent.putExtra("userPkId", postContent_item.getMsg().getCigarUser().getPkId());
                            mContext.startActivity(intent);
                        }
                    }else {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                    }
                }
            });
            //点击空白处前往帖子详情
            LinearLayout linear_allpostcontent=holder.getView(R.id.linear_allpostcontent);
            // The whole post area and the body text open the same detail screen, with fromActivity
            // set to "shield".
            linear_allpostcontent.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if(cigarApplication.getIsLogin()) {
                        Intent intent = new Intent(mContext, PostContentActivity.class);
                        intent.putExtra("mpkId", postContent_item.getMpkId());
                        intent.putExtra("fromActivity","shield");
                        intent.putExtra("listType",listType);
                        mContext.startActivity(intent);
                    }else {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                    }
                }
            });


            if (postContent_item.getCreateDate()!=null) {//时间
                // The date pattern comes from a string resource, so it can differ per locale. When
                // createDate is null the time text is cleared.
                SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
                holder.setText(R.id.tv_posttime, sdf.format(postContent_item.getCreateDate()));
            } else {
                holder.setText(R.id.tv_posttime, "");
            }
            //图片、加载器、裁剪方式
            if(postContent_item.getMsg().getCigarUser().getPicUrl()!=null&&!postContent_item.getMsg().getCigarUser().getPicUrl().equals("picUrl")&&!postContent_item.getMsg().getCigarUser().getPicUrl().equals("")) {
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(postContent_item.getMsg().getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) holder.getView(R.id.img_posthead));
                }
            }else{
                if (!BaseActivity.isDestroy((Activity) mContext)) {
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(((ImageView) holder.getView(R.id.img_posthead)));
                }
            }

            // getContent() must be non-null, because the empty-text check below calls equals on
            // it.
            String postContent=postContent_item.getMsg().getContent();
            TextView tv_postword=(TextView)holder.getView(R.id.tv_postword);
            tv_postword.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if(cigarApplication.getIsLogin()) {
                        Intent intent = new Intent(mContext, PostContentActivity.class);
                        intent.putExtra("mpkId", postContent_item.getMpkId());
                        intent.putExtra("fromActivity","shield");
                        intent.putExtra("listType",listType);
                        mContext.startActivity(intent);
                    }else {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                    }
                }
            });
            // An empty body hides the text view. BaseQuickAdapter's setGone(id, false) sets the
            // view to GONE.
            if(!postContent.equals("")) {
                //将输出的内容进行特殊处理
                if (postContent.indexOf("\\n") >= 0) {
                    postContent = postContent.replace("\\n", "\n");
                }
                // The marker checks run in a fixed order and only the first match styles the body.
                // For example, a post containing both the mention marker and "[" is styled as a
                // mention only, and "#" is checked only after all the resource-string markers.
                if (postContent.indexOf(baseActivity.textToMD5("cigar")) >= 0) {//帖子内容有@
                    myPostStyleUtils.onlyTextPostHasAite(postContent, mContext, tv_postword);
                } else if (postContent.indexOf("[") >= 0) {//帖子内容有表情
                    myPostStyleUtils.onlyTextPostHasEmoj(postContent, mContext, tv_postword);
                } else if (postContent.indexOf(mContext.getResources().getString(R.string.text_addscoreshare)) >= 0) {//帖子内容有分享评分
                    myPostStyleUtils.TextPostHasCigarScore(postContent, mContext, cigarScoreLayout, tv_postword, holder, null);
                } else if (postContent.indexOf(mContext.getResources().getString(R.string.text_addcigarteastshare)) >= 0) {//帖子内容有分享风味
                    myPostStyleUtils.TextPostHasCigarTaste(postContent, mContext, tv_postword, tasteTagGroup, cigarApplication);
                } else if (postContent.indexOf(mContext.getResources().getString(R.string.text_publisheasay)) >= 0) {//文章帖子
                    myPostStyleUtils.ArticlePost(postContent, mContext, tv_postword, linear_contenttype, postContent_item.getMsg(), cigarApplication);
                }else if (postContent.indexOf("#") >= 0) {//帖子内容有#话题邀请
                    tv_postword.setText(myPostStyleUtils.readShareContent(postContent,mContext,tv_postword));
                }else{
                    // Text with none of the markers still passes through the classic emotion
                    // converter, which renders the text as spannable content.
                    StringBuilder stringBuilder = new StringBuilder(postContent);
                    tv_postword.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext, tv_postword, stringBuilder.toString()));
                }
            }else{
                holder.setGone(R.id.tv_postword,false);
            }

            //帖子中含有图片
            if (postContent_item.getMsg().getFileUrls()!=null&&!postContent_item.getMsg().getMsgType().equals("1")) {
                myPostStyleUtils.PictureInPost(postContent_item.getMsg(),mContext,linear_contenttype);
            }
            //帖子中含有回复
            if(postContent_item.getMsg().getParentPkId()!=null){
                myPostStyleUtils.ResponsePost(postContent_item.getMsg(),mContext,linear_contenttype,laudType,cigarApplication);
            }
            //帖子分享雪茄
            if(postContent_item.getMsg().getCigar()!=null){
                myPostStyleUtils.ShareCigarPost(postContent_item.getMsg(),mContext,linear_contenttype,cigarApplication);
            }
            //分享雪茄藏衣堂
            if(postContent_item.getMsg().getCigarColletion()!=null){
                myPostStyleUtils.ShareCollectCigarPost(postContent_item.getMsg(),mContext,linear_contenttype,cigarApplication);
            }

            //转发、评论、点赞
            linear_bottom.removeAllViews();
            LinearLayout.LayoutParams params= new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            View operationview = LayoutInflater.from(mContext).inflate(R.layout.item_operation, null);
            operationview.setLayoutParams(params);
            //基本操作部分
            linear_bottom.addView(operationview);
            final TextView tv_mainpage_transpond=(TextView)operationview.findViewById(R.id.tv_mainpage_transpond);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_transpond);
            // The share and comment icons get fixed 22dp square bounds, because
            // setCompoundDrawables uses the drawable's bounds exactly as given.
            drawable.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext,22));
            tv_mainpage_transpond.setCompoundDrawablePadding(10);
            tv_mainpage_transpond.setCompoundDrawables(drawable, null, null, null);
            final TextView tv_mainpage_comment=(TextView)operationview.findViewById(R.id.tv_mainpage_comment);
            Drawable drawable_comment = mContext.getResources().getDrawable(R.drawable.icon_comment );
            drawable_comment.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext,22));
            tv_mainpage_comment.setCompoundDrawablePadding(10);
            tv_mainpage_comment.setCompoundDrawables(drawable_comment, null, null, null);
            final TextView tv_mainpage_like=(TextView)operationview.findViewById(R.id.tv_mainpage_like);
            tv_mainpage_like.setCompoundDrawablePadding(10);
            // The heart icon reflects the bean's isLaud flag, which the like reply updates before
            // the list rebinds.
            if(postContent_item.getMsg().isLaud()){
                Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_likered);
                drawable_like.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext,22));
                tv_mainpage_like.setCompoundDrawablePadding(10);
                tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
            }else{
                Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_like);
                drawable_like.setBounds(0, 0, DensityUtils.dp2px(mContext, 22), DensityUtils.dp2px(mContext,22));
                tv_mainpage_like.setCompoundDrawablePadding(10);
                tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
            }
            //数值显示
            if(postContent_item.getMsg().getTrunNum()!=null&&!postContent_item.getMsg().getTrunNum().equals("0")){
                tv_mainpage_transpond.setText(postContent_item.getMsg().getTrunNum());
            }
            if(postContent_item.getMsg().getCommentNum()!=null&&!postContent_item.getMsg().getCommentNum().equals("0")){
                tv_mainpage_comment.setText(postContent_item.getMsg().getCommentNum());
            }
            if(postContent_item.getMsg().getLaudNum()!=null&&!postContent_item.getMsg().getLaudNum().equals("0")) {

                tv_mainpage_like.setText(postContent_item.getMsg().getLaudNum());

            }
            //分享
            tv_mainpage_transpond.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if(cigarApplication.getIsLogin()){
                        // The item is stored on the activity before the dialog opens, so the
                        // activity knows which post the chosen share target refers to.
                        shieldPostListActivity.setPostContentItem(postContent_item);
                        SharePopDialog dialog=new SharePopDialog(shieldPostListActivity,6,SharePopDialog.SharePost);
                        dialog.showDialog(shieldPostListActivity);
                    }else {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                    }
                }
            });
            //评论
            tv_mainpage_comment.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if(cigarApplication.getIsLogin()) {
                        Intent intent = new Intent(mContext, PostContentActivity.class);
                        Gson gson = new Gson();
                        String json = gson.toJson(postContent_item);
                        // This opens the same detail screen as tapping the body, but with
                        // fromActivity "comment" instead of "shield".
                        intent.putExtra("fromActivity","comment");
                        intent.putExtra("mpkId", postContent_item.getMpkId());
                        intent.putExtra("listType",listType);
                        mContext.startActivity(intent);
                    }else {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                    }

                }
            });
            //点赞取消赞
            tv_mainpage_like.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if(cigarApplication.getIsLogin()) {
                        // isLaud is one field shared by every row of this adapter. The like
                        // request's reply or failure sets it back to true; until then like taps
                        // on every row skip this block.
                        if (isLaud) {
                            isLaud = false;
                            if (postContent_item.getMsg().isLaud()) {//取消赞
                                laudType = "0";
                            } else {
                                laudType = "1";
                            }
                            // The stored like count must parse as an integer. A null or
                            // non-numeric value throws NumberFormatException before any request is
                            // sent.
                            final int likenum = Integer.parseInt(postContent_item.getMsg().getLaudNum());
                            // laudType is set just above and flipped inside each branch, so after
                            // a tap it holds the action sent to the server. For example, a liked
                            // post with 5 likes shows 4, one with 1 like drops to 0 and shows the
                            // text_laud label, and an unliked post with 0 likes shows "1".
                            if (laudType.equals("0")) {//已赞了想取消赞,点赞数-1
                                laudType = "1";
                                Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_like);
                                // The optimistic icon uses fixed 40-pixel bounds. The rebind
                                // requested in the like callback redraws the row with the 22dp
                                // icon from the bean.
                                drawable_like.setBounds(0, 0, 40, 40);
                                tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
                                int num = likenum - 1;
                                if (num > 0) {
                                    tv_mainpage_like.setText(num + "");
                                } else {
                                    tv_mainpage_like.setText(mContext.getResources().getString(R.string.text_laud));
                                }
                            } else if (laudType.equals("1")) {//未喜欢则去点赞，点赞数+1
                                laudType = "0";
                                Drawable drawable_like = mContext.getResources().getDrawable(R.drawable.icon_likered);
                                drawable_like.setBounds(0, 0, 40, 40);
                                tv_mainpage_like.setCompoundDrawables(drawable_like, null, null, null);
                                int num = likenum + 1;
                                if (likenum > 0) {
                                    tv_mainpage_like.setText(num + "");
                                } else {
                                    tv_mainpage_like.setText("1");
                                }
                            }
                            // The value sent here is the flipped laudType: "0" adds a like and "1"
                            // removes one. The callback uses the same value to set the bean.
                            onPostLikeRequest(laudType, postContent_item.getMpkId(), cigarApplication.getUserPkId(), postContent_item.getMsg());
                        }
                    }else {
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                    }
                }
            });


            ImageButton tv_postmore=(ImageButton) holder.getView(R.id.tv_postmore);
            tv_postmore.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // The popup works on the inner message bean, not the list item, so its pkId is
                    // the one sent when unshielding.
                    showPopupWindow(tv_postmore,postContent_item.getMsg());
                }
            });
        }
    }
    private void showPopupWindow(ImageButton tv_postmore, final PostContentBean.ContentBean mypostContent_item) {
        // A new PopupWindow and view are built on every tap. This replaces mPopWindow and all the
        // popup view fields.
        final View popview= LayoutInflater.from(mContext).inflate(R.layout.item_more,null);
        mPopWindow = new PopupWindow(popview);
        mPopWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable with a non-null background lets a tap outside the window or the back key
        // dismiss it.
        mPopWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);
        TextView tv_popshare=(TextView)popview.findViewById(R.id.tv_popshare);
        TextView tv_popinform=(TextView)popview.findViewById(R.id.tv_popinform);
        TextView tv_popcollect=(TextView)popview.findViewById(R.id.tv_popcollect);
        tv_addfocus=(TextView)popview.findViewById(R.id.tv_popaddfocus);
        tv_addfocusline=(TextView)popview.findViewById(R.id.tv_addfocusline);
        tv_purviewset=(TextView)popview.findViewById(R.id.tv_purviewset);
        tv_purviewsetline=(TextView)popview.findViewById(R.id.tv_purviewsetline);
        tv_shield=(TextView)popview.findViewById(R.id.tv_shield);
        tv_shieldline=(TextView)popview.findViewById(R.id.tv_shieldline);
        //判断是哪个页面来判断引入不同的布局
        if(listType==5){
            tv_addfocusline.setVisibility(View.GONE);
            tv_addfocus.setVisibility(View.GONE);
        }else{
            tv_addfocusline.setVisibility(View.VISIBLE);
            tv_addfocus.setVisibility(View.VISIBLE);
        }


        // FocusType is taken from the post's isFoces when the popup opens. Only the follow reply
        // changes it afterwards, not the bean.
        if(mypostContent_item.isFoces()){
            FocusType=1;
            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
        }else{
            FocusType=0;
            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
        }
        // On this screen the permission entry is hidden and the shield entry is relabelled,
        // because every post in the list is already shielded.
        tv_purviewset.setVisibility(View.GONE);
        tv_purviewsetline.setVisibility(View.GONE);
        tv_shield.setVisibility(View.VISIBLE);
        tv_shieldline.setVisibility(View.VISIBLE);
        tv_shield.setText(mContext.getResources().getString(R.string.text_cancelshield));
        // The collect label and the collect or uncollect choice below both read isCollection at
        // the moment of the tap. Neither collect reply changes that flag.
        if(mypostContent_item.isCollection()){
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_cancelcollect));
        }else{
            tv_popcollect.setText(mContext.getResources().getString(R.string.text_collect));
        }

        tv_shield.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The popup closes before the loading dialog appears. The request callback
                // dismisses the loading dialog on both success and failure.
                mPopWindow.dismiss();
                LoadingDialog.LoadingShow(mContext);
                // shieldType "1" is the value sent from both the popup and the deleted-post
                // button. On code 0 the post's record is dropped from the shield list.
                ShieldPostRequest(cigarApplication.getUserPkId(),mypostContent_item.getPkId(),"1",mypostContent_item);
            }
        });
        tv_popshare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
            }
        });
        tv_popinform.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if(cigarApplication.getIsLogin()) {
                    mPopWindow.dismiss();
                    // Reporting requires login. The popup closes before the report chooser opens.
                    SelectReportWindow(mypostContent_item);
                }else {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                }
            }
        });
        tv_popcollect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Unlike the report entry, this closes the popup even when the user is not logged
                // in.
                mPopWindow.dismiss();
                if(cigarApplication.getIsLogin()) {
                    if (mypostContent_item.isCollection()) {
                        notCollectPostRequest(cigarApplication.getUserPkId(),mypostContent_item.getPkId());
                    } else {
                        collectPostRequest(cigarApplication.getUserPkId(), mypostContent_item.getPkId());
                    }
                }else {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                }
            }
        });
        tv_addfocus.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The popup stays open, so its follow label can change in place when the reply
                // sets tv_addfocus.
                LoadingDialog.LoadingShow(mContext);
                addFocusUserRequest(FocusType,cigarApplication.getUserPkId(),mypostContent_item.getCigarUser().getPkId());

            }
        });
        int yOffset = tv_postmore.getHeight();
        int x=mPopWindow.getContentView().getMeasuredWidth();
        int m=mPopWindow.getWidth();
        // The popup is anchored below the more button and shifted left and up by fixed pixel
        // offsets.
        mPopWindow.showAsDropDown(tv_postmore,-230,-70);
    }

    /*通知列表移除该项*/
    public void removeData(int position) {
        // This only tells the RecyclerView that the row at the given position is gone. The caller
        // must already have removed the item from the data list, or the adapter's count and its
        // data will disagree.
        notifyItemRemoved(position);
    }


    /*屏蔽帖子/取消*/
    private void ShieldPostRequest(String upkid,String mpkid,String shieldType,final PostContentBean.ContentBean mypostContent_item) {

        // Posts the user id, the message id and the shield type to msg/shieldMsg with the user
        // token. The loading dialog opened by the caller is closed first in both callbacks.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("mpkId", mpkid));
        params.add(new OkHttpUtils.Param("shieldType", shieldType));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/shieldMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds", "-----------取消屏蔽帖子返回成功--------------" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Only code 0 changes the list, through the activity's UpdateList. Other known
                    // codes show a toast, and unknown codes or unparsable JSON leave the list as
                    // it is.
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                        shieldPostListActivity.UpdateList(mypostContent_item);
                    } else if (code == 1007) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if (code == -3) {//不是有效登录者
                        String error=object.getString("error");
                        Toast.makeText(mContext,error, Toast.LENGTH_LONG).show();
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
        }, params);
    }
    //选择举报类型的窗口
    private void SelectReportWindow(final PostContentBean.ContentBean mypostContent_item) {
        // The chooser takes two listeners: the first reports the author, and the second reports
        // the post itself. Each listener starts its screen and then closes the chooser.
        mReportPopupWindow = new ReportUserOrPostPopupWindow((Activity) mContext, new OnMultiClickListener() {
            // 举报用户
            @Override
            public void onMultiClick(View v) {
                // The clicked view is cast to Button, so the chooser must deliver a Button. The
                // cast result itself is not used.
                Button b = (Button) v;
                Intent intent=new Intent(mContext, ReportUserActivity.class);
                // The nickname is passed with an "@" prefix for display, together with the
                // author's pkId as upkId.
                intent.putExtra("nickname","@"+mypostContent_item.getCigarUser().getNickName());
                intent.putExtra("upkId",mypostContent_item.getCigarUser().getPkId());
                mContext.startActivity(intent);
                mReportPopupWindow.windowsDismiss((Activity) mContext);
            }
            // 举报帖子 进入填写举报信息页面
        }, new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Button b = (Button) v;
                Intent intent=new Intent(mContext, ReportPostActivity.class);
                Gson gson = new Gson();
                // The whole message bean is serialized with Gson and passed as contentData, so
                // ReportPostActivity receives the post without fetching it again.
                String json = gson.toJson(mypostContent_item);
                intent.putExtra("listType",listType);
                intent.putExtra("contentData",json);
                mContext.startActivity(intent);
                mReportPopupWindow.windowsDismiss((Activity)mContext);
            }
        });
        // 显示窗口
        View rootview = LayoutInflater.from(mContext).inflate(
                R.layout.activity_main, null);
        mReportPopupWindow.showAtLocation(rootview,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    //---------------------点赞-------------------------------
    private void onPostLikeRequest(final String laudType, String mpkid, String upkid, final PostContentBean.ContentBean msg) {
        // Sends the user id, the like action and the message id to msg/laudMsg. Note the parameter
        // is spelled "mPkId" here, while the shield and collect requests use "mpkId".
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("laudType", laudType));
        params.add(new OkHttpUtils.Param("mPkId", mpkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/laudMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                // The gate reopens and every row is asked to rebind whatever the reply says. The
                // rebind runs on a later layout pass, so it reads the bean after the updates
                // below. On a non-zero code, the optimistic icon and count from the tap are
                // replaced by the unchanged bean.
                isLaud = true;
                notifyDataSetChanged();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // "0" was a like, "1" removed one; the server's count replaces the guess.
                        msg.setLaud(laudType.equals("0"));
                        // The reply's "data" is the server's like count, stored as text, so the
                        // next bind and the next tap's parse both use it.
                        msg.setLaudNum(object.getInt("data") + "");
                    } else if (code == 1004) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_lauded), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        Toast.makeText(mContext, object.getString("error"), Toast.LENGTH_LONG).show();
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
                // On failure the bean is untouched, so the rebind reverts the optimistic icon and
                // count to their last confirmed values.
                isLaud = true;
                notifyDataSetChanged();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }
    //---------------------收藏Start-------------------------------
    private void collectPostRequest(final String upkid, String mpkid) {
        // Posts the user and message ids to msg/collectMsg. Code 0 and 1007 only show toasts, and
        // the bean's collection flag stays as it was.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("mpkId", mpkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/collectMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                // The loading dialog is dismissed here even though the collect entry does not open
                // one.
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds","-----------收藏返回结果--------------" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collectsuccess), Toast.LENGTH_LONG).show();
                    }else if(code == 1007){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if (code == -3) {//不是有效登录者
                        String error=object.getString("error");
                        Toast.makeText(mContext,error, Toast.LENGTH_LONG).show();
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
        },params);
    }
    //---------------------取消-------------------------------
    private void notCollectPostRequest(final String upkid, String mpkid) {
        // Posts the user and message ids to msg/deleteCollect. The reply codes are handled in the
        // same way as a collect request, including the 1007 toast.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("mpkId", mpkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/deleteCollect", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("sdsds","-----------取消收藏返回结果--------------" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                    }else if(code == 1007){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_collected), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if (code == -3) {//不是有效登录者
                        String error=object.getString("error");
                        Toast.makeText(mContext,error, Toast.LENGTH_LONG).show();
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
        },params);
    }
    //加关注和取消
    private void addFocusUserRequest(final int focesType, String upkid, String fupkid) {

        // focesType goes out as "0" to follow or "1" to unfollow, along with the current user's id
        // and the post author's id as fupkId, to user/focesUser.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("focesType", focesType+""));
        params.add(new OkHttpUtils.Param("upkId", upkid));
        params.add(new OkHttpUtils.Param("fupkId", fupkid));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/focesUser", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(response);

                    Log.d("MainPageListAdapter", "-----关注请求-----" + response);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // The user's stored follow count must parse as an integer. It is adjusted
                        // locally rather than read back from the reply.
                        int fnum=Integer.parseInt(cigarApplication.getUserInfo().getFocesNum());
                        // Any non-zero type counts as unfollow. For example, a stored count of
                        // "12" becomes "11" and the label returns to "follow". A type of 0 makes
                        // it "13" and switches the label to "unfollow".
                        if(focesType!=0){
                            FocusType=0;
                            // This relabels the most recently opened popup. The post bean's
                            // isFoces is not changed, so a newly opened popup starts again from
                            // the bean's value.
                            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_addfocus));
                            cigarApplication.getUserInfo().setFocesNum((fnum - 1) + "");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_cancelfocussuccess), Toast.LENGTH_LONG).show();
                        }else if(focesType==0){
                            cigarApplication.getUserInfo().setFocesNum((fnum + 1) + "");
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.text_focussuccess), Toast.LENGTH_LONG).show();

                            tv_addfocus.setText(mContext.getResources().getString(R.string.dialog_cancelfocus));
                            FocusType=1;
                        }
                    }  else if (code == -1) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if (code == -3) {//不是有效登录者
                        String error=object.getString("error");
                        Toast.makeText(mContext,error, Toast.LENGTH_LONG).show();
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
                // On a failed request only the loading dialog closes. FocusType and the label keep
                // their values, so the same action can be retried.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

            }
        }, params);
    }
}
