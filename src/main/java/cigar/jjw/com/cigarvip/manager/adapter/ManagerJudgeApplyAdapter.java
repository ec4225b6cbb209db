/*
 * Shows one row per judge application with the applicant's nickname and round avatar, and gives an
 * approve-or-reject dialog on each row. convert binds a row: it shows the dispose panel only for
 * one user type, wires the dispose button to a confirmation dialog, and loads the avatar through
 * Glide unless the host Activity is destroyed. Approving shows the loading dialog and calls
 * disposeJudgeApplyRequest, whose callback closes it and reports the server result by toast.
 * Rejecting does not call the server here; it hands the applicant to JudgeRefuseActivity instead.
 */
package cigar.jjw.com.cigarvip.manager.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.manager.activity.JudgeRefuseActivity;
import cigar.jjw.com.cigarvip.manager.bean.ApplyJudgeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员对鉴赏家申请的处理适配器
 */
public class ManagerJudgeApplyAdapter extends BaseQuickAdapter<ApplyJudgeBean.ApplyJudgeInfo, BaseViewHolder> {
    /**
     * Shared application object that supplies the current user's type, pkId and token, and
     * LogoutAndLogin for code -3.
     */
    private CigarApplication cigarApplication;
    /**
     * Used only for its isDestroy check on mContext before each Glide load.
     */
    private BaseActivity baseActivity;

    /**
     * data is a raw List, but its elements must be ApplyJudgeInfo, because convert receives them
     * typed as that class.
     */
    public ManagerJudgeApplyAdapter(int layoutResId, List data, CigarApplication cigarApplication) {
        super(layoutResId, data);
        this.cigarApplication = cigarApplication;
        baseActivity = new BaseActivity();
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyJudgeBean.ApplyJudgeInfo item) {
        RelativeLayout relativeLayout = helper.getView(R.id.relate_manager);
        // Only a user type of exactly "4" gets the panel. Rows are recycled, so both branches set
        // visibility and a reused view never keeps the panel from an earlier bind. The listener is
        // replaced on every bind, so it captures the current row's item.
        if (cigarApplication.getUserInfo().getUserType().equals("4")) {
            relativeLayout.setVisibility(View.VISIBLE);
            //处理按钮
            helper.getView(R.id.btn_dispose).setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // The positive button approves on the spot, while the negative button only
                    // opens the refusal screen.
                    new AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("是否批准为鉴赏家？")
                            .setPositiveButton(mContext.getResources().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //处理为用户鉴赏家
                                    LoadingDialog.LoadingShow(mContext);
                                    // Approval always sends disposeType "0" with a null remark, so
                                    // no remark parameter is added. The applicant's cigarUser pkId
                                    // is the target, and the signed-in user's pkId is the
                                    // operator.
                                    disposeJudgeApplyRequest(item.getCigarUser().getPkId(), cigarApplication.getUserPkId(), "0", null);
                                }
                            }).setNegativeButton(mContext.getResources().getString(R.string.text_reject), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(mContext, JudgeRefuseActivity.class);
                            Gson gson = new Gson();
                            // The whole applicant is passed as a JSON string under "userData" so
                            // the refusal screen can rebuild it.
                            intent.putExtra("userData", gson.toJson(item.getCigarUser()));
                            mContext.startActivity(intent);
                        }
                    }).create().show();
                }
            });
        } else {
            //隐藏
            relativeLayout.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_name, item.getCigarUser().getNickName());
        // Falls back to the default head when picUrl is null, empty, or the literal text "picUrl".
        // The null test comes first, so equals is never called on null.
        if (item.getCigarUser().getPicUrl() == null || item.getCigarUser().getPicUrl().equals("picUrl") || item.getCigarUser().getPicUrl().equals("")) {
            // The cast requires mContext to be an Activity. Skipping the load when that Activity
            // is destroyed keeps Glide.with away from it, since Glide rejects destroyed
            // activities.
            if (!baseActivity.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon_defaulthead)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into((ImageView) helper.getView(R.id.img_head));
            }
        } else {
            if (!baseActivity.isDestroy((Activity) mContext)) {
                // The default head serves as the placeholder while the remote image loads, and
                // both paths crop the image to a circle.
                Glide.with(mContext).load(item.getCigarUser().getPicUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .placeholder(mContext.getResources().getDrawable(R.drawable.icon_defaulthead))).into((ImageView) helper.getView(R.id.img_head));
            }
        }
        // The time field is hidden on every row, whatever applyDate holds.
        helper.setVisible(R.id.tv_time, false);
    }

    /**
     * 对鉴赏家申请进行处理（接受、拒绝）
     */
    private void disposeJudgeApplyRequest(String upkId, String opkId, String disposeType, String remark) {
        OkHttpUtils.Param param1 = new OkHttpUtils.Param("upkId", upkId);
        OkHttpUtils.Param param2 = new OkHttpUtils.Param("opupkId", opkId);
        OkHttpUtils.Param param3 = new OkHttpUtils.Param("disposeType", disposeType);
        List<OkHttpUtils.Param> list_param = new ArrayList<>();
        list_param.add(param1);
        list_param.add(param2);
        list_param.add(param3);
        // Only disposeType "1" adds the remark parameter, so with "0" the remark argument is
        // ignored.
        if (disposeType.equals("1")) {
            OkHttpUtils.Param param4 = new OkHttpUtils.Param("remark", remark);
            list_param.add(param4);
        }
        // Posts with the current user's token. Code 0 means handled. Code -3 shows the error and
        // then logs out and back in. Code 1001 shows the user-not-in text. Code -1 and any other
        // code show the server's "error" text, or the param-error text when that is empty.
        // For code -1, getString throws JSONException if "error" is absent, and that is only
        // printed, so no toast appears.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "manager/disposeApplyJudge", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Closed before parsing, so the loading dialog also goes away when the JSON is
                // malformed and the catch only prints.
                LoadingDialog.LoadingDismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----处理返回-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, "处理成功！", Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = jsonObject.optString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.optString("error");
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
                // Network failure also closes the loading dialog and shows a short failure toast.
                // Neither callback changes the list data.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, list_param);
    }
}
