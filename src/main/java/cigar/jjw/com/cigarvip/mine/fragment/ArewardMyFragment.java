package cigar.jjw.com.cigarvip.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.ArewardMyListAdapter;
import cigar.jjw.com.cigarvip.mine.bean.ArewardBean;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of rewards this user gave (queryType "1"), with pull-to-refresh and load-more.
 */
public class ArewardMyFragment extends ViewPagerFragment {
    private ArewardBean arewardBean = null;
    private List<ArewardBean.ArewardInfo> myarewardList;
    private RecyclerView areward_recycle;
    private TextView tv_arewardisnull;
    /**
     * Empty before any gesture. Both "" and "ONREFRESH" make refreshPosyList replace the list;
     * only "ONLOADMORE" appends.
     */
    private String areward_loadType = "";
    private ArewardMyListAdapter arewardListAdapter;
    private SmartRefreshLayout areward_swiperefreshlayout;
    private String queryType = "1";   //1：我打赏的
    private String upkId;
    private int size = 10;
    /**
     * Zero-based page index. It advances only after a non-empty page arrives, so a failed or empty
     * load-more asks for the same page again.
     */
    private int page = 0;
    private CigarApplication cigarApplication;
    
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id is read once here; a later login change is not seen by this instance.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        arewardBean = new ArewardBean();
        myarewardList = new ArrayList<>();
        upkId = cigarApplication.getUserPkId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept rootView is detached from its old parent before reuse. Without this, returning
        // it again throws IllegalStateException because the child already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_areward, container, false);
        }
        initView();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(isVisible){
            // Fetches only while nothing is loaded, so showing the tab again keeps the current
            // rows. A null layout makes the callback dismiss LoadingDialog instead.
            if(myarewardList.size() <= 0){
                LoadingDialog.LoadingShow(getActivity());
                page = 0;
                getArewardRequest(queryType,upkId,null);
            }
        }
    }

    private void initView(){
        // Views are wired only while the list is empty. After data arrives, a reused rootView
        // keeps its earlier references.
        if(myarewardList.size() <= 0){
            tv_arewardisnull = (TextView) rootView.findViewById(R.id.tv_arewardisnull);
            tv_arewardisnull.setVisibility(View.GONE);
            areward_swiperefreshlayout = (SmartRefreshLayout) rootView.findViewById(R.id.areward_swiperefreshlayout);
            areward_swiperefreshlayout.setVisibility(View.VISIBLE);
            areward_recycle = (RecyclerView) rootView.findViewById(R.id.areward_recycle);
            initAnsweringPost();
        }
    }

    private void initAnsweringPost() {
        arewardListAdapter = new ArewardMyListAdapter(R.layout.item_arewardlist, arewardBean.getData(),cigarApplication);
        areward_recycle.setAdapter(arewardListAdapter);
        if (areward_recycle.getItemDecorationCount() == 0) {
            areward_recycle.addItemDecoration(new SpaceItemDecoration(10, 0, 0, 0));
        }
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        areward_recycle.setLayoutManager(manager);
        manager.setOrientation(OrientationHelper.VERTICAL);
        arewardListAdapter.notifyDataSetChanged();

        areward_swiperefreshlayout.setEnableRefresh(true);
        areward_swiperefreshlayout.setEnableLoadmore(true);
        areward_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Page 0 is requested; the counter is reset once the response arrives.
                areward_loadType = "ONREFRESH";
                getArewardRequest(queryType, upkId,refreshlayout);
            }
        });
        areward_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                // page is not reset here, so this asks for the page after the last non-empty
                // response.
                areward_loadType = "ONLOADMORE";
                getArewardRequest(queryType,upkId,refreshlayout);
            }
        });
    }
    
    private void getArewardRequest(final String queryType,String upkId, final RefreshLayout refreshlayout){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("queryType", queryType));
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("page", (areward_loadType.equals("ONREFRESH") ? 0 : page) + ""));
        params.add(new OkHttpUtils.Param("size",  size + ""));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryPriseList", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A non-null layout means a pull gesture is running. Finishing both states covers
                // whichever one started it.
                if(refreshlayout != null){
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject result = new JSONObject(response);
                    // A missing or non-integer code throws JSONException, which is only logged, so
                    // nothing is shown. Unlisted codes are ignored silently.
                    int code = result.getInt("code");
                    Log.d("AnswerFragment1","---------我打赏的--------" + response);
                    if (code == 0) {
                        String datastring = result.getString("data");
                        // Removes literal \"[ and ]\" sequences so bracketed values wrapped in
                        // escaped quotes parse as arrays.
                        datastring = datastring.replace("\\\"[","[");
                        datastring = datastring.replace("]\\\"","]");
                        // Wraps the array to match ArewardBean's data field: [{...}] becomes
                        // {"data":[{...}]}.
                        datastring = "{\"data\":"+ datastring+"}"; 
                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            refreshPosyList(datastring);
                        }
                    } else if (code == -1) { //请求参数不正确
                        Toast.makeText(cigarApplication,cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == 1001) { // 用户信息不存在
                        Toast.makeText(cigarApplication,cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        // -3 shows the server's "error" text, then logs out and sends the user
                        // back to login.
                        String message = result.getString("error");
                        Toast.makeText(cigarApplication,message, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(refreshlayout != null){
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                }else{
                    LoadingDialog.LoadingDismiss();
                }

                Toast.makeText(cigarApplication,cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }
    
    public void refreshPosyList(String datastring){
        arewardBean =  new Gson().fromJson(datastring,ArewardBean.class);
        if(!areward_loadType.equals("ONLOADMORE")){
            page = 0;
        }
        if(arewardBean.getData().size() > 0){
            // Only a non-empty page moves the index. For example, after pages 0 and 1 arrive, the
            // next load-more sends page=2.
            page ++;
            // Rows replace an empty view left by an earlier empty answer.
            tv_arewardisnull.setVisibility(View.GONE);
            areward_swiperefreshlayout.setVisibility(View.VISIBLE);
            if(!areward_loadType.equals("ONLOADMORE")){
                //清除之前的数据
                clearListAllData();
                myarewardList.addAll(arewardBean.getData());
                arewardListAdapter.addData(0,myarewardList);
            }else{
                // Inserts after the rows already shown, for example at position 11 for 11 rows.
                int addposition = 0;
                if(arewardListAdapter.getData().size() > 0){
                    addposition = arewardListAdapter.getData().size();
                }
                arewardListAdapter.addData(addposition,arewardBean.getData());
                myarewardList.addAll(arewardBean.getData());
            }
        }else{
            // Empty response: any old footer is swapped for a fresh one.
            arewardListAdapter.removeAllFooterView();
            RelativeLayout layout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter,null);
            TextView tv_itemfooter = (TextView) layout.findViewById(R.id.tv_itemfooter);
            // On load-more, the footer says there is no more data. On refresh or first load, the
            // empty view replaces the list and rows listed before are dropped, so the next time
            // the tab becomes visible it fetches again.
            if (areward_loadType.equals("ONLOADMORE")) {
                tv_itemfooter.setText(getResources().getString(R.string.text_nomoredata));
            } else {
                clearListAllData();
                tv_arewardisnull.setVisibility(View.VISIBLE);
                areward_swiperefreshlayout.setVisibility(View.GONE);
            }
            arewardListAdapter.addFooterView(layout);
        }
        arewardListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Also drops any "no more data" footer, so a refresh starts without it.
     */
    private void clearListAllData(){
        myarewardList.clear();
        myarewardList = new ArrayList<>();
        arewardListAdapter.replaceData(myarewardList);
        arewardListAdapter.removeAllFooterView();
        arewardListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
