/*
 * Shows one user's question-and-answer posts in a paged list that supports pull-to-refresh and
 * load-more, and fetches each page from the qaMsg/queryQaByUpkId endpoint with qaMsgType "0". The
 * first load runs when the fragment becomes visible, and only while nothing has been loaded yet.
 * Refresh and load-more both go through getAnswerPostListRequest, and the response reaches
 * refreshPosyList. The load-type string and the page counter are set before each request and read
 * when its response arrives. Those two values decide whether rows are replaced or appended, and
 * which footer is shown.
 */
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageAnswerListAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.AnswerPostBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAnswerNoRewardFragment extends ViewPagerFragment {

    private CigarApplication cigarApplication;
    /**
     * Holds the most recently parsed response page and is replaced on every successful parse. The
     * empty bean created in onCreate supplies the adapter's initial data list.
     */
    private AnswerPostBean answering_PostBean = null;
    private int requestSize = 10;
    /**
     * Counts the non-empty pages received since the last refresh. Load-more sends a request only
     * while this is above zero.
     */
    private int answeringPage = 0;

    private SmartRefreshLayout answering_swiperefreshlayout;
    private RecyclerView answering_recycle;
    public MainPageAnswerListAdapter answeringListAdapter;
    /**
     * Set to "ONREFRESH" or "ONLOADMORE" just before a request. The response handler reads it to
     * choose between replacing the rows and appending to them.
     */
    private String answering_loadType = "";
    private String answering_createDate;
    private String answering_endDate;
    private String qaMsgType ="0";
    /**
     * Local copy of the loaded items. Its last element's createDate is the load-more cursor, and
     * while it is empty the view setup and the first load run again.
     */
    private List<AnswerPostBean.AnswerPostItem> myAnsweringPostList;
    private TextView tv_listisnull;
    /**
     * Must be assigned by the hosting fragment before this one becomes visible. It is sent as the
     * upkId parameter.
     */
    public String query_uPkid;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object supplies the user token, the string resources used for toasts,
        // and the logout flow.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        answering_PostBean = new AnswerPostBean();
        myAnsweringPostList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. It is detached from its old parent so
        // the container can add it again without an "already has a parent" error.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_answer_no_reward, container, false);
        }

        initView();
        return rootView;

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(isVisible) {
            // Each time the page becomes visible it asks for a load, but LoadInfo ignores the call
            // once items exist. Switching tabs back therefore does not refetch.
            LoadInfo();
        }
    }

    public void LoadInfo(){
        if(myAnsweringPostList.size()<=0) {
            answering_loadType ="ONREFRESH";
            answering_createDate ="";
            answering_endDate ="";
            // Passing a null RefreshLayout makes the response callbacks dismiss this LoadingDialog
            // instead of finishing a refresh animation.
            LoadingDialog.LoadingShow(getActivity());
            getAnswerPostListRequest(query_uPkid,answering_createDate,answering_endDate,qaMsgType,null);
        }
    }

    private void initView(){

        // Once items exist, the views and listeners are left as already wired. On a recreated view
        // the same rootView comes back, so its widgets are still bound.
        if(myAnsweringPostList.size()<=0) {
            tv_listisnull = rootView.findViewById(R.id.tv_listisnull);
            tv_listisnull.setVisibility(View.GONE);
            answering_swiperefreshlayout = rootView.findViewById(R.id.answering_swiperefreshlayout);
            answering_swiperefreshlayout.setVisibility(View.VISIBLE);
            answering_recycle = rootView.findViewById(R.id.answering_recycle);

            initAnsweringPost();
        }
    }

    private void initAnsweringPost(){
        // listType is static on MainPageAnswerListAdapter, so this sets it for every instance of
        // that adapter. It runs before the new adapter is created.
        answeringListAdapter.listType = 11;
        answeringListAdapter = new MainPageAnswerListAdapter(R.layout.item_mainpageanswerlist, answering_PostBean.getData(), cigarApplication, null);
        answering_recycle.setAdapter(answeringListAdapter);
        // The check stops a second 20-pixel spacing decoration from stacking if this setup runs
        // again on the same RecyclerView.
        if (answering_recycle.getItemDecorationCount() == 0) {
            answering_recycle.addItemDecoration(new SpaceItemDecoration(20,0,0,0));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        answering_recycle.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        answeringListAdapter.notifyDataSetChanged();

        //启用刷新
        answering_swiperefreshlayout.setEnableRefresh(true);
        //启用加载更多
        answering_swiperefreshlayout.setEnableLoadmore(true);
        //设置下拉刷新监听
        answering_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                answering_loadType ="ONREFRESH";
                answering_createDate ="";
                answering_endDate ="";
                // A pull-to-refresh clears the createDate cursor, so the newest page is requested;
                // paging restarts once the response arrives.
                getAnswerPostListRequest(query_uPkid,answering_createDate,answering_endDate,qaMsgType,refreshLayout);
            }
        });

        //设置上接加载更多监听
        answering_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                answering_loadType = "ONLOADMORE";
                if(myAnsweringPostList.size()>0) {
                    // The createDate of the last loaded item serves as the cursor, so the server
                    // returns the posts that follow it.
                    answering_createDate = myAnsweringPostList.get(myAnsweringPostList.size() - 1).getCreateDate().toString();
                }else {
                    answering_createDate="";
                }
                answering_endDate = "";
                // A request is sent only when answeringPage is above zero. Otherwise a footer view
                // is appended and no request is made.
                if(answeringPage>0) {
                    //刷新列表信息
                    getAnswerPostListRequest(query_uPkid,answering_createDate,answering_endDate,qaMsgType,refreshLayout);
                }else {
                    RelativeLayout itemLayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
                    TextView tv_footertext = (TextView) itemLayout.findViewById(R.id.tv_itemfooter);
                    //add footview
                    answeringListAdapter.removeAllFooterView();
                    answeringListAdapter.addFooterView(itemLayout);
                    // No request was sent, so the load-more spinner has to be stopped here.
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }

    private void getAnswerPostListRequest(String upkId,String createDate,String endDate,String qaMsgType,final RefreshLayout refreshLayout){
        List<OkHttpUtils.Param> baseParam = new ArrayList<OkHttpUtils.Param>();
        baseParam.add(new OkHttpUtils.Param("upkId",upkId));
        baseParam.add(new OkHttpUtils.Param("qaMsgType", qaMsgType));
        // Empty cursor strings are left out of the request entirely rather than sent as blank
        // parameters.
        if(!(createDate.equals(""))) {
            baseParam.add(new OkHttpUtils.Param("createDate", createDate));
        }
        if(!(endDate.equals(""))) {
            baseParam.add(new OkHttpUtils.Param("endDate", endDate));
        }

        //POST请求数据
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"qaMsg/queryQaByUpkId", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null refreshLayout marks the initial load from LoadInfo, which showed the
                // LoadingDialog instead of a refresh animation.
                if(refreshLayout != null) {
                    refreshLayout.finishLoadmore();    //结束加载更多
                    refreshLayout.finishRefresh();     //结束刷新
                }else {
                    LoadingDialog.LoadingDismiss();
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    Log.d("AnswerFragment1","---------进行中的悬赏--------"+response);
                    // Code 0 is success. Codes -1, 1001 and -3 each show a toast. Any other code
                    // does nothing beyond stopping the loading indicator above.
                    if(code == 0){
                        String data = jsonObject.getString("data");
                        // Strips the escaped quote from each end of any embedded array, so Gson
                        // reads it as an array rather than a string. The result is wrapped as
                        // {"data": ...} to match AnswerPostBean.
                        String changeData = data.replace("\\\"[","[");
                        changeData = changeData.replace("]\\\"","]");
                        String newData = "{\"data\":" + changeData + "}";
                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            refreshPosyList(newData);
                        }
                    }else if(code == -1){
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }else if(code == 1001){
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else if(code == -3){
                        // Code -3 shows the server's own error text and then hands control to the
                        // application's logout-and-login flow.
                        String error = jsonObject.getString("error");
                        Toast.makeText(cigarApplication, error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(refreshLayout != null){
                    refreshLayout.finishLoadmore();    //结束加载更多
                    refreshLayout.finishRefresh();     //结束刷新
                }else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(cigarApplication,cigarApplication.getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, baseParam);
    }

    public void refreshPosyList(String result){
        answering_swiperefreshlayout.setEnableRefresh(true);
        answering_swiperefreshlayout.setEnableLoadmore(true);
        Gson gson = new Gson();
        answering_PostBean = gson.fromJson(result,AnswerPostBean.class);
        // A refresh restarts paging. For example, a refresh that returns 10 items leaves the page
        // count at 1, and the next load-more sends the 10th item's createDate. If that request
        // returns nothing, the count stays 1 and a "no more data" footer is added.
        if (answering_loadType.equals("ONREFRESH")) {
            answeringPage = 0;
        }
        // An empty page leaves answeringPage unchanged. After an empty refresh it stays 0, so
        // later load-more gestures only add a footer.
        if(answering_PostBean.getData().size()>0) {
            answeringPage++;
            tv_listisnull.setVisibility(View.GONE);
            answering_swiperefreshlayout.setVisibility(View.VISIBLE);
            if (answering_loadType.equals("ONREFRESH")) {
                clearListAllData();
                myAnsweringPostList.addAll(answering_PostBean.getData());
                // The local list was just cleared and refilled, so the adapter receives the whole
                // page at position 0.
                answeringListAdapter.addData(0, myAnsweringPostList);
            } else {
                // Load-more appends after the adapter's rows, and then the local list
                // is extended the same way.
                int size = answeringListAdapter.getData().size();
                answeringListAdapter.addData(size, answering_PostBean.getData());
                //new data add to global list variable
                myAnsweringPostList.addAll(answering_PostBean.getData());
            }
        }else {
            // Any earlier footer is removed first, so at most one footer is shown.
            answeringListAdapter.removeAllFooterView();
            RelativeLayout itemLayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
            TextView tv_footertext = (TextView) itemLayout.findViewById(R.id.tv_itemfooter);
            if (answering_loadType.equals("ONLOADMORE")) {
                tv_footertext.setText(getResources().getString(R.string.text_nomoredata));
            } else if (answering_loadType.equals("ONREFRESH")) {
                tv_footertext.setText(getResources().getString(R.string.text_tryonrefresh));
            }else{
                tv_listisnull.setVisibility(View.VISIBLE);
                answering_swiperefreshlayout.setVisibility(View.GONE);
            }
            answeringListAdapter.addFooterView(itemLayout);
        }
        answeringListAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the local list and then points the field at a fresh list, which also becomes the
     * adapter's data. Footers are dropped at the same time.
     */
    private void clearListAllData(){
        //clear data list and create new list
        myAnsweringPostList.clear();
        myAnsweringPostList = new ArrayList<>();
        answeringListAdapter.replaceData(myAnsweringPostList);
        answeringListAdapter.removeAllFooterView();
        answeringListAdapter.notifyDataSetChanged();
    }

    /**
     * Only notifies the adapter. The item must already have been removed from the adapter's data,
     * or the RecyclerView's counts will not match.
     */
    public void removePosition(int position){
        answeringListAdapter.notifyItemRemoved(position);
        // Rebinds every row from the removed position onward so their positions stay current.
        answeringListAdapter.notifyItemRangeChanged(position,answeringListAdapter.getData().size());
    }

    /**
     * Looks the item up by equals in the adapter's data and returns -1 when it is absent.
     */
    public int getPosition(AnswerPostBean.AnswerPostItem item){
        return answeringListAdapter.getData().indexOf(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
