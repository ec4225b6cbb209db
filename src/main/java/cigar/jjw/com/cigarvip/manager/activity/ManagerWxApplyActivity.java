/*
 * Fetches the manager's WeChat-ID applications with status "0" from manager/queryAllWeChatMsgApply
 * and shows them in a vertical RecyclerView through MyApplyMsgAdapter. setRootView creates the
 * empty list, opens the loading dialog, starts the request and then calls initView, which builds
 * the adapter around that list. The request callback writes into the adapter that initView
 * assigns, replacing its data when the server returns at least one entry.
 */
package cigar.jjw.com.cigarvip.manager.activity;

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

public class ManagerWxApplyActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    private RecyclerView recycle_aopplymsg;
    private MyApplyMsgAdapter myApplyMsgAdapter;
    /**
     * The list is handed to the adapter when the adapter is built. After a non-empty reply, the
     * field points to the list parsed from the server, and that list is also passed to
     * replaceData.
     */
    private List<ApplyEliteMsgBean.ApplyEliteMsgInfo> applyMsgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_manager_wx_apply);
        cigarApplication=(CigarApplication)getApplication();
        // The list must exist before initView passes it to the adapter constructor.
        applyMsgList=new ArrayList<>();
        // The dialog opened here is closed in both the success callback and the failure callback.
        LoadingDialog.LoadingShow(this);
        getAllWeChatMsgApplyRequest(cigarApplication.getUserPkId());
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_applyforwechat));
        setTitleBack(true,0);

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            finish();
        }
    }

    /**
     * Coming back to this screen does not reload the list; it only delegates to the superclass.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The list is still empty at this point, so the RecyclerView first shows no rows until the
     * request replaces the data.
     */
    public void initView(){
        recycle_aopplymsg=(RecyclerView)findViewById(R.id.recycle_aopplymsg);
        myApplyMsgAdapter=new MyApplyMsgAdapter(R.layout.item_applyelitemsg,applyMsgList,cigarApplication);
        recycle_aopplymsg.setAdapter(myApplyMsgAdapter);
        recycle_aopplymsg.addItemDecoration(new SpaceItemDecoration(10,5,10,5));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(ManagerWxApplyActivity.this);
        recycle_aopplymsg.setLayoutManager(linearLayoutManager);
        // The orientation is set on the manager after it is attached. Vertical is also the
        // LinearLayoutManager default.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myApplyMsgAdapter.notifyDataSetChanged();


    }
    /**
     * getAllWeChatMsgApplyRequest 查询微信号申请
     * @param userPkId
     */
    private void getAllWeChatMsgApplyRequest(String userPkId) {
        // Both values are sent as strings, and the status filter is fixed at "0".
        List<OkHttpUtils.Param>paramList=new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId",userPkId));
        paramList.add(new OkHttpUtils.Param("wxStatus","0"));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "manager/queryAllWeChatMsgApply", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {//逻辑成功
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject responseObj=new JSONObject(response);
                    Log.d("myFansList","-----全部精华帖申请列表返回-----"+response);
                    int code=responseObj.getInt("code");
                    if(code==0){
                        // The "data" value is wrapped in an object so that Gson can map it to the
                        // bean's data field. For a data array [{...}] the wrapped string is
                        // {"data":[{...}]}.
                        String applyArray="{\"data\":"+responseObj.getString("data")+"}";
                        Log.d("myFansList","-----全部精华帖申请列表返回1-----"+applyArray);
                        ApplyEliteMsgBean applyEliteMsgBean=new Gson().fromJson(applyArray,ApplyEliteMsgBean.class);
                        // An empty result keeps whatever the adapter already shows and only shows
                        // the "no more" toast.
                        if(applyEliteMsgBean.getData().size()>0){
                            // Clearing empties the old list object, and the field is then
                            // reassigned to the parsed list, which replaceData receives.
                            applyMsgList.clear();
                            applyMsgList=applyEliteMsgBean.getData();
                            myApplyMsgAdapter.replaceData(applyMsgList);
                        }else {
                            Toast.makeText(ManagerWxApplyActivity.this,"没有更多", Toast.LENGTH_LONG).show();
                        }

                    }else if(code==-1){//参数有误
                        String errMsg=responseObj.getString("error");
                        if (errMsg.isEmpty()) {
                            Toast.makeText(ManagerWxApplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManagerWxApplyActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {//token 过期或错误，请重新登录
                        String errMsg = responseObj.getString("error");
                        Toast.makeText(ManagerWxApplyActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//非法操作，不在用户所在群
                        Toast.makeText(ManagerWxApplyActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errMsg = responseObj.getString("error");
                        if (errMsg.isEmpty()) {
                            Toast.makeText(ManagerWxApplyActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ManagerWxApplyActivity.this, errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {//逻辑请求失败
                LoadingDialog.LoadingDismiss();
                Toast.makeText(ManagerWxApplyActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
