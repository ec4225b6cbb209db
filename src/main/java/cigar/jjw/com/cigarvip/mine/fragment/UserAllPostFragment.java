/*
 * Lists the posts of one user, identified by uPkId, paging by creation date through
 * msg/queryPersonAllMsg. The host activity is fixed at creation: setFromUserhome("usershome") must
 * be called before onCreate when the host is a users-home screen; otherwise the host is cast to
 * MyPostActivity. LoadInfo, called when the pager shows the fragment, loads only while the list is
 * empty. Pull-to-refresh starts over with no date, and load-more sends the creation date of the
 * last loaded post. refreshPosyList then replaces or appends rows depending on loadType, and an
 * empty page either ends load-more or shows the no-posts message.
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
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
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
 * 个人全部帖子
 */
public class UserAllPostFragment extends ViewPagerFragment {
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout userhome_swiperefreshlayout;
    /**
     * Empty-state text, shown only when a refresh or first load returns no posts.
     */
    private TextView null_postlist;

    /**
     * Built in onCreate over myHomeAllPostList before any views exist; initView only attaches it
     * to the RecyclerView.
     */
    private OtherUserHomePostAdapter mUserHomeDataAdapter = null;
    private PostContentBean userHome_PostBean = null;
    private List<PostContentBean.ContentBean> myHomeAllPostList = null;
    private CigarApplication cigarApplication = null;
    /**
     * Page size sent as size; paging itself goes by date, not by page number.
     */
    private int requestSize = 20;//每次请求的条数
    private int hotPostPage = 0;
    private String loadType = "";//加载类型标签：ONREFRESH或ONLOADMORE
    /*
      全部帖子参数
     */
    private String allPostDate = null;
    /**
     * Sent as endDate only when non-empty; every shown caller sets it to an empty string.
     */
    private String allEndPostDate = null;
    /**
     * Id of the user whose posts are listed, sent as fupkId, while the signed-in user's own id
     * goes as upkId. It must be set before the first load.
     */
    public String uPkId = null;

    /**
     * 如果fromUserhome不为空且等于usershome代表是他人个人主页过来的
     */
    private String fromUserhome = null;

    public void setFromUserhome(String fromUserhome) {
        this.fromUserhome = fromUserhome;
    }

    public String getFromUserhome() {
        return fromUserhome;
    }

    /**
     * Returns the live list. A refresh swaps in a new list through clearListAllData, so a
     * reference kept from before that stays empty.
     */
    public List<PostContentBean.ContentBean> getMyHomeAllPostList() {
        return myHomeAllPostList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application provides the token and signed-in id used by each request, and is the
        // context for the toasts.
        cigarApplication = (CigarApplication) (getActivity().getApplicationContext());

        userHome_PostBean = new PostContentBean();
        myHomeAllPostList = new ArrayList<>();
        // The cast throws ClassCastException if the host is not the activity this branch expects,
        // so fromUserhome must match the real host.
        if (fromUserhome != null && fromUserhome.equals("usershome")) {
            mUserHomeDataAdapter = new OtherUserHomePostAdapter(R.layout.item_mainpagelist, myHomeAllPostList, 5, cigarApplication, null, null, (UsersHomeActivity) getActivity());

        } else {
            mUserHomeDataAdapter = new OtherUserHomePostAdapter(R.layout.item_mainpagelist, myHomeAllPostList, 5, cigarApplication, null, (MyPostActivity) getActivity(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations and must leave its old parent before
        // it is returned, since Android rejects adding a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_userpost, container, false);
        }
        initView();
        return rootView;//返回View
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            LoadInfo();
        }
    }

    public void LoadInfo() {
        // Only an empty list triggers a load, so returning to a filled tab keeps its rows.
        // Load-more is re-enabled in case an earlier empty page turned it off.
        if (myHomeAllPostList.size() <= 0) {
            loadType = "ONREFRESH";
            userhome_swiperefreshlayout.setEnableLoadmore(true);
            allPostDate = "";
            allEndPostDate = "";
            // Closing any dialog still open keeps only one on screen. The null refresh layout
            // passed below tells the callback to dismiss this dialog.
            if (LoadingDialog.isLoadingShow()) {
                LoadingDialog.LoadingDismiss();
            }
            LoadingDialog.LoadingShow(getActivity());
            Log.d("sddddddd","------------全部-------------");
            //请求全部帖子
            getUserAllPostRequest(uPkId, allPostDate, allEndPostDate, null);
        }
    }

    private void initView() {
        // Views are wired only while the list is empty; otherwise the reused rootView keeps its
        // earlier wiring.
        if (myHomeAllPostList.size() <= 0) {
            //加载控件
            null_postlist = (TextView) rootView.findViewById(R.id.null_postlist);
            null_postlist.setVisibility(TextView.GONE);

            userhome_swiperefreshlayout = (SmartRefreshLayout) rootView.findViewById(R.id.userhome_swiperefreshlayout);
            //加载RecycleView
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_userhome);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // Guards against stacking the spacing again when the reused RecyclerView is wired a
            // second time.
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));//设置item间距
            }
            mRecyclerView.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            mRecyclerView.setAdapter(mUserHomeDataAdapter);

            userhome_swiperefreshlayout.setEnableRefresh(true);
            userhome_swiperefreshlayout.setEnableLoadmore(true);
            userhome_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    loadType = "ONREFRESH";
                    userhome_swiperefreshlayout.setEnableLoadmore(true);
                    allPostDate = "";
                    allEndPostDate = "";
                    getUserAllPostRequest(uPkId, allPostDate, allEndPostDate, refreshLayout);
                }
            });
            userhome_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    loadType = "ONLOADMORE";
                    // For example, if the last loaded post has creation date D, the request
                    // carries createDate D, so the server picks the next rows relative to the last
                    // row shown. With no rows loaded, no date is sent.
                    if (myHomeAllPostList.size() > 0) {
                        allPostDate = myHomeAllPostList.get(myHomeAllPostList.size() - 1).getCreateDate().toString();
                    } else {
                        allPostDate = "";
                    }
                    allEndPostDate = "";
                    getUserAllPostRequest(uPkId, allPostDate, allEndPostDate, refreshLayout);
                }
            });
        }
    }

    //आ_आ-------------------获取全部帖子----ಥ_ಥ
    private void getUserAllPostRequest(String upkId, String createDate, String endDate, final RefreshLayout refreshLayout) {
        String url = OkHttpUtils.ALL_REQUEST_URL + "msg/queryPersonAllMsg";

        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        // The signed-in user goes as upkId and the listed user as fupkId; the two differ when
        // viewing someone else's posts.
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        params.add(new OkHttpUtils.Param("fupkId", upkId));
        params.add(new OkHttpUtils.Param("size", requestSize + ""));
        // Calling equals on the argument means both dates must be non-null; the callers pass ""
        // rather than null.
        if (!createDate.equals("")) {
            params.add(new OkHttpUtils.Param("createDate", createDate));
        }
        if (!endDate.equals("")) {
            params.add(new OkHttpUtils.Param("endDate", endDate));
        }

        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                // Only a pull gesture has a spinner to finish; a load started by LoadInfo closes
                // the loading dialog instead.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                Log.d("UserAllPostFragment", "-----------个人全部帖子------------" + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // Wraps the raw data value as {"data": ...} so Gson can map it onto
                        // PostContentBean.
                        String newData = "{" + "\"data\":" + data + "}";
                        Log.d("AllPost", "----------newData-------" + newData);

                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            refreshPosyList(newData);
                        }
                    } else if (code == -1) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    public void refreshPosyList(String jsonTring) {
        Gson gson = new Gson();
        userHome_PostBean = gson.fromJson(jsonTring, PostContentBean.class);
        int num = userHome_PostBean.getData().size();
        if (num > 0) {
            //如果是非加载更多的话就把原来的数据cleay掉不然数据请求回来是追加显示
            if (!loadType.equals("ONLOADMORE")) {
                clearListAllData();
                myHomeAllPostList.addAll(userHome_PostBean.getData());
                mUserHomeDataAdapter.addData(0, myHomeAllPostList);
            } else {
                // New rows go after those already in the adapter; with 20 rows shown, idx is 20.
                int idx = 0;
                if (mUserHomeDataAdapter.getData().size() > 0) {
                    idx = mUserHomeDataAdapter.getData().size();
                }
                mUserHomeDataAdapter.addData(idx, userHome_PostBean.getData());
                myHomeAllPostList.addAll(userHome_PostBean.getData());
            }
        } else {
            // An empty reply swaps any footer for a fresh one. After load-more it says there is no
            // more data, and load-more stays off until the next refresh or LoadInfo. After a
            // refresh or first load, the list is hidden and the no-posts text is shown.
            mUserHomeDataAdapter.removeAllFooterView();
            // getActivity is usable here because the callback only calls this method while isAdded
            // is true.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout footerLayout = (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter, null);
            TextView tv = (TextView) footerLayout.findViewById(R.id.tv_itemfooter);

            if (loadType.equals("ONLOADMORE")) {
                tv.setText(getResources().getString(R.string.text_nomoredata));
                userhome_swiperefreshlayout.setEnableLoadmore(false);
            } else {
                null_postlist.setText(getResources().getString(R.string.text_peoplenopost));
                null_postlist.setVisibility(TextView.VISIBLE);
                userhome_swiperefreshlayout.setVisibility(SmartRefreshLayout.GONE);
            }
            mUserHomeDataAdapter.addFooterView(footerLayout);
        }

        mUserHomeDataAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and the adapter rows and drops footers. The field then points at a new
     * list, which is handed to the adapter through replaceData.
     */
    private void clearListAllData() {
        if (myHomeAllPostList != null) {
            myHomeAllPostList.clear();
        }
        myHomeAllPostList = new ArrayList<PostContentBean.ContentBean>();
        mUserHomeDataAdapter.replaceData(myHomeAllPostList);
        mUserHomeDataAdapter.removeAllFooterView();
        mUserHomeDataAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the post among the adapter's rows by equals, returning -1 when it is absent, as
     * List.indexOf does.
     */
    public int getPosition(PostContentBean.ContentBean data){
        return mUserHomeDataAdapter.getData().indexOf(data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
