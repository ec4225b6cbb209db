/*
 * Shows the post feed that the msg/queryForceMsg endpoint returns for the logged-in user, in a
 * RecyclerView wrapped by a SmartRefreshLayout. The first load, pull-to-refresh and load-more all
 * set loadType and two date cursors, then call getFocusPostListRequest. On response code 0, that
 * method rewraps the data and passes it to refreshPosyList. refreshPosyList reads loadType to
 * decide whether the page replaces the list, is appended, or ends it with a footer.
 * myFocusPostList follows the adapter's contents, and its last post's createDate is the paging
 * cursor for the next page.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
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

/**
 * 首页-关注界面
 */
public class HomePageFocusFragment extends ViewPagerFragment {


    private MainActivity mainActivity;
    /**
     * Holds the most recently parsed response; the adapter is first built over the data of this
     * initially empty bean.
     */
    private PostContentBean mainpage_PostBean=null;
    private RecyclerView recycle_mainPagePost;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private CigarApplication cigarApplication;
    private MainPageListQuickAdapter mainPageListAdapter;
    /**
     * The posts loaded so far, in display order; its size gates initview's setup and its last
     * element supplies the load-more cursor.
     */
    private List<PostContentBean.ContentBean> myFocusPostList;

    /**
     * Sent as createDate and endDate; an empty string means the parameter is left out of the
     * request.
     */
    private String focusPostDate;
    private String focusEndPostDate;
    private int requestSize=10;
    /**
     * Either "ONREFRESH" or "ONLOADMORE"; it is read when a response arrives rather than kept per
     * request, so it reflects the most recent load started.
     */
    private String loadType="";

    /**
     * Requires initview to have run first, otherwise the RecyclerView field is still null.
     */
    public void setRecyclerToTop(){
        recycle_mainPagePost.smoothScrollToPosition(0);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainpage_PostBean=new PostContentBean();
        myFocusPostList=new ArrayList<PostContentBean.ContentBean>();
        // Both casts assume the host activity is a MainActivity and the application class is
        // CigarApplication; otherwise they throw ClassCastException.
        cigarApplication=(CigarApplication) getActivity().getApplicationContext();
        mainActivity=(MainActivity)getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated rootView is reused across view recreations and must first be detached from
        // its old parent, because Android throws IllegalStateException when a view that already
        // has a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home_page_hot,container,false);
        }
        // Runs on every onCreateView, but initview only does its setup while no posts have been
        // loaded.
        initview();
        return rootView;
    }

    /**
     * 当前界面完全显示（代替onresume）
     * @param isVisibleToUser
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        if (isVisibleToUser){

            // Each time the page becomes visible, a logged-in user gets a fresh first-page load;
            // anyone else sees a toast and is sent to LoginActivity with an extra naming this
            // fragment.
            if (cigarApplication.getIsLogin()){
              LoadInfo();
            }else{
                Toast.makeText(getActivity(), this.getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                Intent loginIntent=new Intent(getActivity(), LoginActivity.class);
                loginIntent.putExtra("fromActivity","HomePageFocusFragment");
                startActivity(loginIntent);
            }
        }

    }

    public void initview() {
        if (myFocusPostList.size()<=0){
            mSwipeRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.zhuye_swiperefreshlayout);
            recycle_mainPagePost = (RecyclerView)rootView.findViewById(R.id.zhuye_recycle);

            // The adapter is created again on each setup pass, which replaces any earlier adapter
            // and its listeners.
            mainPageListAdapter=new MainPageListQuickAdapter(R.layout.item_mainpagelist,mainpage_PostBean.getData(),
                    cigarApplication,null,mainActivity,null,null,null,this);
            recycle_mainPagePost.setAdapter(mainPageListAdapter);

            //设置竖向间距
            if (recycle_mainPagePost.getItemDecorationCount()==0){
                recycle_mainPagePost.addItemDecoration(new SpaceItemDecoration(0,0,20,0));
            }

            //设置recycle布局方式
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recycle_mainPagePost.setLayoutManager(mLayoutManager);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            mainPageListAdapter.notifyDataSetChanged();

            // Gestures start disabled for logged-out users; refreshPosyList turns both back on
            // after any successful response.
            if (cigarApplication.getIsLogin()){
                mSwipeRefreshLayout.setEnableRefresh(true);
                mSwipeRefreshLayout.setEnableLoadmore(true);
            }else{
                mSwipeRefreshLayout.setEnableRefresh(false);
                mSwipeRefreshLayout.setEnableLoadmore(false);
            }

            /**
             * 下拉刷新
             */
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {

                    loadType="ONREFRESH";
                    // Clearing both cursors makes the request ask for the newest page.
                    focusPostDate="";
                    focusEndPostDate="";

                    getFocusPostListRequest(focusPostDate,focusEndPostDate,cigarApplication.getUserPkId(),refreshlayout);
                }
            });

            /**
             * 上拉加载
             */
            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    loadType="ONLOADMORE";
                    // The next page is keyed by the createDate of the last shown post. For
                    // example, after a first page of 10 posts, the request carries size=10, upkId
                    // and the createDate of the 10th post. With an empty list no cursor is sent,
                    // so the newest page is fetched but appended.
                    if (myFocusPostList.size()>0){
                        focusPostDate=myFocusPostList.get(myFocusPostList.size()-1).getCreateDate().toString();
                    }else{
                        focusPostDate="";
                    }
                    focusEndPostDate="";
                    getFocusPostListRequest(focusPostDate,focusEndPostDate,cigarApplication.getUserPkId(),refreshlayout);
                }
            });
        }
    }

    /**
     * 加载
     */
    public void LoadInfo(){
        addContentToFocusList();
    }
    /**
     * 清除当前页所有数据
     */
    private void clearListAllData(){

        clearDB3("focuspostlist");
        myFocusPostList.clear();
        myFocusPostList=new ArrayList<PostContentBean.ContentBean>();
        // The adapter is given the fresh empty list, and any end-of-list footer from an earlier
        // empty response is dropped.
        mainPageListAdapter.replaceData(myFocusPostList);
        mainPageListAdapter.removeAllFooterView();
        mainPageListAdapter.notifyDataSetChanged();
    }

    /**
     * 向关注列表添加数据
     */
    private void addContentToFocusList(){

        // The first load counts as a refresh, so its results replace the list, and it passes no
        // RefreshLayout, so the callback dismisses the loading dialog instead.
        loadType="ONREFRESH";
        focusPostDate="";
        focusEndPostDate="";

        if (myFocusPostList.size()<=0){
            // The blocking dialog is only shown when nothing is on screen yet; a reload over
            // existing posts runs silently.
            LoadingDialog.LoadingShow(getActivity());
        }

        getFocusPostListRequest(focusPostDate,focusEndPostDate,cigarApplication.getUserPkId(),null);
    }

    /**
     * 获取关注的内容
     * @param createDate
     * @param userPkId
     */
    private void getFocusPostListRequest(String createDate, String endDate, String userPkId, final RefreshLayout refreshLayout){
        // Both date arguments must be non-null, since they are compared with equals; every caller
        // passes either "" or a date string.
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("size",requestSize+""));
        params.add(new OkHttpUtils.Param("upkId",userPkId));
        if (!createDate.equals("")){
            params.add(new OkHttpUtils.Param("createDate",createDate));
        }
        if (!endDate.equals("")){
            params.add(new OkHttpUtils.Param("endDate",endDate));
        }

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryForceMsg",cigarApplication.getUserToken(),new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Stops whichever progress indicator started this request: the pull or load-more
                // animation when a layout was passed, otherwise the loading dialog.
                if (refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else{
                    if (LoadingDialog.isLoadingShow()){
                        LoadingDialog.LoadingDismiss();
                    }
                }

                try{
                    JSONObject resultJson=new JSONObject(result);
                    int resultCode = resultJson.getInt("code");
                    if (resultCode==0){
                        // The data field is rewrapped as {"data": ...}. Backslash-quote-bracket
                        // becomes a plain bracket at both ends, so an array sent as an escaped
                        // string becomes a real JSON array that Gson can map onto PostContentBean.
                        String resultData="{\"data\":"+resultJson.getString("data").replace("\\\"[","[").replace("]\\\"","]")+"}";

                        /**
                         * 解析数据，并更新
                         */
                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()){
                            refreshPosyList(resultData);
                        }
                    }else if (resultCode==-1){
                        String err_str = resultJson.getString("error");
                        String errMsg = "";
                        if (err_str.isEmpty()) {
                            errMsg = cigarApplication.getString(R.string.request_param_error);
                        } else {
                            errMsg = err_str;
                        }
                        Toast.makeText(cigarApplication, errMsg, Toast.LENGTH_LONG).show();
                    }else if (resultCode==-3){
                        // A -3 response shows the server message and then calls LogoutAndLogin on
                        // the application.
                        String err_str = resultJson.getString("error");
                        Toast.makeText(cigarApplication, err_str, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (resultCode==1001){
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else{
                        String err_str = resultJson.getString("error");
                        String errMsg="";
                        if (err_str.isEmpty()){
                            errMsg= cigarApplication.getString(R.string.request_param_error);
                        }else{
                            errMsg=err_str;
                        }
                        Toast.makeText(cigarApplication, errMsg, Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    // A malformed body is only logged; the progress indicator was already stopped
                    // above, so the UI is not left spinning.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Exception e) {
                if (refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else{
                    if (LoadingDialog.isLoadingShow()){
                        LoadingDialog.LoadingDismiss();
                    }
                }
                // Network failures get the same teardown as a success, followed by a short generic
                // toast.
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);

    }
    /**
     * 获取MainPagePostList在List中的标号
     */
    public int getPosition(PostContentBean.ContentBean postBean){
        // Uses ContentBean's equals through indexOf, and returns -1 when the post is not in the
        // adapter's data.
        return mainPageListAdapter.getData().indexOf(postBean);
    }
    /**
     * 刷新面板
     */
    public void refreshPosyList(String resultString){

        // Re-enabling here lifts an earlier "no more data" lock on load-more; the empty-page
        // branch below may disable it again.
        mSwipeRefreshLayout.setEnableRefresh(true);
        mSwipeRefreshLayout.setEnableLoadmore(true);

        mainpage_PostBean=  new Gson().fromJson(resultString,PostContentBean.class);

        /**
         * 刷新adapter
         */
        if (mainpage_PostBean.getData().size()>0){
            // A refresh discards every old post and footer before inserting the new page at
            // position 0.
            if (loadType.equals("ONREFRESH")){
                clearListAllData();
                myFocusPostList.addAll(mainpage_PostBean.getData());
                mainPageListAdapter.addData(0,myFocusPostList);
            }else{
                // Appends after the last adapter item and extends myFocusPostList, so the next
                // load-more cursor comes from this page's last post.
                int start=mainPageListAdapter.getData().size();
                mainPageListAdapter.addData(start,mainpage_PostBean.getData());
                myFocusPostList.addAll(mainpage_PostBean.getData());
            }

        }else{
            // An empty page replaces any footer. After load-more it reads "no more data" and
            // disables load-more; after a refresh it suggests pulling again; any other loadType
            // leaves the layout's own text.
            mainPageListAdapter.removeAllFooterView();
            RelativeLayout footer = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
            TextView tv_itemfooter=(TextView) footer.findViewById(R.id.tv_itemfooter);
            if (loadType.equals("ONLOADMORE")){
                tv_itemfooter.setText(getResources().getString(R.string.text_nomoredata));
                mSwipeRefreshLayout.setEnableLoadmore(false);
            }else if (loadType.equals("ONREFRESH")){
                tv_itemfooter.setText(getResources().getString(R.string.text_tryonrefresh));
            }
            mainPageListAdapter.addFooterView(footer);
        }

        // Redraws the whole list once, after both the data and footer changes.
        mainPageListAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void clearDB3(String tableName){
    }
}
