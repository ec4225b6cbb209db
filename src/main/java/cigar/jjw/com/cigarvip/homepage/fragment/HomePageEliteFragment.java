/*
 * Shows a list of best posts fetched ten at a time from the msg/queryBestMsg endpoint, with
 * pull-to-refresh and load-more handled by a SmartRefreshLayout. Each time the fragment becomes
 * visible it requests the first batch again. Pull-to-refresh does the same, while load-more passes
 * the bestDate of the last shown post as a cursor. loadType is written before each request and
 * read in refreshPosyList when the response arrives, and it decides whether the batch replaces the
 * list or is appended to it. The response's data text is reshaped into an object and parsed with
 * Gson into PostContentBean; an empty batch adds a footer and, after a load-more, stops further
 * loading.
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

public class HomePageEliteFragment extends ViewPagerFragment {
    private SmartRefreshLayout mSwipeRefreshLayout;
    private PostContentBean mainpage_PostBean = null;
    private RecyclerView recycle_mainPagePost;
    /**
     * Sent as the size parameter of every request.
     */
    private int requestSize = 10;
    /**
     * Either ONREFRESH or ONLOADMORE. It is set before a request is sent and read by
     * refreshPosyList when the response arrives.
     */
    private String loadType = "";
    /**
     * Cursor sent as bestDate. An empty value sends no cursor, so the first batch is requested.
     */
    private String elitePostDate;
    /**
     * Sent as endDate only when not empty; every caller shown here sets it to empty.
     */
    private String eliteEndPostDate;
    private CigarApplication cigarApplication;

    /**
     * The posts shown so far, in display order. Its size also decides whether initview builds the
     * list and whether a loading dialog is shown.
     */
    private List<PostContentBean.ContentBean> myElitePostList;

    private MainPageListQuickAdapter mainPageListAdapter;

    private MainActivity mainActivity;
    /**
     * Reset to 0 on each refresh and raised by one for every non-empty batch; it is not part of
     * the request.
     */
    private int page = 0;

    public void setRecyclerToTop() {
        recycle_mainPagePost.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainpage_PostBean = new PostContentBean();
        myElitePostList = new ArrayList<>();
        // These casts require the application object to be a CigarApplication and the host to be a
        // MainActivity.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        mainActivity = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_page_hot, container, false);
        } else {
            //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every view creation, but initview only rebuilds while the list is empty. A
        // cached view that already holds posts keeps its adapter and listeners.
        initview();
        return rootView;
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // Each visible event reloads from the first batch and replaces the list, so returning to
        // this page fetches fresh data.
        if (isVisible) {
            LoadInfo();
        }
    }


    /**
     * Looks the post up by equals in the adapter's data and returns -1 when it is not shown.
     */
    public int getPosition(PostContentBean.ContentBean mPostData) {
        return mainPageListAdapter.getData().indexOf(mPostData);
    }

    public void initview() {

        // An empty list means nothing has been bound yet, or the last refresh brought nothing
        // back. In that case the views, adapter and refresh listeners are set up again.
        if (myElitePostList.size() <= 0) {
            mSwipeRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.zhuye_swiperefreshlayout);
            recycle_mainPagePost = (RecyclerView) rootView.findViewById(R.id.zhuye_recycle);

            // The adapter is built on myElitePostList itself, so the field and the adapter start
            // out with the same list object.
            mainPageListAdapter = new MainPageListQuickAdapter(R.layout.item_mainpagelist, myElitePostList, cigarApplication, null, mainActivity, null, null, this, null);
            recycle_mainPagePost.setAdapter(mainPageListAdapter);
            // Prevents stacking a second spacing decoration when initview runs again on a reused
            // view.
            if (recycle_mainPagePost.getItemDecorationCount() == 0) {
                recycle_mainPagePost.addItemDecoration(new SpaceItemDecoration(0, 0, 20, 0));
            }
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recycle_mainPagePost.setLayoutManager(manager);

            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mainPageListAdapter.notifyDataSetChanged();

            mSwipeRefreshLayout.setEnableRefresh(true);
            mSwipeRefreshLayout.setEnableLoadmore(true);

            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Same reset as addContentToEliteList, but the refreshLayout is passed on, so
                    // the callback ends the pull animation instead of dismissing a loading dialog.
                    loadType = "ONREFRESH";
                    elitePostDate = "";
                    eliteEndPostDate = "";
                    page = 0;
                    getElitePostListRequest(elitePostDate, eliteEndPostDate, refreshLayout);
                }
            });
            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    loadType = "ONLOADMORE";
                    // The cursor is the last shown post's bestDate as text. With no posts it is
                    // empty, so the first batch is fetched, and it is then appended because
                    // loadType is ONLOADMORE.
                    if (myElitePostList.size() > 0)
                        elitePostDate = myElitePostList.get(myElitePostList.size() - 1).getBestDate().toString();
                    else
                        elitePostDate = "";
                    eliteEndPostDate = "";
                    getElitePostListRequest(elitePostDate, eliteEndPostDate, refreshLayout);
                }
            });
        }
    }

    public void LoadInfo() {
        addContentToEliteList();
    }

    /**
     * Empties the shown list and gives the adapter a fresh list with no footer, ready for a
     * refreshed batch. clearDB2 has an empty body, so only in-memory state is reset.
     */
    private void clearListAllData() {

        clearDB2("elitepostlist");
        myElitePostList.clear();

        myElitePostList = new ArrayList<>();
        // From here on the field points at the new list handed to replaceData, not at the list the
        // adapter was built with.
        mainPageListAdapter.replaceData(myElitePostList);
        mainPageListAdapter.removeAllFooterView();
        mainPageListAdapter.notifyDataSetChanged();

    }
    public void clearDB2(String tablename) {
    }

    private void addContentToEliteList() {
        loadType = "ONREFRESH";
        elitePostDate = "";
        eliteEndPostDate = "";
        page = 0;

        // The blocking dialog appears only for a load into an empty list. When posts are already
        // shown, the reload happens without it.
        if (myElitePostList.size() <= 0) {
            LoadingDialog.LoadingShow(getActivity());
        }
        // A null refreshLayout tells the callbacks to dismiss the loading dialog rather than
        // finish a refresh animation.
        getElitePostListRequest(elitePostDate, eliteEndPostDate, null);

    }

    private void getElitePostListRequest(String postDate, String endPostDate, RefreshLayout refreshLayout) {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("size", "" + requestSize));
        // upkId is sent only for a logged-in user.
        if (cigarApplication.getIsLogin()) {
            params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        }

        // Both arguments must be non-null; callers pass either empty strings or a date's text.
        if (!postDate.equals("")) params.add(new OkHttpUtils.Param("bestDate", postDate));
        if (!endPostDate.equals("")) params.add(new OkHttpUtils.Param("endDate", endPostDate));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryBestMsg", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Both finish calls are made whichever gesture started the request, so whichever
                // indicator is running stops.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    if (LoadingDialog.isLoadingShow()) LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jresult = new JSONObject(response);
                    int resultcode = jresult.getInt("code");
                    // Code 0 carries the posts. Code 1001 shows the request_usernotin string. Code
                    // -1 and any other code show the server's error text, or the
                    // request_param_error string when that text is empty.
                    if (resultcode == 0) {
                        String resultDes = jresult.getString("data");
                        // The data arrives as text whose nested arrays can be wrapped in escaped
                        // quotes, and the replace calls strip them: for example the text \"[1]\"
                        // becomes [1]. The result is then wrapped as a data field so Gson can map
                        // it.
                        String result = "{\"data\":" +
                                resultDes.replace("\\\"[", "[").replace("]\\\"", "]")
                                + "}";
                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            refreshPosyList(result);
                        }
                    } else if (resultcode == -1) {
                        String errormsg = jresult.getString("error");
                        if (errormsg.isEmpty())
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(cigarApplication, errormsg, Toast.LENGTH_LONG).show();
                    } else if (resultcode == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {

                        String errormsg = jresult.getString("error");
                        if (errormsg.isEmpty())
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(cigarApplication, errormsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged. The indicator was already stopped
                    // above, so the list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    if (LoadingDialog.isLoadingShow()) LoadingDialog.LoadingDismiss();
                }
                // A request failure leaves the list unchanged and shows a short toast.
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);


    }

    public void refreshPosyList(String result) {

        // Re-enabling load-more here undoes the disable left by an earlier empty load-more, so a
        // successful refresh makes paging possible again.
        mSwipeRefreshLayout.setEnableRefresh(true);
        mSwipeRefreshLayout.setEnableLoadmore(true);
        Gson gson = new Gson();
        mainpage_PostBean = gson.fromJson(result, PostContentBean.class);
        // getData must be non-null. A batch with posts is merged, and an empty batch produces the
        // footer.
        if (mainpage_PostBean.getData().size() > 0) {
            //有数据 则进行展示
            page++;
            //点击刷新 则清空列表，展示数据
            if (loadType.equals("ONREFRESH")) {
                // For a refresh, the list is cleared and the whole batch is inserted at the top.
                // For example, ten posts from a refresh replace whatever was shown before.
                clearListAllData();
                myElitePostList.addAll(mainpage_PostBean.getData());
                mainPageListAdapter.addData(0, myElitePostList);
            } else {
                //点击加载 则补充数据
                int shownum = mainPageListAdapter.getData().size();
                // For a load-more, the batch is inserted after the last shown row and also
                // appended to myElitePostList, whose last item supplies the next cursor.
                mainPageListAdapter.addData(shownum, mainpage_PostBean.getData());
                myElitePostList.addAll(mainpage_PostBean.getData());
            }
        } else {
            //添加footer
            mainPageListAdapter.removeAllFooterView();
            // 1. 获取LayoutInflater的实例
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. 调用inflate方法加载布局，传入布局的资源id
            RelativeLayout footview = (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter,null);
            // After a load-more the footer reads no-more-data and load-more is switched off. After
            // a refresh the footer keeps its layout's text and load-more stays on.
            TextView footertv=(TextView)footview.findViewById(R.id.tv_itemfooter);
            //如果是刷新成功，那就不做改变
            if (loadType.equals("ONLOADMORE")) {
                footertv.setText(getResources().getString(R.string.text_nomoredata));
                mSwipeRefreshLayout.setEnableLoadmore(false);
            }
            else if (loadType.equals("ONREFRESH")){
            }
            // Because removeAllFooterView runs first, there is only ever one footer, however many
            // empty batches arrive.
            mainPageListAdapter.addFooterView(footview);
        }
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


}
