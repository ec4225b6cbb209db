/*
 * Binds cigar records into list rows and handles the actions each row offers. Each bind loads the
 * logo and picture through Glide and fills the name, score, rating and type-specific fields. When
 * the adapter runs inside the search screen with a non-empty query, the names are drawn
 * highlighted. Each bind also rebuilds a share / comment / score action bar, and every action
 * first checks that the user is logged in. Scoring opens a bottom popup whose send button posts
 * the grade. On success the request updates the item, refreshes the list and, if the popup's
 * checkbox was ticked, posts a second share request. The popup views and the score label live in
 * fields that the latest bind or popup overwrites, so the callbacks work on those latest
 * instances.
 */
package cigar.jjw.com.cigarvip.cigar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.DensityUtils;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotCigarInfoListAdapter  extends BaseQuickAdapter<CigarDetailsInfoBean.CigarDetails, BaseViewHolder> {
    /**
     * Application object used for the login check, the user id, the request token and the forced
     * logout on auth errors.
     */
    private CigarApplication cigarApplication;
    /**
     * Search screen that supplies the query, the highlighter and the share target; may be null,
     * and every use checks for that.
     */
    private MainSearchAllActivity mainSearchAllActivity;

    public HotCigarInfoListAdapter(int layoutResId, List<CigarDetailsInfoBean.CigarDetails> data, CigarApplication mCigarApplication, MainSearchAllActivity mSearchAllActivity) {
        super(layoutResId, data);
        cigarApplication = mCigarApplication;
        mainSearchAllActivity = mSearchAllActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CigarDetailsInfoBean.CigarDetails item) {

        // Glide throws when asked to load for a destroyed activity, so the load is skipped after
        // destruction; the cast requires the adapter's context to be an Activity.
        if (!BaseActivity.isDestroy((Activity) mContext)) {
            Glide.with(mContext)
                    .load(item.getLogoUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside()).placeholder(R.drawable.cigarlogo_holder).error(R.drawable.cigarlogo_holder))
                    .into((ImageView)helper.getView(R.id.img_cigarlogo));
        }

        // The highlighted form is used only with a live search screen and a non-empty query;
        // otherwise the plain name is set, which also clears highlighting left on a recycled row.
        if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0){
            helper.setText(R.id.tv_cigarname,mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),item.getNickName()));
        }else {
            helper.setText(R.id.tv_cigarname,item.getNickName());

        }
        // Same rule as the short name, applied to the formal name.
        if (mainSearchAllActivity != null && mainSearchAllActivity.isInSearchActivity() && mainSearchAllActivity.getSearchStr() != null && mainSearchAllActivity.getSearchStr().length() > 0){
            helper.setText(R.id.tv_cigarformalname,mainSearchAllActivity.getMCharacterParser().getColoredGroupName(mainSearchAllActivity.getSearchStr(),item.getGuanName()));
        }else {
            helper.setText(R.id.tv_cigarformalname,item.getGuanName());

        }

        // The score view is stored in a field on every bind, so afterwards the field holds the
        // view of the row bound most recently.
        tv_cigardetailscore = helper.getView(R.id.tv_cigardetailscore);
        // Cuts the grade to one digit after the point without rounding: "4.56" gives indexOf 1,
        // end 3, so "4.5". The value must contain a point followed by at least one digit, or
        // substring throws.
        String gradeNum = item.getGradeNum().substring(0,(item.getGradeNum().indexOf(".")+2));
        tv_cigardetailscore.setText(gradeNum);

        RatingBar starBar = helper.getView(R.id.scale_ratingBar);
        starBar.setIsIndicator(true);
        // The star bar gets the full, uncut grade parsed as a float, so "4.56" shows 4.56 stars
        // while the label reads "4.5"; a non-numeric grade makes the parse throw.
        starBar.setRating(new Float(item.getGradeNum()));

        String cigarType = item.getCigarType();
        LinearLayout linear_normalcigar = (LinearLayout) helper.getView(R.id.linear_normalcigar);
        LinearLayout linear_editionscigar = (LinearLayout)helper.getView(R.id.linear_editionscigar);
        // Type "0" shows the normal block with origin and a "-" price. Any other type shows the
        // edition block with year and publish address. Within that block, "1" hides the address
        // row, "2" shows it, and other values leave its visibility as the recycled view had it.
        if (cigarType.equals("0")){
            linear_normalcigar.setVisibility(View.VISIBLE);
            linear_editionscigar.setVisibility(View.GONE);

            helper.setText(R.id.tv_cigarPlace,item.getProduceAddress());
            helper.setText(R.id.tv_cigarPrice,"-");
        }else{
            linear_normalcigar.setVisibility(View.GONE);
            linear_editionscigar.setVisibility(View.VISIBLE);

            LinearLayout linear_publishaddress = (LinearLayout)helper.getView(R.id.linear_publishaddress);
            if (cigarType.equals("1")){
                linear_publishaddress.setVisibility(View.GONE);
            }else if (cigarType.equals("2")){
                linear_publishaddress.setVisibility(View.VISIBLE);
            }
            // Concatenating with "" turns the year into text whatever its stored type.
            helper.setText(R.id.tv_cigarpublishyear,""+item.getPublishYear());
            helper.setText(R.id.tv_cigarpublishaddress,item.getPublishAddress());
        }
        helper.setText(R.id.tv_cigarLength,item.getLongSize());
        helper.setText(R.id.tv_cigarAspect,item.getRoundSize());

        ImageView img_cigarpicture = (ImageView)helper.getView(R.id.img_cigarPicture);
        if (!BaseActivity.isDestroy((Activity) mContext)) {
            Glide.with(mContext)
                    .load(item.getPicUrl())
                    .apply(RequestOptions.bitmapTransform(new FitCenter()).placeholder(R.drawable.cigar_loading).error(R.drawable.cigar_empty))
                    .into(img_cigarpicture);
        }

        // A new listener is set on each bind, so a recycled view always opens the picture of the
        // item it currently shows.
        img_cigarpicture.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    String[] mPictureUrlArr = new String[1];
                    mPictureUrlArr[0] = item.getPicUrl();

                    // The viewer receives the thumbnail's measured on-screen size together with a
                    // one-element URL array, starting at index 0.
                    MainBigPictureImageSize bigPictureImageSize = new MainBigPictureImageSize(v.getMeasuredWidth(),v.getMeasuredHeight());
                    new MainPageBigPictureActivity(mContext,null,mPictureUrlArr,"",0,bigPictureImageSize);
                }else {
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                }
            }
        });

        LinearLayout linear_cigarbottom = (LinearLayout) helper.getView(R.id.linear_cigarbottom);
        // Recycled rows still hold the action bar added on their previous bind; clearing first
        // keeps exactly one bar per row instead of stacking them.
        linear_cigarbottom.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取要填充的布局
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_operation, null);
        layout.setLayoutParams(layoutParams);
        linear_cigarbottom.addView(layout);

        TextView textView_transpond = (TextView) layout.findViewById(R.id.tv_mainpage_transpond);
        //转发
        textView_transpond.setText(mContext.getResources().getString(R.string.dialog_share));
        Drawable drawableTranspond = mContext.getResources().getDrawable(R.drawable.icon_transpond);
        // setCompoundDrawables uses the drawable's own bounds, so a 22dp square is set first;
        // without bounds the icon would not be drawn. The padding of 10 is in raw pixels.
        drawableTranspond.setBounds(0,0, DensityUtils.dp2px(mContext,22), DensityUtils.dp2px(mContext,22));
        textView_transpond.setCompoundDrawablePadding(10);
        textView_transpond.setCompoundDrawables(drawableTranspond,null,null,null);


        TextView textView_comment = (TextView) layout.findViewById(R.id.tv_mainpage_comment);
        //评论
        Drawable drawableComment = mContext.getResources().getDrawable(R.drawable.icon_comment);
        drawableComment.setBounds(0,0, DensityUtils.dp2px(mContext,22), DensityUtils.dp2px(mContext,22));
        textView_comment.setCompoundDrawablePadding(10);
        textView_comment.setCompoundDrawables(drawableComment,null,null,null);


        TextView textView_like = (TextView) layout.findViewById(R.id.tv_mainpage_like);
        textView_like.setText(mContext.getResources().getString(R.string.dialog_addscoretocigar));
        Drawable drawableScore = mContext.getResources().getDrawable(R.drawable.icon_score);
        drawableScore.setBounds(0,0, DensityUtils.dp2px(mContext,22), DensityUtils.dp2px(mContext,22));
        textView_like.setCompoundDrawablePadding(10);
        textView_like.setCompoundDrawables(drawableScore,null,null,null);
        // Opens the scoring popup for this row's item; the popup replaces the shared popup fields.
        textView_like.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (cigarApplication.getIsLogin()) {
                    showCommentPoputWindow(item);
                }else{
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                }
            }
        });


        //转发

        textView_transpond.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The item is serialized to JSON and handed to the search screen before the share
                // dialog opens. Without a search screen nothing happens after the login check.
                if (cigarApplication.getIsLogin()) {
                    Gson gson = new Gson();
                    String datacigarStr = gson.toJson(item);
                    if (mainSearchAllActivity != null) {
                        mainSearchAllActivity.setCigarData(datacigarStr);
                        SharePopDialog sharePopDialog = new SharePopDialog(mainSearchAllActivity.getActivity(),0, SharePopDialog.ShareSearchCigar);
                        sharePopDialog.showDialog((Activity) mContext);
                    }
                }else{
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();

                }

            }
        });
        //评论
        textView_comment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Opens the detail screen with the record id, the full record as JSON and its
                // type, so the detail screen can render without refetching.
                if (cigarApplication.getIsLogin()) {
                    Intent intent_tocigardetails = new Intent(mContext, CigarDetail1Activity.class);
                    intent_tocigardetails.putExtra("cpkId", item.getPkId());
                    Gson gson = new Gson();
                    String dataStr = gson.toJson(item);
                    intent_tocigardetails.putExtra("cigarDetails", dataStr);
                    intent_tocigardetails.putExtra("cigarType", item.getCigarType());
                    mContext.startActivity(intent_tocigardetails);
                }else{
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.text_pleaselogin),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Popup and its views are fields because the send callback and the request callbacks read them
     * after this method returns; each new popup overwrites them.
     */
    private PopupWindow mCommentPopWindow;
    private RatingBar mRatingBar;
    private TextView tv_scoretocigar;
    /**
     * Checked state decides whether a successful score is also posted as a share message.
     */
    private CheckBox cigarscore_sharetomainpage;
    /**
     * Builds a fresh popup for one item on every call; the item is captured for the send button
     * and passed on to the request.
     */
    public void showCommentPoputWindow(final CigarDetailsInfoBean.CigarDetails item) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_popurwindowscigarscore, null);
        mCommentPopWindow = new PopupWindow(layout);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        // The popup spans the full width and a third of the height, for example 1080x1920 pixels
        // gives 1080x640.
        mCommentPopWindow.setWidth(deviceWidth);// 设置mCommentPopWindow的宽
        mCommentPopWindow.setHeight(deviceHeight/3);// 设置mCommentPopWindow的高
        // A background lets the popup react to outside touches and back presses on older platform
        // versions.
        mCommentPopWindow.setBackgroundDrawable(new BitmapDrawable());// 设置mCommentPopWindow的背景图片
        // Resize mode plus input-needed mode let the keyboard push the popup up instead of
        // covering the comment field.
        mCommentPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 键盘弹起时调整布局
        mCommentPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mCommentPopWindow.setTouchable(true);// 设置可触摸
        mCommentPopWindow.setOutsideTouchable(true);// 设置点击其他地方是否能够自动隐藏
        mCommentPopWindow.setFocusable(true);// 获取焦点并且可以点击事件
        // 点击mCommentPopWindow外部时mCommentPopWindow消失
        mCommentPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mCommentPopWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        mRatingBar = (RatingBar) layout.findViewById(R.id.ratingBar_addcigarscore);
        // A 0.1 step allows fractional scores such as 3.7 rather than whole or half stars.
        mRatingBar.setStepSize(0.1f);
        // The bar is prefilled with the user's own earlier score, and the numeric label appears
        // only when that score is above zero.
        mRatingBar.setRating(new Float(item.getSelfGradeNum()));
        tv_scoretocigar = (TextView) layout.findViewById(R.id.tv_scoretocigar);
        tv_scoretocigar.setVisibility(View.GONE);
        if (new Float(item.getSelfGradeNum()) > 0){
            tv_scoretocigar.setVisibility(View.VISIBLE);
            tv_scoretocigar.setText(""+mRatingBar.getRating());
        }
        // Fires for both user and programmatic changes, so the label always mirrors the bar once
        // anything moves it.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                tv_scoretocigar.setVisibility(View.VISIBLE);
                tv_scoretocigar.setText(""+mRatingBar.getRating());

            }
        });
        cigarscore_sharetomainpage = (CheckBox)layout.findViewById(R.id.cigarscore_sharetomainpage);
        EditText et_content = (EditText)layout.findViewById(R.id.et_commentcontent);
        Button btn_send = (Button) layout.findViewById(R.id.btn_addscoretocigar);
        btn_send.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The popup closes and the loading dialog shows before the request. The grade is
                // read at click time as text, for example "3.7", and the request callbacks dismiss
                // the dialog.
                mCommentPopWindow.dismiss();
                LoadingDialog.LoadingShow(mContext);
                upDateScoreforCogar(""+mRatingBar.getRating(),item.getPkId(),cigarApplication.getUserPkId(),item);
            }
        });
        // A freshly inflated view serves as the placement parent, with bottom gravity and zero
        // offsets putting the popup at the bottom edge.
        View page = LayoutInflater.from(mContext).inflate(R.layout.activity_post_content, null);
        // 设置mCommentPopWindow显示的位置
        mCommentPopWindow.showAtLocation(page, Gravity.BOTTOM, 0, 0);

    }


    private TextView tv_cigardetailscore;
    /**
     * Posts the user's grade for one cigar, then reacts to the response's numeric code. The
     * loading dialog is dismissed first in both callbacks, so it closes even when parsing fails.
     */
    private void upDateScoreforCogar(final String gradeNum, String cpkId, String upkId, final CigarDetailsInfoBean.CigarDetails item){
        final List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("gradeNum",gradeNum));
        params.add(new OkHttpUtils.Param("cpkId",cpkId));
        params.add(new OkHttpUtils.Param("upkId",upkId));
        // The endpoint path is appended to the shared base URL, and the user's token is sent with
        // the form params.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/gradeCigar", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();

                try{
                    // A response without a "code" field or with malformed JSON falls to the catch
                    // below, which only prints the trace and shows no message.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == 0){
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.text_addscoretocigarsuccess),Toast.LENGTH_LONG).show();
                        // Code 0 carries a data object whose "gradeNum" is the new average grade,
                        // which replaces the item's grade; the user's own grade is stored as sent.
                        String data = jsonObject.getString("data");
                        JSONObject jsonObjectdata = new JSONObject(data);
                        item.setGradeNum(jsonObjectdata.getString("gradeNum"));
                        item.setSelfGradeNum(gradeNum);
                        // The label gets the average-score prefix and the untruncated average, and
                        // the popup bar, already dismissed, is set to the average, not the user's
                        // grade.
                        tv_cigardetailscore.setText(mContext.getResources().getString(R.string.text_averagescore) + item.getGradeNum());
                        mRatingBar.setRating(new Float(item.getGradeNum()));

                        // Rebinding makes convert redraw rows from the updated item, so the
                        // visible score and stars take the new average in convert's format.
                        notifyDataSetChanged();
                        // When sharing was ticked, the content is the share text joined to the
                        // grade with "&", for example "...&3.7". The loading dialog is shown again
                        // for the second request, whose callbacks dismiss it.
                        if (cigarscore_sharetomainpage.isChecked()){

                            String upkId = cigarApplication.getUserPkId();
                            String cpkId = item.getPkId();
                            String content = mContext.getResources().getString(R.string.text_addscoreshare) + "&" + gradeNum;
                            LoadingDialog.LoadingShow(mContext);
                            TranSpondCigarScoreRequest(upkId,cpkId,content,"","");
                        }
                    }else if(code == -1){//必填项为空
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        }
                    }else if(code == -3){//验证失败
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code == 1001){//用户不存在
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else if(code == 1015){//账户被冻结
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(mContext,"该账号已被冻结",Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }else{
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e){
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
    /**
     * Posts a share message tied to a cigar. The user id, cigar id and content are always sent.
     * Image URLs and related-user ids are added only when non-empty, and the sole caller passes
     * empty strings for both, so only three params go out.
     */
    private void TranSpondCigarScoreRequest(String upkId,String cpkId,String content,String netUrls,String relateUserPkIds){
        final List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        params.add(new OkHttpUtils.Param("cpkId",cpkId));
        params.add(new OkHttpUtils.Param("content",content));
        if (!netUrls.equals("")) {
            params.add(new OkHttpUtils.Param("netUrls", netUrls));
        }
        if(!relateUserPkIds.equals("")){
            params.add(new OkHttpUtils.Param("relateUserPkIds",relateUserPkIds));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/trunCigarMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Success needs no further action beyond the dialog dismissal already done.
                    if(code == 0){

                    }else if(code == -1){//必填项为空
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        }
                    }else if(code == -3){//验证失败
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code == 1001){//用户不存在
                        Toast.makeText(mContext,mContext.getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else if(code == 1015){//账户被冻结
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(mContext,"该账号已被冻结",Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        }
                        cigarApplication.LogoutAndLogin();
                    }else{
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(mContext,error,Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e){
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
