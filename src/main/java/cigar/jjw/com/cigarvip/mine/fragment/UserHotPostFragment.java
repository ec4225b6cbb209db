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
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.activity.MyPostActivity;
import cigar.jjw.com.cigarvip.mine.adapter.OtherUserHomePostAdapter;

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
 * Tab listing one user's hot posts, 10 per request. Paging is by zero-based page number, tracked
 * in hotPostPage.
 */
public class UserHotPostFragment extends ViewPagerFragment {

    private SmartRefreshLayout userhome_swiperefreshlayout;
    private RecyclerView mRecyclerView;
    private List<PostContentBean.ContentBean> myHomeHotPostList;
    private OtherUserHomePostAdapter mUserHomeDataAdapter;
    private CigarApplication cigarApplication;
    private TextView null_postlist;
    private String fromUserhome;
    private PostContentBean userHome_PostBean = null;
    /**
     * Id of the user whose posts are listed, sent as fupkId. Must be set before the tab first
     * becomes visible.
     */
    public String uPkId;
    /**
     * hotPostPage is the next page to request. It is 0 before any data, after a refresh, and after
     * the end of data was reached.
     */
    private int requestSize = 10,hotPostPage = 0;
    private String loadType = "";

    /**
     * Must be called before onCreateView. initView calls equals on this value, so null throws
     * there. "usershome" makes the adapter take the host as UsersHomeActivity; any other value
     * casts the host to MyPostActivity.
     */
    public void setFromUserhome(String fromUserhome) {
        this.fromUserhome = fromUserhome;
    }

    public String getFromUserhome() {
        return fromUserhome;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only holds while the application class is CigarApplication.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        userHome_PostBean = new PostContentBean();
        myHomeHotPostList = new ArrayList<>();
    }

    public List<PostContentBean.ContentBean> getMyHomeHotPostList() {
        return myHomeHotPostList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_userpost, container, false);
        }
        // rootView is reused when the view is recreated, but initView only wires views and
        // listeners while the list is still empty.
        initView();
        return rootView;
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Fires on every show. LoadInfo itself returns early once posts exist, so coming back to
        // the tab does not reload.
        if (isVisible) {
            LoadInfo();
        }
    }

    public void LoadInfo() {
        // First load only. It always starts at page 0. The null refresh layout tells the callback
        // to dismiss LoadingDialog instead of finishing a pull animation.
        if (myHomeHotPostList.size() <= 0) {
            loadType = "ONREFRESH";
            userhome_swiperefreshlayout.setEnableLoadmore(true);
            hotPostPage = 0;
            LoadingDialog.LoadingShow(getActivity());
            Log.d("sddddddd","------------热门-------------");
            getUserHotPostRequest(uPkId,requestSize,hotPostPage,null);
        }
    }

    private void initView() {

        // With posts already loaded, the cached view keeps its adapter and listeners, and setup is
        // skipped.
        if (myHomeHotPostList.size() <= 0) {
            null_postlist = (TextView) rootView.findViewById(R.id.null_postlist);
            null_postlist.setVisibility(View.GONE);


            userhome_swiperefreshlayout = (SmartRefreshLayout) rootView.findViewById(R.id.userhome_swiperefreshlayout);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_userhome);

            // Static field shared with other lists; it is set here before the adapter is built.
            MainPageListQuickAdapter.listType = 101;
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
            }
            mRecyclerView.setLayoutManager(manager);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            manager.setSmoothScrollbarEnabled(true);
            if (getFromUserhome().equals("usershome")) {
                mUserHomeDataAdapter = new OtherUserHomePostAdapter(
                        R.layout.item_mainpagelist,
                        myHomeHotPostList,
                        6,
                        cigarApplication,
                        null,
                        null,
                        (UsersHomeActivity) getActivity()
                );
            } else {
                mUserHomeDataAdapter = new OtherUserHomePostAdapter(
                        R.layout.item_mainpagelist,
                        myHomeHotPostList,
                        6,
                        cigarApplication,
                        null,
                        (MyPostActivity) getActivity(),
                        null
                );
            }
            mRecyclerView.setAdapter(mUserHomeDataAdapter);
            userhome_swiperefreshlayout.setEnableRefresh(true);//是否启用下拉刷新功能
            userhome_swiperefreshlayout.setEnableLoadmore(true);//是否启用上拉加载功能
            userhome_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadType = "ONREFRESH";
                    userhome_swiperefreshlayout.setEnableLoadmore(true);
                    // A refresh requests page 0 and turns load-more back on; the counter is reset
                    // once the response arrives.
                    getUserHotPostRequest(uPkId, requestSize, 0, refreshLayout);

                }
            });

            userhome_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    loadType = "ONLOADMORE";
                    // 0 means no page has loaded since the last reset, or the end was already
                    // reached. In that case no request is sent and the "no more data" footer is
                    // shown directly.
                    if (hotPostPage > 0) {
                        getUserHotPostRequest(uPkId, requestSize, hotPostPage, refreshLayout);
                    } else {
                        //                    刷新到无新数据更新mainpage的tip
                        RelativeLayout bottomView = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
                        TextView bottomTip = (TextView) bottomView.findViewById(R.id.tv_itemfooter);
                        bottomTip.setText(getResources().getString(R.string.text_nomoredata));
                        userhome_swiperefreshlayout.setEnableLoadmore(false);
                        refreshLayout.finishLoadmore();
                        mUserHomeDataAdapter.removeAllFooterView();
                        mUserHomeDataAdapter.addFooterView(bottomView);
                    }
                }
            });
        }
    }

    //请求热文
    private void getUserHotPostRequest(String fupkId, int size, int page, RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        params.add(new OkHttpUtils.Param("fupkId", fupkId));
        params.add(new OkHttpUtils.Param("size", "" + size));
        params.add(new OkHttpUtils.Param("page", "" + page));

        OkHttpUtils.post(
                OkHttpUtils.ALL_REQUEST_URL + "msg/queryPersonHotArticalMsg",
                cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // A null layout means the call came from LoadInfo, which showed
                        // LoadingDialog. This runs before parsing, so the indicator stops even if
                        // the body is bad.
                        if (refreshlayout != null) {
                            refreshlayout.finishRefresh();
                            refreshlayout.finishLoadmore();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }

                        Log.d("dsdssdds","-----------queryPersonHotMsg----------"+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Codes other than those handled below change nothing and show
                            // nothing.
                            if (code == 0) {
                                // Re-wraps the data array so Gson can map it. For example, data
                                // [{…}] becomes {"data":[{…}]}, read back through
                                // PostContentBean.getData().
                                String resultText = "{\"data\":" + jsonObject.getString("data") + "}";
                                // A fragment that has left its screen has no activity to build
                                // the footer with.
                                if (isAdded()) {
                                    refreshPosyList(resultText);
                                }
                            } else if (code == -1) {
                                // 参数错误
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else if (code == -3) {
                                // 强制登录
                                String error = jsonObject.getString("error");
                                Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                                // Shows the server's own error text, then logs the user out.
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the list and page counter stay as
                            // they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // finish 直接刷新
                        if (refreshlayout != null) {
                            refreshlayout.finishRefresh();
                            refreshlayout.finishLoadmore();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    public void refreshPosyList(String resultText) {
        userHome_PostBean = new Gson().fromJson(resultText, PostContentBean.class);
        if (!loadType.equals("ONLOADMORE")) {
            hotPostPage = 0;
        }
        if (userHome_PostBean.getData().size() > 0) {
            // Rows replace an empty view left by an earlier empty answer.
            null_postlist.setVisibility(View.GONE);
            userhome_swiperefreshlayout.setVisibility(View.VISIBLE);
                // The counter moves only on a non-empty page. If page 0 returns posts it becomes
                // 1, so the next load-more asks for page 1.
                hotPostPage++;
            // Any loadType except ONLOADMORE replaces the list. LoadInfo and pull-to-refresh both
            // set ONREFRESH.
            if (!loadType.equals("ONLOADMORE")) {
                clearListAllData();
                myHomeHotPostList.addAll(userHome_PostBean.getData());
                mUserHomeDataAdapter.addData(0, myHomeHotPostList);
            } else {
                // The new page goes in after the rows already shown. The adapter is updated
                // before the field list.
                int addPosition = mUserHomeDataAdapter.getData().size();
                mUserHomeDataAdapter.addData(addPosition, userHome_PostBean.getData());
                myHomeHotPostList.addAll(userHome_PostBean.getData());
            }

        } else {
            // Old footers are removed first so only one footer is ever attached.
            mUserHomeDataAdapter.removeAllFooterView();
            RelativeLayout bottomView = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
            TextView bottomTip = (TextView) bottomView.findViewById(R.id.tv_itemfooter);
            // This branches on the page counter, not on loadType. 0 here means the very first page
            // came back empty.
            if (hotPostPage == 0) {
                null_postlist.setText(getResources().getString(R.string.text_peoplenohotpost));
                null_postlist.setVisibility(View.VISIBLE);
                userhome_swiperefreshlayout.setVisibility(View.GONE);
            } else {
                bottomTip.setText(getResources().getString(R.string.text_nomoredata));
                userhome_swiperefreshlayout.setEnableLoadmore(false);
                // Resetting to 0 sends any later load-more down the no-request branch until a
                // refresh.
                hotPostPage = 0;
            }

            mUserHomeDataAdapter.addFooterView(bottomView);
        }
        mUserHomeDataAdapter.notifyDataSetChanged();
    }

    private void clearListAllData() {
        // Empties the old list object, so anyone holding it from getMyHomeHotPostList sees it
        // empty. The field then moves to a fresh list.
        myHomeHotPostList.clear();
        myHomeHotPostList = new ArrayList<>();
        mUserHomeDataAdapter.replaceData(myHomeHotPostList);
        mUserHomeDataAdapter.removeAllFooterView();
        mUserHomeDataAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据在适配器中的位置
     *
     * @param bean 要被寻址的对象
     * @return 该对象的位置
     */
    public int getPosition(PostContentBean.ContentBean bean) {
        // Matches by ContentBean.equals against the adapter's data; returns -1 when absent.
        return mUserHomeDataAdapter.getData().indexOf(bean);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
