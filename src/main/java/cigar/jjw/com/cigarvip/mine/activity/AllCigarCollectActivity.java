/*
 * Shows a paged vertical list of cigar collection entries for the user whose id arrives in the
 * launching intent, loaded from the cigar/queryCollectOnPage endpoint. setRootView reads the
 * intent extras and calls initView, which starts the first request under a loading dialog and then
 * wires up the list, pull-to-refresh, load-more and row taps. All requests share the page counter:
 * getMyCigarListRequest sends the current page, and initCigarCollectData either replaces or
 * extends the backing list and then advances the counter. Tapping a row opens
 * MyCigarBoxDetailActivity for that entry.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.AllCigarCollectAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllCigarCollectActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private AllCigarCollectAdapter adapter;
    private LinearLayoutManager manager;
    private SmartRefreshLayout cigarcollect_swiperefreshlayout;
    private CigarApplication cigarApplication;
    private MyCigarBoxBean myCigarBoxbean;
    /**
     * Backing list for the adapter, created in setRootView before initView hands it to the adapter
     * constructor; it is changed in place rather than swapped.
     */
    private List<MyCigarBoxBean.MyCigarInfo> myCigarBoxBeans;
    /**
     * Id of the box owner, taken from the "uPkid" extra and sent with every request and to the
     * detail screen.
     */
    public String uPkid;
    /**
     * Zero-based index of the next page to fetch; it is reset to 0 on refresh and incremented only
     * after a non-empty page arrives, so after two non-empty loads a load-more asks for page "2".
     */
    private Integer page = 0;
    /**
     * Page size, sent to the server as the string "10".
     */
    private Integer size = 10;
    /**
     * Records which gesture started the latest request, set to "ONREFRESH" or "ONLOADMORE" by the
     * listeners.
     */
    private String loadType = "";
    private String boxUserName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_all_cigar_collect);
        // The application object supplies the user token for requests and the logout handling used
        // for code -3.
        cigarApplication = (CigarApplication)getApplication();
        // Must exist before initView runs, because the adapter is built around this exact list.
        myCigarBoxBeans = new ArrayList<>();
        // Both extras may be absent, in which case getStringExtra returns null.
        uPkid = getIntent().getStringExtra("uPkid");
        boxUserName = getIntent().getStringExtra("boxUserName");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        // The title is the owner's name followed by a suffix meaning "'s cigar box".
        setTitleName(boxUserName+"的雪茄盒");
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                finish();
                break;
            }
        }
    }

    private void initView(){
        // The dialog is used only for this first load; it is closed in the callback because this
        // call passes a null refresh layout.
        LoadingDialog.LoadingShow(this);
        // The null layout argument is what tells the callback that this is the initial load and
        // not a gesture.
        getMyCigarListRequest(uPkid, size+"", page+"", null);
        cigarcollect_swiperefreshlayout = (SmartRefreshLayout)findViewById(R.id.cigarcollect_swiperefreshlayout);
        cigarcollect_swiperefreshlayout.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        manager=new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        manager.setOrientation(OrientationHelper.VERTICAL);
        //设置RecyclerView 布局
        mRecyclerView.setLayoutManager(manager);
        //设置Adapter
        adapter=new AllCigarCollectAdapter(R.layout.item_cigarcollect, myCigarBoxBeans);
        //设置分隔线
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10, 0, 10, 0));
        mRecyclerView.setAdapter(adapter);
        cigarcollect_swiperefreshlayout.setEnableRefresh(true);//是否启用下拉刷新功能
        cigarcollect_swiperefreshlayout.setEnableLoadmore(true);//是否启用上拉加载功能
        cigarcollect_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadType = "ONREFRESH";
                // Resetting to 0 makes initCigarCollectData replace the list instead of appending
                // to it.
                page = 0;
                getMyCigarListRequest(uPkid, String.valueOf(size)+"", String.valueOf(page)+"", refreshLayout);
            }
        });

        cigarcollect_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                loadType = "ONLOADMORE";
                // The page is left as is because it already points one past the last page that
                // loaded.
                getMyCigarListRequest(uPkid, String.valueOf(size)+"", String.valueOf(page)+"", refreshLayout);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AllCigarCollectActivity.this, MyCigarBoxDetailActivity.class);
                // The position indexes myCigarBoxBeans, the same list the adapter displays.
                intent.putExtra("cPkid", myCigarBoxBeans.get(position).getPkId());
                intent.putExtra("uPkid", uPkid);
                intent.putExtra("boxUserName", boxUserName);
                startActivity(intent);
            }
        });
    }

    /**
     * Size and page are passed as strings because they go out as form parameters; refreshLayout is
     * null only for the initial load.
     */
    private void getMyCigarListRequest(String upkId, String size, String page, final RefreshLayout refreshLayout){
        List<OkHttpUtils.Param> paramsList = new ArrayList<>();
        paramsList.add(new OkHttpUtils.Param("upkId", upkId));
        paramsList.add(new OkHttpUtils.Param("size", size));
        paramsList.add(new OkHttpUtils.Param("page", page));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCollectOnPage", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // One callback serves both gestures, so both finish methods are called; without a
                // layout, the loading dialog is dismissed instead.
                if(refreshLayout != null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                else {
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("myFansList", "-----我的雪茄盒列表返回-----" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Wraps the data value in an object so that Gson can map it onto
                        // MyCigarBoxBean's data field; for example, a data value of [{...}]
                        // becomes {"data":[{...}]}.
                        String cigarListStr = "{\"data\":" + jsonObject.getString("data") + "}";
                        Log.d("myFansList", "-----我的雪茄盒列表返回1-----" + cigarListStr);
                        myCigarBoxbean = new Gson().fromJson(cigarListStr, MyCigarBoxBean.class);
                        initCigarCollectData(myCigarBoxbean);
                    } else if (code == -1) {
                        String errStr = jsonObject.getString("error");
                        if (errStr.isEmpty()) {
                            Toast.makeText(AllCigarCollectActivity.this, AllCigarCollectActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AllCigarCollectActivity.this, errStr, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String errStr = jsonObject.getString("error");
                        Toast.makeText(AllCigarCollectActivity.this, errStr, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(AllCigarCollectActivity.this, AllCigarCollectActivity.this.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String errStr = jsonObject.getString("error");
                        if (errStr.isEmpty()) {
                            Toast.makeText(AllCigarCollectActivity.this, AllCigarCollectActivity.this.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(AllCigarCollectActivity.this, errStr, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(refreshLayout != null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                else {
                    LoadingDialog.LoadingDismiss();
                }
                // A network failure also leaves the page counter alone, so a retry asks for the
                // same page.
                Toast.makeText(AllCigarCollectActivity.this, AllCigarCollectActivity.this.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramsList);
    }

    private void initCigarCollectData(MyCigarBoxBean myCigarBoxBean){
        // An empty page leaves the list untouched and does not advance page, then shows a toast
        // meaning "no more".
        if (myCigarBoxBean.getData().size() > 0) {
            // Page 0 means the initial load or a refresh, so old rows are dropped before the new
            // ones are added.
            if(page == 0){
                myCigarBoxBeans.clear();
                myCigarBoxBeans.addAll(myCigarBoxBean.getData());
            }
            else {
                myCigarBoxBeans.addAll(myCigarBoxBean.getData());
            }
            // Advancing only here keeps page equal to the number of pages loaded; for example,
            // refresh (0) then one load-more (1) leaves it at 2.
            page += 1;
            // The adapter is handed the same list instance it already holds, so it redraws with
            // the updated contents.
            adapter.replaceData(myCigarBoxBeans);
        } else {
            Toast.makeText(AllCigarCollectActivity.this, "没有更多", Toast.LENGTH_LONG).show();
        }
    }

}
