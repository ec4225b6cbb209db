/*
 * Binds each elite-post or contribution application to a list row and lets managers approve it or
 * start a rejection. convert fills the row: the author's name and avatar, the creation time, the
 * post text, and a status line. It routes the text to a MyPostStyleUtils renderer based on markers
 * found in the content. The approve and reject buttons appear only when the signed-in user's type
 * is "4". Approving shows a confirm dialog, then calls disposeMsgApplyRequest, which posts to
 * manager/disposeMsgApply with the shared application's user key and token. Rejecting opens
 * ManagerRefuseActivity instead of sending a request from here.
 */
package cigar.jjw.com.cigarvip.mine.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.emotion.utils.SpanStringUtils;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.MyPostStyleUtils;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.manager.activity.ManagerRefuseActivity;
import cigar.jjw.com.cigarvip.manager.bean.ApplyEliteMsgBean;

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

public class MyApplyMsgAdapter extends BaseQuickAdapter<ApplyEliteMsgBean.ApplyEliteMsgInfo, BaseViewHolder>{
    /**
     * Read on every bind and every request for the current user's type, primary key and token, so
     * a change of login shows up on the next bind without rebuilding the adapter.
     */
    private CigarApplication cigarApplication;
    private BaseActivity baseActivity;
    private MyPostStyleUtils myPostStyleUtils;

    public MyApplyMsgAdapter(int layoutResId, List<ApplyEliteMsgBean.ApplyEliteMsgInfo> data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        // Used only to produce the textToMD5("cigar") marker that convert looks for when choosing
        // how to render a post.
        baseActivity = new BaseActivity();
        // One renderer is shared by all rows; each call is given the row's own TextView and tag
        // container, so no row state is kept inside it.
        myPostStyleUtils = new MyPostStyleUtils(this.cigarApplication,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ApplyEliteMsgBean.ApplyEliteMsgInfo item) {
        LinearLayout linearLayout = helper.getView(R.id.linear_likemyposttype);
        // Recycled holders still hold tag views added by ArticlePost for an earlier item, so the
        // container must be emptied before this item is rendered.
        linearLayout.removeAllViews();//清除item中标签
        RelativeLayout relateManagerLl = helper.getView(R.id.relate_manager);
        // The listener is set again on every bind so that it captures the current item rather than
        // the one the holder showed before. The else branch hides the strip so a recycled row from
        // a manager layout does not keep it.
        if(cigarApplication.getUserInfo().getUserType().equals("4")){
            relateManagerLl.setVisibility(View.VISIBLE);
            Button btnDispose = helper.getView(R.id.btn_dispose);
            btnDispose.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // An applyType of 0 gets the elite dialog and sends applyType 0. Any other
                    // value gets the contribution dialog, which always sends 1.
                    if(item.getApplyType().equals(0)){
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否批准为精华帖？")
                                .setPositiveButton(mContext.getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The loading dialog is dismissed in both
                                        // disposeMsgApplyRequest callbacks, so every approval path
                                        // closes it once the request ends.
                                        LoadingDialog.LoadingShow(mContext);
                                        // Approval sends disposeType "0" with a null remark; the
                                        // remark is only added to the request when disposeType is
                                        // "1".
                                        disposeMsgApplyRequest(cigarApplication.getUserPkId(),item.getMpkId(),"0",  null,0);
                                    }
                                })
                                .setNegativeButton(mContext.getResources().getString(R.string.text_reject), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Rejection sends nothing from this adapter. It passes the
                                        // message serialized with Gson and the raw applyType to
                                        // ManagerRefuseActivity, which collects the reason.
                                        Intent intent = new Intent(mContext, ManagerRefuseActivity.class);
                                        intent.putExtra("contentData", new Gson().toJson(item.getMsg()));
                                        intent.putExtra("applyType",item.getApplyType());
                                        mContext.startActivity(intent);
                                    }
                                })
                                .create().show();
                    }else {
                        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否通过投稿申请？")
                                .setPositiveButton(mContext.getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LoadingDialog.LoadingShow(mContext);
                                        // Same approval call as the elite branch, but with
                                        // applyType 1.
                                        disposeMsgApplyRequest(cigarApplication.getUserPkId(),item.getMpkId(),"0",  null,1);
                                    }
                                })
                                .setNegativeButton(mContext.getResources().getString(R.string.text_reject), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(mContext, ManagerRefuseActivity.class);
                                        intent.putExtra("contentData", new Gson().toJson(item.getMsg()));
                                        intent.putExtra("applyType",item.getApplyType());
                                        mContext.startActivity(intent);
                                    }
                                })
                                .create().show();
                    }
                }
            });
        }else {
            relateManagerLl.setVisibility(View.GONE);
        }
        //姓名
        helper.setText(R.id.tv_name, item.getCigarUser().getNickName());
        //头像
        if (item.getCigarUser().getPicUrl() != null && !item.getCigarUser().getPicUrl().equals("picUrl") && !item.getCigarUser().getPicUrl().equals("")) {
            // Glide is only called while the host activity is alive. The cast requires the
            // adapter's context to be an Activity.
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(item.getCigarUser().getPicUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)))
                        .into((ImageView) helper.getView(R.id.img_head));
            }
        } else {
            if (!BaseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext)
                        .load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.img_head));
            }
        }
        //申请时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
        // The format pattern is read from resources on each bind. getCreateDate is passed straight
        // to format, which accepts a Date or a millisecond Number.
        helper.setText(R.id.tv_time,simpleDateFormat.format(item.getCreateDate()));
        TextView textView = helper.getView(R.id.tv_word);
        String contents = item.getMsg().getContent();
        // Content may arrive with a literal backslash followed by n. These pairs become real line
        // breaks before any renderer sees the text.
        if(contents.contains("\\n")){
            contents = contents.replace("\\n", "\n");
        }
        // Only the first matching branch runs, so order decides the style. For example, "[smile]
        // see #topic" takes the emoji branch and its hashtag is never styled. A post with msgType
        // "1" or the publish-essay text takes the article branch whatever markers it holds.
        if (item.getMsg().getMsgType().equals("1") || contents.contains(mContext.getResources().getString(R.string.text_publisheasay))) {//精华文本帖
            myPostStyleUtils.ArticlePost(contents,mContext,textView,linearLayout,item.getMsg(),cigarApplication);
        } else if (contents.contains("[")) {//带表情的文本
            myPostStyleUtils.onlyTextPostHasEmoj(contents,mContext,textView);
        } else if (contents.contains(baseActivity.textToMD5("cigar"))){//有@的文本
            myPostStyleUtils.onlyTextPostHasAite(contents,mContext,textView);
        }else if(contents.contains("#")){//有#话题分享的文本
            textView.setText(myPostStyleUtils.readShareContent(contents, mContext, textView));
        }  else if(!contents.contains("[")) {//普通帖子
            // Plain text still goes through SpanStringUtils with the classic emotion set, so it
            // gets the same span handling as the other branches.
            StringBuilder stringBuilder = new StringBuilder(contents);
            textView.setText(SpanStringUtils.getEmotionContent(EmotionUtils.EMOTION_CLASSIC_TYPE, mContext,textView,stringBuilder.toString()));
        }
        //处理状态
        TextView textViewStatus = helper.getView(R.id.tv_applystatus);
        // Elite requests read getStatus and contribution requests read getWechatStatus. For both,
        // 0 means pending, 1 means approved, and any other value means rejected with the remark.
        // Apply types other than 0 and 1 show an empty status text.
        if(item.getApplyType().equals(0)){
            if(item.getStatus() == 0){
                textViewStatus.setText("处理中");
            }else if(item.getStatus() == 1){
                textViewStatus.setText("已通过");
            }else{
                // The remark is stringified and any "[]" pairs are removed. A remark of exactly
                // "[]" therefore shows the rejected label with nothing after the comma.
                String reson = item.getRemark().toString();
                if(reson.contains("[]")){
                    reson = reson.replace("[]","");
                }
                textViewStatus.setText("未通过，"+reson);
            }
        }else if(item.getApplyType().equals(1)){
            if(item.getWechatStatus() == 0){
                textViewStatus.setText("处理中");
            }else if(item.getWechatStatus() == 1){
                textViewStatus.setText("已通过");
            }else{
                String reson = item.getRemark().toString();
                if(reson.contains("[]")){
                    reson = reson.replace("[]","");
                }
                textViewStatus.setText("未通过，"+reson);
            }
        }else{
            textViewStatus.setText("");
        }
    }

    //处理申请
    private void disposeMsgApplyRequest(String upkId, String mpkId, String disposeType, String remark, Integer applyType ){
        // Parameters go out as form fields in this order. applyType is sent as its decimal string,
        // so 1 becomes "1".
        List<OkHttpUtils.Param> params = new ArrayList();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("mpkId", mpkId));
        params.add(new OkHttpUtils.Param("disposeType", disposeType));
        params.add(new OkHttpUtils.Param("applyType", applyType+""));
        if(disposeType.equals("1")){//拒绝--传递理由
            params.add(new OkHttpUtils.Param("remark", remark));
        }
        // The call posts to the shared base URL plus manager/disposeMsgApply, with the current
        // user token passed separately from the form parameters.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "manager/disposeMsgApply",
                cigarApplication.getUserToken(),new OkHttpUtils.ResultCallback<String>(){
                    @Override
                    public void onSuccess(String response) {
                        // The loading dialog is dismissed before parsing, so it closes even if the
                        // body is not valid JSON.
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject jb = new JSONObject(response);
                            Log.d("myFansList", "-----处理返回-----" + response);
                            // Code 0 means success. Code -1 means bad parameters, and 1001 means
                            // an account problem. Code -3 shows the server's error text and then
                            // logs out and back in. Any other code shows the server's error, or
                            // the bad-parameter text if that error is empty.
                            int code = jb.getInt("code");
                            if (code == 0) {
                                Toast.makeText(mContext, "处理成功！", Toast.LENGTH_LONG).show();
                            } else if (code == -1) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }
                            else if (code == -3) {
                                // getString throws JSONException when "error" is missing. The
                                // catch below then only prints the trace, and no toast appears.
                                String error = jb.getString("error");
                                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {//账号异常
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error  = jb.getString("error");
                                if(error.isEmpty()){
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On transport failure the dialog is closed and a short generic toast is
                        // shown. No retry is made.
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                },params);
    }

}
