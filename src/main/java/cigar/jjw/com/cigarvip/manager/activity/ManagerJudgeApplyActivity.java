/*
 * Shows a manager the list of judge (connoisseur) applications and links to the list of all
 * judges. setRootView sets the layout, creates an empty list, shows the loading dialog, posts the
 * user's id with the token, and then builds the RecyclerView in initView. The callback dismisses
 * the dialog and branches on the numeric code. Code 0 parses the data array into beans and passes
 * them to the adapter through replaceData. The other codes show a toast, and -3 also calls
 * LogoutAndLogin. The title's right-hand text opens AllJudgeActivity.
 */
package cigar.jjw.com.cigarvip.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.manager.adapter.ManagerJudgeApplyAdapter;
import cigar.jjw.com.cigarvip.manager.bean.ApplyJudgeBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员管理  鉴赏家申请页
 */
public class ManagerJudgeApplyActivity extends BaseActivity {
    /**
     * Application object, read for the user's primary key id and token and passed to the adapter.
     */
    private CigarApplication cigarApplication;
    private RecyclerView recycle_applyjudge;
    /**
     * Begins empty and is handed to the adapter in initView; a successful response points this
     * field at the parsed list.
     */
    private List<ApplyJudgeBean.ApplyJudgeInfo> applyMsgList;
    private ManagerJudgeApplyAdapter myApplyJudgeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_manager_judge_apply);
        this.cigarApplication = (CigarApplication) getApplication();
        this.applyMsgList = new ArrayList<>();
        // Both callback paths dismiss this dialog, so it stays up only while the request is
        // pending.
        LoadingDialog.LoadingShow(this);
        // Started before initView, yet the callback calls replaceData on myApplyJudgeAdapter,
        // which initView assigns, so the adapter must be in place before a response arrives.
        getAllJudgeMsgApplyRequest(cigarApplication.getUserPkId());
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_judgeapply));
        setTitleBack(true,0);
        // The right-hand title text set here is the title_rightTv view that onClick checks to open
        // the list of all judges.
        setTitleRightText("全部鉴赏家");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_rightTv) {
            Intent intent_judgeapply = new Intent(this, AllJudgeActivity.class);
            startActivity(intent_judgeapply);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void initView() {
        recycle_applyjudge = (RecyclerView) findViewById(R.id.recycle_applyjudge);
        // Built on the still-empty list; rows show only after the callback's replaceData.
        myApplyJudgeAdapter = new ManagerJudgeApplyAdapter(R.layout.item_applyjudge, applyMsgList,cigarApplication);
        recycle_applyjudge.setAdapter(myApplyJudgeAdapter);
        recycle_applyjudge.addItemDecoration(new SpaceItemDecoration(10, 5, 10, 5));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycle_applyjudge.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);//设置为垂直布局，这也是默认的
        myApplyJudgeAdapter.notifyDataSetChanged();
    }

    /**
     * 获取全部鉴赏家申请列表
     */
    private void getAllJudgeMsgApplyRequest(String upkId) {
        List<OkHttpUtils.Param> paramList = new ArrayList<>();
        // Unlike the elite-post request, only upkId is sent, with no applyType.
        paramList.add(new OkHttpUtils.Param("upkId", upkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "manager/applyJudgeList", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Dismissed before the body is parsed, so a JSONException, which is only printed,
                // still leaves the dialog closed.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----全部鉴赏家申请列表返回-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String dataJson = jsonObject.getString("data");
                        // Wraps the data value so Gson can fill the bean's data field; for example
                        // a data value of [{"id":2}] becomes {"data":[{"id":2}]}.
                        String replaceData = "{" + "\"data\":" + dataJson + "}";
                        Log.d("myFansList", "-----全部鉴赏家申请列表返回1-----" + replaceData);
                        Gson gson = new Gson();
                        ApplyJudgeBean applyJudgeBean = gson.fromJson(replaceData, ApplyJudgeBean.class);
                        // A zero-length result keeps whatever rows are already shown and only
                        // shows a toast.
                        if (applyJudgeBean.getData().size() > 0) {
                            applyMsgList.clear();
                            applyMsgList = applyJudgeBean.getData();
                            myApplyJudgeAdapter.replaceData(applyMsgList);
                        } else {
                            Toast.makeText(ManagerJudgeApplyActivity.this, "没有更多", Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -1) {
                        String errorstring = jsonObject.getString("error");
                        if (errorstring.isEmpty()) {
                            Toast.makeText(ManagerJudgeApplyActivity.this, ManagerJudgeApplyActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManagerJudgeApplyActivity.this, errorstring, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String errorstring = jsonObject.getString("error");
                        Toast.makeText(ManagerJudgeApplyActivity.this, errorstring, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(ManagerJudgeApplyActivity.this, ManagerJudgeApplyActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errorstring = jsonObject.getString("error");
                        if (errorstring.isEmpty()) {
                            Toast.makeText(ManagerJudgeApplyActivity.this, ManagerJudgeApplyActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManagerJudgeApplyActivity.this, errorstring, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request leaves the list unchanged and shows a short request_failed
                // toast.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(ManagerJudgeApplyActivity.this, ManagerJudgeApplyActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
