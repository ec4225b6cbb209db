/*
 * Shows the user accounts that match a search term, as one page of a search screen hosted by
 * MainSearchAllActivity. goSearch and onFragmentVisibleChange run the same check on mSearch: an
 * empty term shows a hint, while a new term resets the page and calls SearchFriendsRequest, which
 * posts the term to the server. The reply callback compares the term it was sent for with
 * searchStr and drops replies for older terms. It then fills the adapter or shows no-result or
 * failure text. Pull-to-refresh and load-more reuse SearchFriendsRequest with the gesture's
 * layout, so the callback finishes that gesture instead of the loading animation.
 */
package cigar.jjw.com.cigarvip.homepage.fragment;

import android.content.Context;
import android.content.Intent;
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
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.AddFriendsAdapter;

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

/**
 * Uses rootView and onFragmentVisibleChange from ViewPagerFragment. Views are bound in initview,
 * but only while no users are listed.
 */
public class MainSearchUserFragment extends ViewPagerFragment {

    /**
     * Read by goSearch, onFragmentVisibleChange and SearchFriendsRequest. Null or empty shows the
     * search hint instead of sending a request.
     */
    public String mSearch = "";
    /**
     * Term the latest search was started for. Replies for any other term are discarded, and a
     * match while users are listed skips a repeat request.
     */
    private String searchStr = "";
    /**
     * Either "ONREFRESH" or "ONLOADMORE", set before each request and read by the success callback
     * to decide how an empty page is handled.
     */
    private String loadType = "";
    private UserBean userBean;
    /**
     * Users last given to the adapter. Its size decides whether initview binds views and whether a
     * repeated term is skipped.
     */
    private List<UserBean.UserInfo> userList;
    private RecyclerView recycle_searchuserlist;

    public AddFriendsAdapter munewPeopleAdapter;
    private CigarApplication cigarApplication;

    private SmartRefreshLayout mSwipeRefreshLayout;
    private String allPostDate;
    private String allEndPostDate;
    /**
     * Frame animation taken from the loading drawable in setXml2FrameAnim1. It is null until
     * initview has bound the views.
     */
    private AnimationDrawable animationDrawable;
    private ImageView img_loading;
    private TextView tv_nosearch;

    /**
     * Needs the views bound by initview, since both branches touch img_loading, tv_nosearch and
     * mSwipeRefreshLayout. For example, calling this twice with "abc" sends one request if the
     * first returned users, and two if the list stayed empty.
     */
    public void goSearch(){
        if (mSearch==null || mSearch.equals("")){
            img_loading.setVisibility(View.GONE);
            tv_nosearch.setVisibility(View.VISIBLE);
            // getResources needs the fragment attached to a context, so the text is set only while
            // added.
            if (isAdded()){
                tv_nosearch.setText(getResources().getString(R.string.hint_search));
            }
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }else {
            //相同的搜索内容不往下请求了
            if (mSearch.equals(searchStr)&&userList.size()>0){
            }else {
                searchStr=mSearch;
                img_loading.setVisibility(View.VISIBLE);
                tv_nosearch.setVisibility(View.VISIBLE);
                animationDrawable.start();
                if (isAdded()){
                    tv_nosearch.setText(getResources().getString(R.string.loading));
                }
                mSwipeRefreshLayout.setVisibility(View.GONE);
                // A new term always starts as a first page. The null layout tells the callback to
                // stop the loading animation rather than finish a gesture.
                loadType = "ONREFRESH";
                allPostDate = "";
                allEndPostDate = "";
                SearchFriendsRequest(null);
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userList = new ArrayList<>();
        userBean = new UserBean();
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view hierarchy, so a reused root is detached from its old parent
        // first; adding a view that still has a parent throws.
        if (rootView != null) {//被add过了
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {//没有add过
            rootView = inflater.inflate(R.layout.fragment_main_serach_list, container, false);
        }
        initview();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (mSearch==null || mSearch.equals("")){
                img_loading.setVisibility(View.GONE);
                tv_nosearch.setVisibility(View.VISIBLE);
                if (isAdded()){
                    tv_nosearch.setText(getResources().getString(R.string.hint_search));
                }
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }else {
                //相同的搜索内容不往下请求了
                if (mSearch.equals(searchStr)&&userList.size()>0){
                }else {
                    searchStr=mSearch;

                    img_loading.setVisibility(View.VISIBLE);
                    tv_nosearch.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    if (isAdded()){
                        tv_nosearch.setText(getResources().getString(R.string.loading));
                    }
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    SearchFriendsRequest(null);
                }
            }
        }
    }

    /**
     * With users listed, this does nothing and the views, adapter and listeners from an earlier
     * call stay in the fields. The adapter's constructor casts the host to MainSearchAllActivity,
     * so any other host activity throws ClassCastException here.
     */
    private void initview() {
        if (userList.size()<=0){
            img_loading = rootView.findViewById(R.id.img_loading);
            tv_nosearch = rootView.findViewById(R.id.tv_nosearch);
            mSwipeRefreshLayout = rootView.findViewById(R.id.search_swiperefreshlayout);
            recycle_searchuserlist = rootView.findViewById(R.id.search_postrecycle);

            munewPeopleAdapter = new AddFriendsAdapter(R.layout.item_mysearchpeople, userBean.getUserInfo(), ((MainSearchAllActivity) getActivity()));

            recycle_searchuserlist.setAdapter(munewPeopleAdapter);
            //设置间隔
            recycle_searchuserlist.addItemDecoration(new SpaceItemDecoration(0,0,0,0));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recycle_searchuserlist.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            munewPeopleAdapter.notifyDataSetChanged();

            munewPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent userhomeIntent = new Intent(getActivity(), UsersHomeActivity.class);
                    // The position indexes the users listed, which an empty later page keeps.
                    userhomeIntent.putExtra("userPkId",((UserBean.UserInfo) adapter.getData().get(position)).getPkId());
                    startActivity(userhomeIntent);
                }
            });

            mSwipeRefreshLayout.setEnableRefresh(true);
            mSwipeRefreshLayout.setEnableLoadmore(true);
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // The request carries only the term and the user id, so both gestures send the
                    // same body; loadType alone tells the callback which gesture it answers.
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    SearchFriendsRequest(refreshLayout);
                }
            });
            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    loadType = "ONLOADMORE";
                    allPostDate = "";
                    allPostDate = "";
                    allEndPostDate = "";
                    SearchFriendsRequest(refreshLayout);
                }
            });
            // Must run after img_loading is bound and before goSearch or onFragmentVisibleChange
            // start the animation.
            setXml2FrameAnim1();
        }
    }

    private void setXml2FrameAnim1() {
        // The cast on the next line needs this drawable to be an animation list; any other
        // drawable type throws ClassCastException.
        img_loading.setBackgroundResource(R.drawable.loadingheader);
        animationDrawable = (AnimationDrawable) img_loading.getBackground();
    }

    /**
     * Posts the term and the signed-in user's id along with the user token. refreshlayout is the
     * gesture to finish, or null when goSearch or a visibility change started the search; in that
     * case the callback stops the loading animation instead. requestTerm captures the term so the
     * callback can tell whether searchStr moved on while the request was out.
     */
    public void SearchFriendsRequest(final RefreshLayout refreshlayout){
        List<OkHttpUtils.Param> list = new ArrayList<>();
        list.add(new OkHttpUtils.Param("param",mSearch));
        list.add(new OkHttpUtils.Param("upkId",cigarApplication.getUserPkId()));
        final String requestTerm = mSearch;
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"user/queryCigarUserByLike", cigarApplication.getUserToken(),new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else if (requestTerm.equals(searchStr)) {
                    LoadingDialog.LoadingDismiss();
                    animationDrawable.stop();
                    img_loading.setVisibility(View.GONE);
                }
                // A response for a term other than the current one is ignored.
                if (!requestTerm.equals(searchStr)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The numeric code is turned into text so it can be compared with the string
                    // cases below. A missing code throws JSONException, which shows request_failed.
                    String code=jsonObject.getInt("code")+"";
                    if(code.equals("0")) {
                        // getString returns the raw JSON text of data, which is wrapped back under
                        // a data key for Gson. For example, data [] becomes {"data":[]}, which
                        // gives an empty user list and, on ONREFRESH, the empty branch below.
                        String data="{\"data\":"+jsonObject.getString("data")+"}";
                        Gson gson = new Gson();
                        userBean= gson.fromJson(data, UserBean.class);
                        if (userBean.getUserInfo().size()>0){
                            tv_nosearch.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                            // The list is rebuilt from this reply alone before the adapter takes
                            // it, so after either gesture the adapter holds only the latest
                            // reply's users.
                            userList = new ArrayList<>();
                            if (loadType.equals("ONREFRESH")){
                                userList.addAll(0,userBean.getUserInfo());
                            }else if (loadType.equals("ONLOADMORE")){
                                userList.addAll(userList.size(),userBean.getUserInfo());
                            }
                            munewPeopleAdapter.replaceData(userList);
                            munewPeopleAdapter.notifyDataSetChanged();
                            // Passes the term that produced results back to the host activity.
                            // getActivity is null once detached, hence the isAdded check.
                            if (isAdded()){
                                ((MainSearchAllActivity) getActivity()).setSearchStr(mSearch);
                            }
                        }else {
                            // An empty load-more keeps the users already listed; an empty first
                            // page clears them and shows the no-result text.
                            if (loadType.equals("ONREFRESH")){
                                userList.clear();
                                munewPeopleAdapter.replaceData(userList);
                                tv_nosearch.setVisibility(View.VISIBLE);
                                if (isAdded()){
                                    tv_nosearch.setText(getResources().getString(R.string.text_nosearch));
                                }
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            }
                        }
                    }else if(code.equals("-1")) {//参数错误
                        // getString throws JSONException when error is absent; that lands in the
                        // catch, which shows request_failed.
                        String returnError = jsonObject.getString("error");
                        if (returnError.isEmpty()){
                            if (isAdded()){
                                Toast.makeText(getActivity(),getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                            }
                        }else {
                            if (isAdded()){
                                Toast.makeText(getActivity(),returnError,Toast.LENGTH_LONG).show();
                            }
                        }
                    }else if(code.equals("-3")) {
                        String returnError = jsonObject.getString("error");
                        if (isAdded()){
                            Toast.makeText(getActivity(),returnError,Toast.LENGTH_LONG).show();
                        }
                        // Code -3 shows the server's message and then logs the user out through
                        // the application object.
                        cigarApplication.LogoutAndLogin();
                    }else if(code.equals("1001")) {//user not in database
                        if (isAdded()){
                            Toast.makeText(getActivity(),getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                        }
                    }else {
                        String returnError = jsonObject.getString("error");
                        if (returnError.isEmpty()){
                            if (isAdded()){
                                Toast.makeText(getActivity(),getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                            }
                        }else {
                            if (isAdded()){
                                Toast.makeText(getActivity(),returnError,Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // Every non-zero code, after its own toast, also sets the status text to
                    // request_failed. The text is only seen if tv_nosearch is still visible.
                    if (!code.equals("0") && isAdded()){
                        tv_nosearch.setText(getResources().getString(R.string.request_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isAdded()){
                        tv_nosearch.setText(getResources().getString(R.string.request_failed));
                        Toast.makeText(getActivity(),getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike onSuccess, this stops the animation whichever term the request carried.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                    animationDrawable.stop();
                    img_loading.setVisibility(View.GONE);
                }
                // With nothing listed, the current term is forgotten. A later reply still carrying
                // that term then fails the staleness check in onSuccess and is dropped.
                if (userList.size()<=0 && requestTerm.equals(searchStr)){
                    searchStr = "";
                }
                if (isAdded()){
                    tv_nosearch.setText(getResources().getString(R.string.request_failed));
                    Toast.makeText(getActivity(),getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }
        },list);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
