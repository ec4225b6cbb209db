/*
 * Shows a pull-to-refresh, paged list of Q&A posts loaded from the qaMsg/queryQaMsgs endpoint with
 * qaMsgType "0". The first time the fragment becomes visible with an empty list, it finds its
 * views, builds the adapter and listeners, and requests a fresh page. Initial load,
 * pull-to-refresh and load-more all go through getAnswerPostListRequest. It omits empty date
 * parameters, and on success passes a rewrapped JSON string to refreshPosyList, which replaces or
 * appends items depending on answering_loadType. That field, answerPostPage and
 * myAnsweringPostList are shared state set by the listeners and read by the response path, so
 * initView must run before any response arrives.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import android.content.Context;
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

public class AnswerNoRewardFragment extends ViewPagerFragment {

    private MainPageAnswerListAdapter answeringListAdapter;
    private RecyclerView answering_recycle;
    private SmartRefreshLayout answering_swiperefreshlayout;
    /**
     * Starts as an empty bean so initAnsweringPost has a getData() list to hand the adapter before
     * any response; afterwards it holds only the most recently parsed page.
     */
    private AnswerPostBean answering_PostBean = null;
    /**
     * Paging cursor: createDate is the last loaded item's createDate on load-more and ""
     * otherwise; endDate is reset to "" on every path here, so it is never sent.
     */
    private String answering_createDate, answering_endDate;
    private int requestSize = 10;//每次请求的数量
    /**
     * Counts non-empty pages received since the last reset to 0. Load-more only sends a request
     * while it is above 0. For example, a refresh that returns 10 items sets it to 1, while an
     * empty refresh leaves it at 0, so load-more just shows the footer.
     */
    private int answerPostPage = 0;//作为判断是否需要加载更多
    /**
     * Set to "ONREFRESH" or "ONLOADMORE" just before each request; refreshPosyList reads it to
     * decide between replacing and appending and to choose the footer text.
     */
    private String answering_loadType = "";//分为下拉刷新和上拉加载更多
    /**
     * Mirrors the items shown by the adapter; its size decides whether becoming visible triggers a
     * load and where load-more takes its cursor from.
     */
    private List<AnswerPostBean.AnswerPostItem> myAnsweringPostList = new ArrayList<AnswerPostBean.AnswerPostItem>();//全部问答贴子的总数据源
    private String qaMsgType = "0";
    private TextView tv_listisnull;
    private CigarApplication cigarApplication;

    /**
     * 滑动到顶部
     */
    public void setRecyclerToTop(){
        // Requires initView to have run, because answering_recycle is assigned only there.
        answering_recycle.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answering_PostBean = new AnswerPostBean();
        myAnsweringPostList = new ArrayList<>();
        // The cast assumes the app's Application class is CigarApplication; the adapter receives
        // this instance.
        cigarApplication = (CigarApplication) this.getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView != null) {
            // A cached rootView may still be attached to the container from a previous
            // onCreateView; a View can have only one parent, so it is detached before being
            // returned again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_answer_no_reward, container, false);
        }
        return rootView;

    }
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Loading only when the list is empty keeps tab switches from refetching; initView can
            // therefore run more than once on the same views.
            if (myAnsweringPostList.size()<=0){
                initView();//初始化各组件
                loadnewList();
            }
        }
    }

    /**
     * 初始化各组件
     */
    private void initView(){
        tv_listisnull = rootView.findViewById(R.id.tv_listisnull);
        tv_listisnull.setVisibility(View.GONE);
        answering_swiperefreshlayout = rootView.findViewById(R.id.answering_swiperefreshlayout);
        answering_swiperefreshlayout.setVisibility(View.VISIBLE);
        answering_recycle = rootView.findViewById(R.id.answering_recycle);
        initAnsweringPost();
    }
    /***
     * 加载最新的数据
     */
    public void loadnewList(){
        // Passing null for the refresh layout makes the response dismiss LoadingDialog instead of
        // finishing a pull animation.
        clearListAllData();//先清空原有全部存储数据源
        //加载最新的数据
        answering_loadType = "ONREFRESH";
        answering_createDate = "";
        answering_endDate = "";
        answerPostPage = 0;
        getAnswerPostListRequest(answering_createDate,answering_endDate,qaMsgType,null);//参数：refreshlayout为null
    }
    /**
     * 初始化问答贴子列表
     */
    private void initAnsweringPost() {
        answeringListAdapter = new MainPageAnswerListAdapter(R.layout.item_mainpageanswerlist,answering_PostBean.getData(),cigarApplication,null);
        answering_recycle.setAdapter(answeringListAdapter);
        // initView may rerun on the same RecyclerView, so the spacing decoration is added only
        // once instead of stacking.
        if (answering_recycle.getItemDecorationCount() == 0) {
            answering_recycle.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        answering_recycle.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        answeringListAdapter.notifyDataSetChanged();
        answering_swiperefreshlayout.setEnableRefresh(true);
        answering_swiperefreshlayout.setEnableLoadmore(true);
        answering_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                //下拉刷新，重新加载贴子列表
                answering_loadType = "ONREFRESH";
                answering_createDate = "";
                answering_endDate = "";
                answerPostPage = 0;
                getAnswerPostListRequest(answering_createDate,answering_endDate,qaMsgType,refreshlayout);
            }
        });
        answering_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                answering_loadType = "ONLOADMORE";
                if (myAnsweringPostList.size() > 0) {
                    // The last loaded item's createDate becomes the createDate request parameter
                    // for the next page.
                    answering_createDate = myAnsweringPostList.get(myAnsweringPostList.size()-1).getCreateDate().toString();
                } else {
                    answering_createDate = "";
                }
                    answering_endDate = "";
                //根据answerPostPage判断是继续请求数据还是显示底部视图
                if (answerPostPage > 0) {
                    //answerPostPage大于0，继续请求数据
                    getAnswerPostListRequest(answering_createDate,answering_endDate,qaMsgType,refreshlayout);
                } else {
                    //否则添加底部视图
                    RelativeLayout footer = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
                    TextView tv_itemfooter = (TextView) footer.findViewById(R.id.tv_itemfooter);
                    // Clearing footers first keeps at most one footer below the list.
                    answeringListAdapter.removeAllFooterView();
                    answeringListAdapter.addFooterView(footer);
                    refreshlayout.finishLoadmore();
                }
            }
        });

    }

    /**
     * 请求问答贴子列表
     */
    private void getAnswerPostListRequest(String createDate,String endDate, String qaMsgType, final RefreshLayout refreshlayout) {
        // An empty date string means the parameter is left out; createDate and endDate must not be
        // null because equals is called on them.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("qaMsgType",qaMsgType));
        if (!createDate.equals("")){
            params.add(new OkHttpUtils.Param("createDate",createDate));
        }
        if (!endDate.equals("")){
            params.add(new OkHttpUtils.Param("endDate",endDate));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/queryQaMsgs", "0",
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Both the success and failure paths stop the spinner or dialog before
                        // anything else, so a parse error cannot leave the UI stuck loading.
                        if (refreshlayout!=null){//如果参数refreshlayout不为null，说明是刷新数据进来的！
                            refreshlayout.finishLoadmore();
                            refreshlayout.finishRefresh();
                        }else{//普通请求
                            LoadingDialog.LoadingDismiss();
                        }
                        try {
                                JSONObject json = new JSONObject(response);
                                int code = json.getInt("code");
                                if (code == 0) {
                                    String dataString = json.getString("data");
                                    // Removes a backslash-quote before '[' and after ']', so
                                    // arrays embedded as escaped strings become real JSON arrays;
                                    // the result is then wrapped, e.g. [{...}] becomes
                                    // {"data":[{...}]}.
                                    dataString = dataString.replace("\\\"[", "[").replace("]\\\"", "]");
                                    String jsonString = "{\"data\":" + dataString + "}";//包装成AnswerPostBean可解析的结构
                                    //刷新列表数据
                                    refreshPosyList(jsonString);
                                } else if (code == -1) {//通用错误消息
                                    String error = json.getString("error");
                                    if (error.isEmpty()){
                                        // The callback can arrive after the fragment has detached;
                                        // getActivity() and getResources() are only used while
                                        // isAdded() is true.
                                        if (isAdded()){
                                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        if (isAdded()){
                                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else if (code == 1001) {//未登录或者是登录过期
                                    if (isAdded()){
                                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    String error = json.getString("error");
                                    if (error.isEmpty()){
                                        if (isAdded()){
                                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        if (isAdded()){
                                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        if (refreshlayout!=null){//如果参数refreshlayout不为null，说明是刷新数据进来的！
                            refreshlayout.finishLoadmore();
                            refreshlayout.finishRefresh();
                        }else{
                            LoadingDialog.LoadingDismiss();
                        }
                        if (isAdded()){
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, params);
    }

    /**
     * 刷新列表数据
     * @param data 包装后的data JSON字符串
     */
    public void refreshPosyList(String data){
        // Expects the {"data":[...]} wrapper built in getAnswerPostListRequest.
        answering_PostBean = new Gson().fromJson(data,AnswerPostBean.class);
        if (answering_PostBean.getData().size() > 0) {
            // A non-empty page enables further load-more requests.
            answerPostPage++;
            tv_listisnull.setVisibility(View.GONE);
            answering_swiperefreshlayout.setVisibility(View.VISIBLE);
            // On refresh, the stored list and the adapter are cleared and refilled from this page;
            // on load-more, the page is appended at the adapter's current end.
            if (answering_loadType.equals("ONREFRESH")) {//下拉刷新
                //删除数据源
                clearListAllData();
                //存储到全部数据源
                myAnsweringPostList.addAll(answering_PostBean.getData());
                //更新数据显示
                answeringListAdapter.addData(0,myAnsweringPostList);
            }else {//上拉加载更多
                //追加新数据
                int totalnum = answeringListAdapter.getData().size();
                // Uses the adapter's own item count as the insert position, so new items go after
                // everything already shown.
                answeringListAdapter.addData(totalnum,answering_PostBean.getData());
                //存储到全部数据源
                myAnsweringPostList.addAll(answering_PostBean.getData());
            }
        }else {
            //如果已经没有新数据了(说明已加载到最后一页)则提示再无更多内容.
            answeringListAdapter.removeAllFooterView();
            // An empty page ends paging: the footer text is "no more data" after load-more and
            // "try refreshing" after a refresh. Any other load type hides the list and shows the
            // empty-list text. A footer is added in all three cases.
            RelativeLayout footer = (RelativeLayout)((LayoutInflater)answering_recycle.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
            TextView tv_itemfooter = (TextView)footer.findViewById(R.id.tv_itemfooter);
            if (answering_loadType.equals("ONLOADMORE")) {
                if (isAdded()){
                    tv_itemfooter.setText(getResources().getString(R.string.text_nomoredata));
                }
            }else if (answering_loadType.equals("ONREFRESH")){
                if (isAdded()){
                    tv_itemfooter.setText(getResources().getString(R.string.text_tryonrefresh));
                }
            }else {
                tv_listisnull.setVisibility(View.VISIBLE);
                answering_swiperefreshlayout.setVisibility(View.GONE);
            }
            answeringListAdapter.addFooterView(footer);
        }
        answeringListAdapter.notifyDataSetChanged();
    }

    /**
     * 清空全部存储列表数据
     */
    private void clearListAllData(){
        clearDB1("answerpostlist");
        // Only touches the adapter when there is something to clear, so calling this before
        // initAnsweringPost with an empty list does not use the still-null adapter.
        if (myAnsweringPostList.size() > 0){
            myAnsweringPostList.clear();
            // Passing a fresh list to replaceData leaves the adapter with an empty data set and
            // drops any "no more data" footer.
            myAnsweringPostList = new ArrayList<>();
            answeringListAdapter.replaceData(myAnsweringPostList);
            answeringListAdapter.removeAllFooterView();
            answeringListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // An empty list makes the next visibility change after re-attaching rebuild the views and
        // reload from scratch.
        myAnsweringPostList = new ArrayList<>();
        super.onDetach();
    }


    public int getPosition(AnswerPostBean bean){
        // Uses equals() against the adapter's data and returns -1 when no match is found; the
        // adapter must already exist.
        return answeringListAdapter.getData().indexOf(bean);
    }

    public void clearDB1(String listKey){
    }
}
