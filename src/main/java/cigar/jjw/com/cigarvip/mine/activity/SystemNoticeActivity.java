/*
 * Lists the user's system notices and opens the detail screen for a tapped one. setRootView
 * creates the empty myNoticesList and runs initView, which shows a loading dialog, posts upkId to
 * notice/queryMyNotice and binds a MyInformAdapter to that list. A successful reply refills
 * myNoticesList in place and hands it to the adapter. Other status codes show a toast, and -3 also
 * logs the user out and back in. A tap passes the notice's pkId to SystemNoticeDetailActivity as
 * "npkId".
 */
package cigar.jjw.com.cigarvip.mine.activity;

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
import cigar.jjw.com.cigarvip.mine.adapter.MyInformAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyInformBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName SystemNoticeActivity
 * @Description 系统通知列表
 */
public class SystemNoticeActivity extends BaseActivity {
    private RecyclerView recycle_mynotice;
    private MyInformAdapter myInformAdapter;
    /**
     * Shared by the adapter and the click handler. It is refilled in place rather than replaced,
     * so click positions keep indexing the notices that are shown.
     */
    private List<MyInformBean.InformInfo> myNoticesList;
    private CigarApplication cigarApplication;
    private MyInformBean informBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_system_notice);
        cigarApplication=(CigarApplication)getApplication();
        // Created before initView so the adapter is built on a non-null list.
        myNoticesList = new ArrayList<>();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_notice));
        setTitleBack(true,0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.title_back) {
            finish();
        }
    }

    public void initView() {
        // The request is sent before the adapter is created, so the reply handler relies on
        // arriving after initView returns.
        LoadingDialog.LoadingShow(this);
        getMyNoticeRequest();
        recycle_mynotice=findViewById(R.id.recycle_mynotice);
        myInformAdapter = new MyInformAdapter(R.layout.item_myinform, myNoticesList);
        recycle_mynotice.setAdapter(myInformAdapter);
        //设置item间距
        recycle_mynotice.addItemDecoration(new SpaceItemDecoration(0, 0, 10, 0));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycle_mynotice.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        myInformAdapter.notifyDataSetChanged();

        myInformAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SystemNoticeActivity.this, SystemNoticeDetailActivity.class);//通知详情页面
                // The pkId is read from myNoticesList, which holds the same notices the adapter
                // was last given.
                intent.putExtra("npkId", myNoticesList.get(position).getPkId());
                startActivity(intent);
            }
        });


    }


//---------------------------接口请求----------------------------------//
    //---------------------我的通知列表--------------------
    private void getMyNoticeRequest() {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "notice/queryMyNotice"
                , cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        Log.d("SystemNotice","------我的通知列表-----"+response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int statusCode = object.getInt("code");
                            if (statusCode == 0) {
                                // Wraps the data value in a {"data": ...} object so Gson can fill
                                // MyInformBean, whose getData returns the notices.
                                String res ="{\"data\":"+ object.getString("data")+"}";
                                informBean = new Gson().fromJson(res, MyInformBean.class);
                                // clear and addAll keep the same list object that the click
                                // handler reads.
                                myNoticesList.clear();
                                myNoticesList.addAll(informBean.getData());
                                myInformAdapter.replaceData(myNoticesList);   //刷新适配器数据
                            } else if (statusCode == -1) {
                                Toast.makeText(SystemNoticeActivity.this
                                        , getResources().getString(R.string.request_param_error)
                                        , Toast.LENGTH_LONG).show();
                            } else if (statusCode == -3) {
                                String msg = object.getString("error");
                                Toast.makeText(SystemNoticeActivity.this, msg, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            }else if (statusCode == 1001) {//用户不存在
                                Toast.makeText(SystemNoticeActivity.this
                                        , getResources().getString(R.string.request_usernotin)
                                        , Toast.LENGTH_LONG).show();
                            } else {
                                // getString throws JSONException when "error" is absent. The catch
                                // then shows the request-failed toast.
                                String msg = object.getString("error");
                                if (msg.isEmpty()) {
                                    Toast.makeText(SystemNoticeActivity.this
                                            , getResources().getString(R.string.request_param_error)
                                            , Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SystemNoticeActivity.this
                                            , msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On this screen, a malformed reply or an absent "error" field also
                            // shows the request-failed toast.
                            Toast.makeText(SystemNoticeActivity.this
                                    , getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure only closes the dialog and shows a toast; the list
                        // keeps what it had.
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(SystemNoticeActivity.this
                                , getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }
}
