/*
 * Shows the signed-in user's points balance and a paged list of points records, with
 * pull-to-refresh and load-more. setRootView builds the views and then sends the first request for
 * page 0 behind a loading dialog. The refresh and load-more listeners set loadType and call the
 * same request method, passing the refresh layout. Each code 0 reply replaces myIntegral and calls
 * initData, which uses loadType to replace or append to myIntegralList and then advances page.
 * loadType, page and myIntegral are shared by the listeners, the callback and initData, so
 * loadType and page must be set before each request is sent.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.adapter.MyIntegralListAdapter;
import cigar.jjw.com.cigarvip.mine.bean.IntegralBean;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//我的积分界面
public class MyIntegralActivity extends BaseActivity {

    private  RecyclerView recycler_myintrgral;
    private MyIntegralListAdapter myIntegralAdapter;
    /**
     * Backing list given to the adapter. initData clears or appends to it and then passes it back
     * through replaceData, so rows on screen follow this list.
     */
    private List<IntegralBean.IntegralItem> myIntegralList;
    /**
     * Holds the latest parsed reply and is replaced on every code 0 response. initData reads it
     * only after such a reply has set it.
     */
    private IntegralBean myIntegral;
    private CigarApplication cigarApplication;
    private LinearLayout linear_jifenshop;
    private TextView tv_myintegralnum;
    /**
     * Set to "ONREFRESH" or "ONLOADMORE" just before each request, and read by initData to choose
     * between replacing and appending. Any other value skips the list update, but page still
     * advances when the reply has items.
     */
    private String loadType="";
    /**
     * Zero-based page number sent with each request. Refresh resets it to 0, and initData advances
     * it after a code 0 response that has items; an empty page leaves it as it is.
     */
    private int page=0;
    /**
     * Number of records asked for per request, sent as the size parameter.
     */
    private int size=10;
    private SmartRefreshLayout swip_myintrgral;
    /**
     * User key read once in setRootView and reused by the refresh and load-more requests.
     */
    private String upkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_integral);
        cigarApplication=(CigarApplication)getApplication();
        myIntegralList=new ArrayList<>();

        myIntegral=new IntegralBean();
        // Views, listeners and the adapter must exist before the first reply arrives, because
        // initData writes to the adapter.
        initView();
        upkId=cigarApplication.getUserPkId();
        // The first load is treated as a refresh: page 0, and an empty reply shows the no-new-data
        // toast.
        loadType="ONREFRESH";
        page=0;
        LoadingDialog.LoadingShow(this);
        // Passing null as the layout makes the callback dismiss the loading dialog instead of
        // finishing a swipe animation.
        getUserIntegralRequest(cigarApplication.getUserPkId(),null);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myintegral));
        setTitleBack(true,0);
        setTitleRightText(getResources().getString(R.string.text_integralcontent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.title_rightTv:
                // Disabled before opening the explanation page. onResume enables it again when
                // this screen returns.
                //积分说明
                if(!OnMultiClickListener.isFastClick()){
                    setRightBtnEnable(false);
                    Intent intent=new Intent(this, WebViewActivity.class);
                    // The explanation address is read from the application's explain info under
                    // the key "score", with null as the default, and is handed to the web view
                    // screen as "url".
                    String url=cigarApplication.getExplainInfo().getString("score",null);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRightBtnEnable(true);
    }

    private void initView() {
        linear_jifenshop=findViewById(R.id.linear_jifenshop);
        linear_jifenshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(MyIntegralActivity.this,PointsShopActivity.class);
                startActivity(intent);
            }
        });
        tv_myintegralnum=findViewById(R.id.tv_myintegralnum);

        swip_myintrgral=findViewById(R.id.swip_myintrgral);

        swip_myintrgral.setVisibility(View.VISIBLE);
        swip_myintrgral.setEnableRefresh(true);
        swip_myintrgral.setEnableLoadmore(true);

        swip_myintrgral.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadType="ONREFRESH";
                // Resetting to page 0 makes the reply replace the whole list instead of appending
                // to it.
                page=0;
                getUserIntegralRequest(upkId,refreshlayout);
            }
        });

        swip_myintrgral.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is not changed here; the request uses the value already advanced by the
                // last load that returned items.
                loadType="ONLOADMORE";
                getUserIntegralRequest(upkId,refreshlayout);
            }
        });

        recycler_myintrgral=findViewById(R.id.recycler_myintrgral);
        // The adapter is built over myIntegralList, the same list initData later changes and
        // passes to replaceData.
        myIntegralAdapter=new MyIntegralListAdapter(R.layout.item_myintegrallist,myIntegralList);
        recycler_myintrgral.setAdapter(myIntegralAdapter);
        //设置item空隙
        recycler_myintrgral.addItemDecoration(new SpaceItemDecoration(10,0, 10,0));

        LinearLayoutManager manager=new LinearLayoutManager(this);
        recycler_myintrgral.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        myIntegralAdapter.notifyDataSetChanged();

        // The balance comes from the cached user info and is set only here, so a refresh of the
        // records does not change it.
        tv_myintegralnum.setText(cigarApplication.getUserInfo().getScoreNum());

    }

    /**
     * 初始化数据
     * */
    private void initData() {
        // Example: a refresh returning 10 items fills the list with those 10 and page goes 0→1; a
        // load-more returning 4 appends them (14 rows) and page becomes 2; a load-more returning 0
        // shows the no-more-data toast and page stays 2.
        if(loadType.equals("ONREFRESH")){
            //初始化
            if(myIntegral.getData().size()>0){
                myIntegralList.clear();
                myIntegralList.addAll(myIntegral.getData());
                myIntegralAdapter.replaceData(myIntegralList);
            }else if(page<=0 && myIntegral.getData().size()<=0){
                Toast.makeText(MyIntegralActivity.this,getResources().getString(R.string.text_nonewdata), Toast.LENGTH_LONG).show();
             }
        }else  if(loadType.equals("ONLOADMORE")){
            if(myIntegral.getData().size()>0){
                //上拉加载
                List<IntegralBean.IntegralItem> data=new ArrayList<>();
                for (IntegralBean.IntegralItem item:myIntegral.getData()){
                    data.add(item);
                }
                // index equals the current size, so the copied items are appended after the
                // existing rows.
                int index = myIntegralList.size();
                myIntegralList.addAll(index,data);
                myIntegralAdapter.replaceData(myIntegralList);
            }else{
                Toast.makeText(MyIntegralActivity.this,getResources().getString(R.string.text_nomoredata), Toast.LENGTH_LONG).show();
            }
        }
        // Advances only when the page had items, so after the last page each further load-more
        // asks for the same page number again.
        if(myIntegral.getData().size()>0){
            page++;
        }
    }

    /**
     * 个人积分历史记录
     * */
    private void getUserIntegralRequest(String upkId, final RefreshLayout refreshLayout){
        List<OkHttpUtils.Param> list=new ArrayList<>();
        list.add(new OkHttpUtils.Param("upkId",upkId));
        // page and size are read when the request is built, so callers must set page before
        // calling.
        list.add(new OkHttpUtils.Param("page",page+""));
        list.add(new OkHttpUtils.Param("size",size+""));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryScoreRecord", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // A non-null layout means the request came from a swipe, so both the
                        // refresh and load-more animations are stopped; null means the first load,
                        // which showed the loading dialog.
                        if(refreshLayout!=null){
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }else{
                            LoadingDialog.LoadingDismiss();
                        }
                        JSONObject json=null;
                        // A body that is not JSON, or lacks "code", "data" or "error" where it is
                        // read, prints the exception and shows the request failed toast.
                        try {
                            Log.d("dsdsd","------个人全部积分列表请求--------"+response);
                            json=new JSONObject(response);
                            int code=json.getInt("code");
                            if(code==0){
                                // The data value is wrapped back into an object so Gson can map it
                                // onto IntegralBean's data field; an array [...] becomes
                                // {"data":[...]}.
                                String dataJson="{\"data\":"+json.getString("data")+"}";
                                myIntegral=new Gson().fromJson(dataJson, IntegralBean.class);
                                Log.d("dsdsd","------个人全部积分列表请求--------"+dataJson);
                                initData();
                            }else if(code==-1){
                                Toast.makeText(MyIntegralActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }else if(code==-3){
                                // Code -3 shows the server's error text and then hands off to the
                                // application's logout-and-login flow.
                                String error=json.getString("error");
                                Toast.makeText(MyIntegralActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            }else if (code==1001){
                                Toast.makeText(MyIntegralActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else{
                                // For other codes an empty error text falls back to the generic
                                // parameter-error message.
                                String error=json.getString("error");
                                if(error.isEmpty()){
                                    Toast.makeText(MyIntegralActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(MyIntegralActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MyIntegralActivity.this, MyIntegralActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed request changes neither page nor the list, so the same page is
                        // asked for again on the next swipe.
                        if(refreshLayout!=null){
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }else{
                            LoadingDialog.LoadingDismiss();
                        }
                        Toast.makeText(MyIntegralActivity.this, MyIntegralActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                },list);
    }
}
