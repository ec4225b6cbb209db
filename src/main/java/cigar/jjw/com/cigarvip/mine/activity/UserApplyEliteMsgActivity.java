/*
 * Loads the current user's applications of one type from the msg/queryEliteMsgApply endpoint and
 * lists them in a vertical RecyclerView. setRootView reads applyType from the launching intent,
 * shows the loading dialog, starts the request and then builds the adapter in initView over the
 * shared applyMsgList. The response callback swaps the parsed list into that adapter. The loading
 * dialog is dismissed first in both the success and the failure callback.
 */
package cigar.jjw.com.cigarvip.mine.activity;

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
import cigar.jjw.com.cigarvip.manager.bean.ApplyEliteMsgBean;
import cigar.jjw.com.cigarvip.mine.adapter.MyApplyMsgAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplyEliteMsgActivity extends BaseActivity {

    private RecyclerView recycle_aopplymsg;

    private CigarApplication cigarApplication;
    /**
     * Handed to the adapter in initView; onSuccess clears it and then points the field at the
     * freshly parsed list before calling replaceData.
     */
    private List<ApplyEliteMsgBean.ApplyEliteMsgInfo> applyMsgList;
    private Integer applyType;
    private MyApplyMsgAdapter myApplyMsgAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_apply_elite_msg);

        cigarApplication = (CigarApplication) getApplication();
        applyMsgList = new ArrayList<>();
        // A missing extra falls back to 0, the same value the elite row passes.
        applyType = getIntent().getIntExtra("applyType",0);

        LoadingDialog.LoadingShow(this);
        // The request is sent before initView creates myApplyMsgAdapter, and onSuccess calls
        // replaceData on it, so the adapter must exist by the time the response is handled.
        getMyEliteMsgApplyRequest(cigarApplication.getUserPkId(),applyType);

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_applyelite));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back){
            finish();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void initView(){
        recycle_aopplymsg = (RecyclerView) findViewById(R.id.recycle_aopplymsg);
        // The adapter starts on the still-empty applyMsgList and is filled later by replaceData.
        myApplyMsgAdapter = new MyApplyMsgAdapter(R.layout.item_applyelitemsg,applyMsgList,cigarApplication);
        recycle_aopplymsg.setAdapter(myApplyMsgAdapter);
        recycle_aopplymsg.addItemDecoration(new SpaceItemDecoration(10, 5, 10, 5));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycle_aopplymsg.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myApplyMsgAdapter.notifyDataSetChanged();
    }

    private void getMyEliteMsgApplyRequest(String upkId, Integer applyType){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));//用户pkid
        // applyType+"" turns the Integer into its decimal text, so 1 is sent as "1".
        params.add(new OkHttpUtils.Param("applyType",applyType+""));//申请类型，0-精华贴，1-微信好友
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryEliteMsgApply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----我的精华帖申请列表返回-----" + response);
                    int code = jsonObject.getInt("code");
                    // Codes handled: 0 renders the list. -1 and any unlisted code show the
                    // server's error text, or request_param_error when that text is empty. -3
                    // shows the error and calls LogoutAndLogin, and 1001 shows request_usernotin.
                    if (code == 0){
                        String data_s = jsonObject.getString("data");
                        // The data value is wrapped as the data field of a new object so Gson can
                        // map it onto ApplyEliteMsgBean; for example data [{...}] becomes
                        // {"data":[{...}]}, and getData() then returns that array as a list.
                        String newData = "{\"data\":" + data_s + "}";
                        Log.d("myFansList", "-----我的精华帖申请列表返回1-----" + newData);
                        ApplyEliteMsgBean applyEliteMsgBean = new Gson().fromJson(newData, ApplyEliteMsgBean.class);
                        // An empty list leaves the previous rows in place and only shows the 没有更多
                        // (no more) toast.
                        if ((applyEliteMsgBean.getData().size()) > 0){
                            applyMsgList.clear();
                            applyMsgList = applyEliteMsgBean.getData();
                            myApplyMsgAdapter.replaceData(applyMsgList);
                        }else{
                            Toast.makeText(UserApplyEliteMsgActivity.this, "没有更多", Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -1){
                        String message = jsonObject.getString("error");
                        if (message.isEmpty()){
                            Toast.makeText(UserApplyEliteMsgActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserApplyEliteMsgActivity.this,message,Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3){
                        String message = jsonObject.getString("error");
                        Toast.makeText(UserApplyEliteMsgActivity.this,message,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001){
                        Toast.makeText(UserApplyEliteMsgActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else{
                        String message = jsonObject.getString("error");
                        if (message.isEmpty()){
                            Toast.makeText(UserApplyEliteMsgActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserApplyEliteMsgActivity.this,message,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing code or error key lands here and shows the
                    // generic request_failed toast.
                    e.printStackTrace();
                    Toast.makeText(UserApplyEliteMsgActivity.this, getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures get the same request_failed toast as a parse error.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UserApplyEliteMsgActivity.this, getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

}
