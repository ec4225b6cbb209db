/*
 * Shows the pull-to-refresh, load-more list of all posts from the msg/queryAllMsg endpoint,
 * requested ten at a time by page number and createDate cursor. onCreateView reuses a kept root
 * view, and initview wires the refresh layout and adapter while no posts are loaded. Becoming
 * visible calls LoadInfo, which requests the first page behind a loading dialog only when the list
 * is empty. Pull and load-more gestures set loadType, requestPage and the date cursor, then call
 * getALLPostListRequest, whose success path passes reshaped JSON to refreshPosyList.
 * refreshPosyList reads loadType to replace items, append them or add a footer, while
 * myallPostList supplies both the emptiness checks and the cursor.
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
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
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

public class HomePageAllFragment extends ViewPagerFragment {

    /**
     * Replaced by each parsed response in refreshPosyList; it is public, so other classes can read
     * the most recent page.
     */
    public PostContentBean mainpage_PostBean = null;
    private RecyclerView recycle_mainPagePost;
    private MainPageListQuickAdapter mainPageListAdapter;
    private CigarApplication cigarApplication;
    /**
     * Posts loaded so far. While it is empty, initview rebuilds the adapter and LoadInfo fetches;
     * its last element's createDate is the load-more cursor.
     */
    public List<PostContentBean.ContentBean> myallPostList;
    private MainActivity mainActivity;
    private SmartRefreshLayout mSwipeRefreshLayout;
    /**
     * Sent as the size parameter on every request.
     */
    private int requestSize = 10;
    /**
     * Sent as the page parameter. Pull refresh resets it to 0, and each load-more gesture adds 1
     * before requesting; for example, after two load-mores page=2 is sent.
     */
    private int requestPage = 0; //0 init   请求下页
    /**
     * Set before each request and read when the reply reaches refreshPosyList.
     */
    private String loadType = ""; //ONREFRESH or ONLOADMORE
    private String allPostDate;
    private String allEndPostDate;

    public void setRecyclerToTop() {
        recycle_mainPagePost.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainpage_PostBean = new PostContentBean();
        myallPostList = new ArrayList<>();
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        // The cast requires the hosting activity to be MainActivity; it is handed to the adapter.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation. When it is reused, it is detached from its old
        // parent, since a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_home_page_hot, container, false);
        }
        // Called on every view creation, but initview rebuilds only when no posts are loaded, so a
        // recreated view that has data keeps its existing adapter and listeners.
        initview();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // LoadInfo fetches only while the list is empty, so switching back to this page does
            // not reload it.
            LoadInfo();
        }
    }

    public void UpdateList() {
    }

    public void initview() {
        if (myallPostList.size() <= 0) {
            mSwipeRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.zhuye_swiperefreshlayout);
            recycle_mainPagePost = (RecyclerView) rootView.findViewById(R.id.zhuye_recycle);
            // The adapter receives the list, the application, MainActivity and this fragment; the
            // other arguments are null.
            mainPageListAdapter = new MainPageListQuickAdapter(R.layout.item_mainpagelist, myallPostList, cigarApplication, null,
                    mainActivity, HomePageAllFragment.this, null, null,null);
            recycle_mainPagePost.setAdapter(mainPageListAdapter);
            // The RecyclerView survives view recreation along with rootView, so this check keeps
            // spacing decorations from stacking when initview rebuilds.
            if (recycle_mainPagePost.getItemDecorationCount() == 0) {
                recycle_mainPagePost.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recycle_mainPagePost.setLayoutManager(layoutManager);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mainPageListAdapter.notifyDataSetChanged();

            //刷新数据
            mSwipeRefreshLayout.setEnableRefresh(true);
            mSwipeRefreshLayout.setEnableLoadmore(true);
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    // Refresh asks again for page 0 with no date filters. refreshPosyList clears
                    // the old items only after the reply arrives with data.
                    requestPage = 0;
                    getALLPostListRequest(allPostDate, allEndPostDate, cigarApplication.getUserPkId(), refreshlayout);

                }
            });
            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    loadType = "ONLOADMORE";
                    // Example: with 10 posts loaded, the tenth post's createDate goes as the
                    // cursor along with the incremented page; with none loaded, no date is sent.
                    if (myallPostList.size() > 0) {
                        allPostDate = myallPostList.get(myallPostList.size() - 1).getCreateDate().toString();
                    } else {
                        allPostDate = "";
                    }
                    allEndPostDate = "";
                    requestPage = requestPage + 1;
                    getALLPostListRequest(allPostDate, allEndPostDate, cigarApplication.getUserPkId(), refreshlayout);
                }
            });
        }
    }

    public void LoadInfo() {
        addContentToAllList();
    }

    private void clearListAllData() {
        // clearDB3 has an empty body, so only in-memory state is reset: a fresh list goes to the
        // adapter and all footers are removed.
        clearDB3("allpostlist");
        myallPostList.clear();
        myallPostList = new ArrayList<>();
        mainPageListAdapter.replaceData(myallPostList);
        mainPageListAdapter.removeAllFooterView();
        mainPageListAdapter.notifyDataSetChanged();
    }

    private void addContentToAllList() {
            // Guarded by emptiness, so repeated visibility changes send no request while posts are
            // shown.
            if (myallPostList.size() <= 0) {
                loadType = "ONREFRESH";
                allPostDate = "";
                allEndPostDate = "";
                // Passing null for the refresh layout tells the callback to dismiss this dialog
                // instead of finishing a pull animation.
                LoadingDialog.LoadingShow(getActivity());
                getALLPostListRequest(allPostDate, allEndPostDate, cigarApplication.getUserPkId(),null);
            }
    }

    private void getALLPostListRequest(String createDate, String endDate, String upkId, final RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("size", "" + requestSize));
        params.add(new OkHttpUtils.Param("page", "" + requestPage));
        // upkId is added only when the application reports a login, and its value is read from the
        // application.
        if(cigarApplication.getIsLogin()) {
            params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        }
        // An empty string means no filter, and the parameter is omitted; a null date would throw
        // here.
        if (!createDate.equals("")) {
            params.add(new OkHttpUtils.Param("createDate", createDate));
        }
        if (!endDate.equals("")) {
            params.add(new OkHttpUtils.Param("endDate", endDate));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryAllMsg","0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The loaders stop first on both callback paths, and the dialog is dismissed only
                // if it is still showing.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    if (LoadingDialog.isLoadingShow()) {
                        LoadingDialog.LoadingDismiss();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Sequences \"[ and ]\" in the data text become plain brackets, so quoted
                        // arrays parse as arrays. The text is then wrapped under a data key to
                        // match PostContentBean for Gson.
                        String dataString = jsonObject.getString("data").replace("\\\"[", "[").replace("]\\\"", "]");
                        String jsonString = "{\"data\":" + dataString + "}";
                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            refreshPosyList(jsonString);
                        }
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            // The toasts here use the application context, so they can show even
                            // after the fragment has left its activity.
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the loaders have already been stopped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    if (LoadingDialog.isLoadingShow()) {
                        LoadingDialog.LoadingDismiss();
                    }
                }
                // Shown whether or not the fragment is attached, because it uses the application
                // context.
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    public int getPosition(PostContentBean.ContentBean bean) {
        // Looks up the argument with indexOf in the adapter's data and returns -1 when no element
        // equals it.
        return mainPageListAdapter.getData().indexOf(bean);
    }

    //刷新列表
    public void refreshPosyList(String responsewebcontent) {
        // Both gestures are enabled again on every reply, undoing a load-more that an earlier
        // no-more-data footer turned off.
        mSwipeRefreshLayout.setEnableRefresh(true);
        mSwipeRefreshLayout.setEnableLoadmore(true);
        Gson gson = new Gson();
        mainpage_PostBean = gson.fromJson(responsewebcontent, PostContentBean.class);
        // A refresh with items clears the list and adapter and then shows the new page. Load-more
        // appends at the adapter's current size; for example, 10 shown plus 10 returned puts the
        // new posts at positions 10 to 19.
        if (mainpage_PostBean.getData().size() > 0) {
            if (loadType.equals("ONREFRESH")) {
                clearListAllData();
                mainPageListAdapter.addData(0, mainpage_PostBean.getData());
                myallPostList.addAll(mainpage_PostBean.getData());
            } else {
                int lastposition = mainPageListAdapter.getData().size();
                mainPageListAdapter.addData(lastposition, mainpage_PostBean.getData());
                myallPostList.addAll(mainpage_PostBean.getData());
            }
        } else {
            // An empty reply adds a single footer. After load-more it reads no more data and
            // disables load-more. After refresh, any posts still listed stay shown, and the
            // try-refresh hint appears only when none are left.
            mainPageListAdapter.removeAllFooterView();
            RelativeLayout footer = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
            TextView itemdescpt = (TextView) footer.findViewById(R.id.tv_itemfooter);
            if (loadType.equals("ONLOADMORE")) {
                itemdescpt.setText(getResources().getString(R.string.text_nomoredata));
                mSwipeRefreshLayout.setEnableLoadmore(false);
            } else if (loadType.equals("ONREFRESH")) {
                // The reply has no items on this path, so this adds nothing and the size check
                // sees only what was already loaded.
                myallPostList.addAll(mainpage_PostBean.getData());
                if (myallPostList.size() > 0) {
                    mainPageListAdapter.notifyDataSetChanged();
                } else {
                    itemdescpt.setText(getResources().getString(R.string.text_tryonrefresh));
                }
            }
            mainPageListAdapter.addFooterView(footer);
        }
        mainPageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void clearDB3(String listType) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void getListToCache(List<PostContentBean.ContentBean> list) {
    }

}
