/*
 * Shows post search results on a page of the search activity. When the page becomes visible, or
 * goSearch is called, with a non-empty term in mSearch, it shows a loading animation and posts the
 * term to the server, then fills a vertical list from the returned posts. Pull-to-refresh restarts
 * the search from the first page, and load-more sends the creation date of the last shown post so
 * the next page follows it. searchStr holds the term the list belongs to, and loadType, set before
 * each request, decides whether results replace or extend PostList. Server error codes become
 * toasts, a re-login, or a failure text.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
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

public class MainSerachPostFragment extends ViewPagerFragment {
    private CigarShareUtil shareUtil;

    private SmartRefreshLayout mSwipeRefreshLayout;
    private RecyclerView search_postrecycle;
    private MainPageListQuickAdapter mainPageListAdapter;
    /**
     * Posts behind the adapter. A refresh result replaces it with a new list and load-more appends
     * to it. Its size also decides whether a repeated term is searched again and whether initview
     * rebuilds the views.
     */
    private List<PostContentBean.ContentBean> PostList;

    private CigarApplication cigarApplication;
    private MainSearchAllActivity mainSearchAllActivity;
    /**
     * Cursor sent as createDate. An empty string means the first page, and the parameter is then
     * left out of the request.
     */
    private String allPostDate;
    /**
     * Reset to an empty string before every request in this class, so endDate is left out of each
     * request sent from here.
     */
    private String allEndPostDate;
    /**
     * Result of the last successful parse. Each code-0 response overwrites it.
     */
    public PostContentBean mainpage_PostBean = null;

    private AnimationDrawable animationDrawable;
    private ImageView img_loading;
    private TextView tv_nosearch;
    /**
     * Term set from outside. It is compared with searchStr to decide whether a new request is
     * needed.
     */
    public String mSearch = "";
    /**
     * Term of the most recent request. Responses whose term differs from this are not applied to
     * the list.
     */
    private String searchStr = "";

    /**
     * Either "ONREFRESH" or "ONLOADMORE". It is read when a response arrives, not when its request
     * was sent.
     */
    private String loadType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainpage_PostBean = new PostContentBean();
        PostList = new ArrayList<>();
        // Both casts assume the host is MainSearchAllActivity inside a CigarApplication. Any other
        // host throws ClassCastException here.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        mainSearchAllActivity = (MainSearchAllActivity) getActivity();
        shareUtil = new CigarShareUtil(mainSearchAllActivity,"MainSearchAllActivity",cigarApplication);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view inflated earlier is detached from its old parent and reused, so the list it shows
        // survives the view being recreated. Inflation happens only the first time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_main_serach_list, container, false);
        }

        // Runs on every call, but initview only rebuilds while PostList is empty.
        initview();
        return rootView;
    }

    /**
     * Stores the frame animation from the loading image's background. It must run before goSearch
     * or a visibility change calls animationDrawable.start, which is why initview ends with it.
     */
    private void setXml2FrameAnim1() {
        img_loading.setBackgroundResource(R.drawable.loadingheader);
        animationDrawable = (AnimationDrawable) img_loading.getBackground();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if(mSearch!=null&&!mSearch.equals("")){
                if(mSearch.equals(searchStr)&&PostList.size()>0){
                    return;
                }else{
                    searchStr = mSearch;
                    img_loading.setVisibility(View.VISIBLE);
                    tv_nosearch.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    tv_nosearch.setText(getActivity().getResources().getString(R.string.loading));
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    // First-page request: with empty dates, neither createDate nor endDate is
                    // sent. The null refresh layout makes the response hide the loading animation
                    // rather than finish a pull gesture.
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    //进行帖子搜索请求
                    SearchAllPostRequest(searchStr,cigarApplication.getUserPkId(), allPostDate, allEndPostDate, null);
                }
            }else{
                // Without a term, only the search hint is shown and the list is hidden.
                img_loading.setVisibility(View.GONE);
                tv_nosearch.setVisibility(View.VISIBLE);
                tv_nosearch.setText(getActivity().getResources().getString(R.string.hint_search));
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same flow as a visibility change, callable directly by the host. It needs initview to have
     * run so the views and animation exist, and it needs the fragment attached for getResources.
     */
    public void goSearch(){
            if(mSearch!=null&&!mSearch.equals("")){
                if(mSearch.equals(searchStr)&&PostList.size()>0){
                    return;
                }else{
                    searchStr = mSearch;
                    img_loading.setVisibility(View.VISIBLE);
                    tv_nosearch.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    tv_nosearch.setText(getResources().getString(R.string.loading));
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    //进行帖子搜索请求
                    SearchAllPostRequest(searchStr,cigarApplication.getUserPkId(), allPostDate, allEndPostDate, null);
                }
            }else{
                img_loading.setVisibility(View.GONE);
                tv_nosearch.setVisibility(View.VISIBLE);
                tv_nosearch.setText(getResources().getString(R.string.hint_search));
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
    }

    /**
     * Builds the views only while no posts are held. After a view is reused with posts in it, the
     * earlier references and listeners stay in place.
     */
    public void initview() {
        if (PostList.size() <= 0) {
            img_loading = rootView.findViewById(R.id.img_loading);
            tv_nosearch = rootView.findViewById(R.id.tv_nosearch);
            tv_nosearch.setText(getResources().getString(R.string.hint_search));
            mSwipeRefreshLayout = rootView.findViewById(R.id.search_swiperefreshlayout);
            search_postrecycle = rootView.findViewById(R.id.search_postrecycle);
            // The adapter starts on this PostList instance. Later results build new lists and hand
            // them over through replaceData.
            mainPageListAdapter = new MainPageListQuickAdapter(R.layout.item_mainpagelist, PostList, cigarApplication,
                    mainSearchAllActivity, null, null, null,null, null);
            search_postrecycle.setAdapter(mainPageListAdapter);
            //设置一下item的间隔（分割线）
            if (search_postrecycle.getItemDecorationCount() == 0) {
                search_postrecycle.addItemDecoration(new SpaceItemDecoration(0, 0, 20, 0));
            }
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            search_postrecycle.setLayoutManager(manager);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mainPageListAdapter.notifyDataSetChanged();
            //初始化下拉刷新
            mSwipeRefreshLayout.setEnableRefresh(true);
            mSwipeRefreshLayout.setEnableLoadmore(true);
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Pull-to-refresh restarts the current term from the first page. It passes the
                    // gesture's layout so the response can finish it.
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    //进行帖子搜索请求
                    SearchAllPostRequest(searchStr,cigarApplication.getUserPkId(), allPostDate, allEndPostDate, refreshlayout);
                }
            });
            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    loadType = "ONLOADMORE";
                    // The last post's createDate is the cursor. If the list ends with a post
                    // created at T, the request carries createDate=T. With an empty list the first
                    // page is fetched but appended.
                    if(PostList.size()>0){
                        allPostDate = PostList.get(PostList.size()-1).getCreateDate().toString();
                    }else{
                        allPostDate = "";
                    }
                    allEndPostDate = "";
                    //进行帖子搜索请求
                    SearchAllPostRequest(searchStr,cigarApplication.getUserPkId(), allPostDate, allEndPostDate, refreshLayout);
                }
            });
            setXml2FrameAnim1();
        }
    }

    /**
     * param and upkId are always sent. createDate and endDate are added only when non-empty, so
     * both must be non-null. The callback checks param against searchStr, so a late answer for an
     * older term is not applied to the list.
     */
    public void SearchAllPostRequest(final String param, String upkId, String createDate, String endDate, final RefreshLayout refreshlayout){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        //必须请求参数
        params.add(new OkHttpUtils.Param("param", param));
        params.add(new OkHttpUtils.Param("upkId", upkId));
        //非必须参数
        if(!createDate.equals("")){
            params.add(new OkHttpUtils.Param("createDate", createDate));
        }
        if(!endDate.equals("")){
            params.add(new OkHttpUtils.Param("endDate", endDate));
        }
        //采用okhttp进行帖子搜索请求
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"msg/queryAllMsgByLike", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // A pull gesture is always finished. The loading animation is stopped only
                        // if this response still matches the current term, so a stale response
                        // cannot hide the loading state of a newer search.
                        if(refreshlayout!=null){
                            refreshlayout.finishLoadmore();
                            refreshlayout.finishRefresh();
                        }else if(param.equals(searchStr)){
                            LoadingDialog.LoadingDismiss();
                            animationDrawable.stop();
                            img_loading.setVisibility(View.GONE);
                        }
                        // A response for a term other than the current one is ignored.
                        if(!param.equals(searchStr)){
                            return;
                        }
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == 0) {
                                /**
                                 * 请求成功
                                 */
                                Gson gson = new Gson();
                                // The data field's raw text is wrapped as {"data": ...} so Gson
                                // can map it onto PostContentBean's data property.
                                String jsonString="{\"data\":"+json.getString("data")+"}";
                                mainpage_PostBean = gson.fromJson(jsonString,PostContentBean.class);
                                if(mainpage_PostBean.getData().size()>0){
                                    tv_nosearch.setVisibility(View.GONE);
                                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                    // A refresh swaps in a fresh list. A load-more appends at the
                                    // end, keeping the order the server returned.
                                    if(loadType.equals("ONREFRESH")){
                                        PostList = new ArrayList<PostContentBean.ContentBean>();
                                        PostList.addAll(0,mainpage_PostBean.getData());
                                    }else if(loadType.equals("ONLOADMORE")){
                                        PostList.addAll(PostList.size(),mainpage_PostBean.getData());
                                    }
                                    mainPageListAdapter.replaceData(PostList);
                                    mainPageListAdapter.notifyDataSetChanged();
                                    /**
                                     * 配置MainSearchAllActivity中的数据
                                     */
                                 if(isAdded()){
                                     ((MainSearchAllActivity) getActivity()).setSearchStr(param);
                                 }
                                }else{
                                    // An empty load-more keeps the posts already shown; an empty
                                    // first page clears them and shows the "no results" text.
                                    if(loadType.equals("ONREFRESH")){
                                        PostList.clear();
                                        mainPageListAdapter.replaceData(PostList);
                                        tv_nosearch.setVisibility(View.VISIBLE);
                                        if(isAdded()){
                                            tv_nosearch.setText(getResources().getString(R.string.text_nosearch));
                                        }
                                        mSwipeRefreshLayout.setVisibility(View.GONE);
                                    }
                                }
                            }else if(code == -1){//参数错误
                                if(!isAdded()){
                                    return;
                                }
                                String error = json.getString("error");
                                if(error.isEmpty()){
                                    Toast.makeText(getActivity(),getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
                                }
                            }else if(code == -3){// token过期，重新登录
                                //token过期
                                String error = json.getString("error");
                                if(isAdded()){
                                    Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
                                }
                                cigarApplication.LogoutAndLogin();
                            }else if(code == 1001){
                                if(isAdded()){
                                    Toast.makeText(getActivity(),getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                                }
                            }else {
                                if(!isAdded()){
                                    return;
                                }
                                String error = json.getString("error");
                                if(error.isEmpty()){
                                    Toast.makeText(getActivity(),getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(getActivity(),error,Toast.LENGTH_LONG).show();
                                }
                            }
                            // Any non-zero code changes the status text to the failure message, so
                            // an empty page no longer reads as loading.
                            if(code != 0 && isAdded()){
                                tv_nosearch.setText(getResources().getString(R.string.request_failed));
                            }
                        } catch (JSONException e) {
                            // A malformed body, or a missing code, data or error key, ends up
                            // here. The list is left as it was.
                            e.printStackTrace();
                            if(isAdded()){
                                tv_nosearch.setText(getResources().getString(R.string.request_failed));
                                Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Unlike onSuccess, the loading animation is stopped here whatever term
                        // the request carried.
                        if(refreshlayout!=null){
                            refreshlayout.finishLoadmore();
                            refreshlayout.finishRefresh();
                        }else{
                            LoadingDialog.LoadingDismiss();
                            animationDrawable.stop();
                            img_loading.setVisibility(View.GONE);
                        }
                        // Clearing searchStr when nothing is shown lets the same term be retried.
                        // Without this, mSearch "cigar" would still match searchStr and goSearch
                        // would do nothing.
                        if (PostList.size() <= 0 && param.equals(searchStr)) {
                            searchStr = "";
                        }
                       // Messages are shown only while attached, because getResources and
                       // getActivity need a host.
                       if(isAdded()){
                           tv_nosearch.setText(getResources().getString(R.string.request_failed));
                           Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                       }
                    }
                }
                , params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
