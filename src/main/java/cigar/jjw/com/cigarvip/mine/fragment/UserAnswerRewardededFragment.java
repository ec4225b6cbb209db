/*
 * Shows a user's question-and-answer posts of message type "1" in a list that supports
 * pull-to-refresh and load-more. The first time the page becomes visible with an empty list,
 * LoadInfo starts a request under a loading dialog. Later refresh and load-more gestures call
 * getAnswerPostListRequest, which posts to the qaMsg/queryQaByUpkId endpoint. Successful responses
 * go to refreshPosyList, which merges them into the adapter. The load type, the date cursor and
 * the page counter are shared fields: each is set before a request is sent and read when its
 * response arrives.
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

public class UserAnswerRewardededFragment extends ViewPagerFragment {

    private CigarApplication cigarApplication;

    private SmartRefreshLayout answerend_swiperefreshlayout;
    private RecyclerView answerend_recycle;
    public MainPageAnswerListAdapter answerendListAdapter;
    private AnswerPostBean answerend_PostBean = null;
    private List<AnswerPostBean.AnswerPostItem> myAnswerendPostList;
    /**
     * Not read by any code in this class, so it is not sent with requests.
     */
    private int requestSize = 10;
    /**
     * Counts non-empty responses since the last refresh. While it is 0, load-more does not request
     * the server; after a refresh that returns items it becomes 1.
     */
    private int answerendPage = 0;

    /**
     * Read at every request and sent as upkId, so it has to be set before the fragment first
     * becomes visible.
     */
    public String query_uPkid;
    /**
     * The load type is "ONREFRESH" or "ONLOADMORE". It is set before each request and read when
     * that response arrives, so it decides whether new items replace the list or are appended to
     * it.
     */
    private String answerend_createDate, answerend_loadType = "";
    private String answerend_endDate;
    /**
     * Sent as qaMsgType with every request from this fragment.
     */
    private String qaMsgType = "1";

    /**
     * Shown only when a response is empty and the load type is neither refresh nor load-more.
     */
    private TextView tv_listisnull;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the application context, so the app's Application class must be CigarApplication.
        // It supplies the user token, string resources and toasts.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
        answerend_PostBean = new AnswerPostBean();
        myAnswerendPostList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view recreations, so the same views, adapter and list
        // survive when the pager rebuilds this page.
        if (rootView != null) {
            /*缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。*/
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_answer_no_reward, container, false);
        }

        // Runs on every view creation, but it only rebuilds views and the adapter while no posts
        // are held.
        initView();

        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // Becoming visible again with posts already loaded sends no request.
        if (isVisible) {
            LoadInfo();
        }
    }

    public void LoadInfo() {
        if (myAnswerendPostList.size() <= 0) {
            answerend_loadType = "ONREFRESH";
            answerend_createDate = "";
            answerend_endDate = "";
            // Passing a null refresh layout tells the response handlers to dismiss this dialog
            // instead of finishing a gesture.
            LoadingDialog.LoadingShow(getActivity());
            getAnswerPostListRequest(query_uPkid, answerend_createDate, answerend_endDate, qaMsgType, null);
        }
    }

    private void initView() {
        if (myAnswerendPostList.size() <= 0) {
            tv_listisnull = (TextView) rootView.findViewById(R.id.tv_listisnull);
            tv_listisnull.setVisibility(View.GONE);

            answerend_swiperefreshlayout = rootView.findViewById(R.id.answering_swiperefreshlayout);
            answerend_swiperefreshlayout.setVisibility(View.VISIBLE);
            answerend_recycle = rootView.findViewById(R.id.answering_recycle);

            initAnswerendPost();
        }
    }

    /**
     * 初始化问答列表
     */
    private void initAnswerendPost() {
        // This static field is shared by every adapter instance, so it is set here, before the
        // adapter is built.
        MainPageAnswerListAdapter.listType = 8;
        answerendListAdapter = new MainPageAnswerListAdapter(R.layout.item_mainpageanswerlist, answerend_PostBean.getData(), cigarApplication, null);
        answerend_recycle.setAdapter(answerendListAdapter);
        //设置分隔线
        if (answerend_recycle.getItemDecorationCount() == 0) {
            // The check keeps repeated initView calls from adding another spacing decoration to
            // the same RecyclerView.
            answerend_recycle.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
        }

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        answerend_recycle.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置垂直布局
        answerendListAdapter.notifyDataSetChanged();

        answerend_swiperefreshlayout.setEnableRefresh(true);
        answerend_swiperefreshlayout.setEnableLoadmore(true);
        answerend_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                answerend_loadType = "ONREFRESH";
                answerend_createDate = "";
                answerend_endDate = "";

                // Both dates are empty strings, so the request carries no date filter and returns
                // the newest posts.
                getAnswerPostListRequest(query_uPkid, answerend_createDate, answerend_endDate, qaMsgType, refreshlayout);
            }
        });
        answerend_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                answerend_loadType = "ONLOADMORE";

                if (myAnswerendPostList.size() > 0) {
                    // The cursor is the creation date of the last post held. For example, after
                    // ten posts are loaded, the tenth post's date is sent as createDate to fetch
                    // the next page.
                    answerend_createDate = myAnswerendPostList.get(myAnswerendPostList.size() - 1).getCreateDate().toString();
                } else {
                    answerend_createDate = "";
                }
                answerend_endDate = "";

                // While answerendPage is 0, load-more sends no request. It adds a footer and turns
                // load-more off instead.
                if (answerendPage > 0) {
                    getAnswerPostListRequest(query_uPkid, answerend_createDate, answerend_endDate, qaMsgType, refreshlayout);
                } else {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    RelativeLayout footerView = (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter, null);
                    TextView tv_footer = (TextView) footerView.findViewById(R.id.tv_itemfooter);
                    tv_footer.setText(getResources().getString(R.string.text_topublishhotpost));
                    // Turns load-more off, so the footer is added only once until a later response
                    // turns it back on.
                    answerend_swiperefreshlayout.setEnableLoadmore(false);

                    answerendListAdapter.addFooterView(footerView);
                    // No request was sent, so the spinner has to be stopped here.
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * 获取问答列表
     *
     * @param createDate
     * @param endDate
     */
    private void getAnswerPostListRequest(String uPkid, String createDate, String endDate, String qaMsgType, RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", uPkid));
        params.add(new OkHttpUtils.Param("qaMsgType", qaMsgType));
        // Both dates must be non-null; empty strings mean the parameter is left out of the
        // request.
        if (!createDate.equals(""))
            params.add(new OkHttpUtils.Param("createDate", createDate));
        if (!endDate.equals(""))
            params.add(new OkHttpUtils.Param("endDate", endDate));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/queryQaByUpkId", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The spinner or dialog is closed before parsing, so it is not left open if the
                // JSON fails to parse.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }

                try {
                    JSONObject responseObj = new JSONObject(response);
                    Log.d("AnswerFragment1", "---------已结束的悬赏--------" + response);
                    // Codes 0, -1, 1001 and -3 are handled; any other code is ignored without a
                    // message.
                    if (responseObj.getInt("code") == 0) {
                        // Removes a backslash-quote pair around an array, so an array sent as an
                        // escaped string becomes a real JSON array. For example, \"[1]\" becomes
                        // [1].
                        String resPonseData = responseObj.getString("data").replace("\\\"[", "[").replace("]\\\"", "]");
                        // Wraps the data in an object with a "data" key, which Gson then reads
                        // into AnswerPostBean.
                        String responseInfo = "{\"data\":" + resPonseData + "}";

                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            refreshPosyList(responseInfo);
                        }
                    } else if (responseObj.getInt("code") == -1) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (responseObj.getInt("code") == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (responseObj.getInt("code") == -3) {
                        String errorInfo = responseObj.getString("error");
                        Toast.makeText(cigarApplication, errorInfo, Toast.LENGTH_LONG).show();

                        // Shows the server's error text first, then calls LogoutAndLogin on the
                        // application.
                        cigarApplication.LogoutAndLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * 刷新帖子列表
     *
     * @param response
     */
    public void refreshPosyList(String response) {
        // Re-enables both gestures on every response. This undoes an earlier load-more switch-off,
        // such as after "no more data".
        answerend_swiperefreshlayout.setEnableRefresh(true);
        answerend_swiperefreshlayout.setEnableLoadmore(true);

        answerend_PostBean = new Gson().fromJson(response, AnswerPostBean.class);
        // A refresh restarts paging only once its response arrives.
        if (answerend_loadType.equals("ONREFRESH")) {
            answerendPage = 0;
        }
        // Example: a refresh returns 10 posts, so the page becomes 1. A load-more returns 10 more,
        // so it becomes 2. The next load-more returns 0, which shows the no-more-data footer and
        // turns load-more off until a later response.
        if (answerend_PostBean.getData().size() > 0) {
            answerendPage++;
            tv_listisnull.setVisibility(View.GONE);
            answerend_swiperefreshlayout.setVisibility(View.VISIBLE);
            if (answerend_loadType.equals("ONREFRESH")) {
                clearListAllData();
                // The posts are added only after clearListAllData has emptied both the list and
                // the adapter, so the old page is replaced.
                myAnswerendPostList.addAll(answerend_PostBean.getData());
                answerendListAdapter.addData(0, myAnswerendPostList);
            } else {
                // New posts are inserted after the adapter's last item, and the local list gets
                // the same items so that the next load-more cursor uses the newest date.
                int curIndex = answerendListAdapter.getData().size();
                answerendListAdapter.addData(curIndex, answerend_PostBean.getData());
                myAnswerendPostList.addAll(answerend_PostBean.getData());
            }
        } else {
            // Removes any footer first, so only one footer is shown at a time.
            answerendListAdapter.removeAllFooterView();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout footerView = (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter, null);
            TextView tv_footer = (TextView) footerView.findViewById(R.id.tv_itemfooter);

            if (answerend_loadType.equals("ONLOADMORE")) {
                tv_footer.setText(getResources().getString(R.string.text_nomoredata));
                answerend_swiperefreshlayout.setEnableLoadmore(false);
            } else if (answerend_loadType.equals("ONREFRESH")) {
                // An empty refresh leaves the posts already shown in place and leaves the page
                // count at 0.
                tv_footer.setText(getResources().getString(R.string.text_tryonrefresh));
            } else {
                tv_listisnull.setVisibility(View.VISIBLE);
                answerend_swiperefreshlayout.setVisibility(View.GONE);
            }

            answerendListAdapter.addFooterView(footerView);
        }

        answerendListAdapter.notifyDataSetChanged();
    }

    /**
     * 清除列表中的所有数据
     */
    private void clearListAllData() {
        myAnswerendPostList.clear();
        // Swaps in a new list object, which becomes both this field and the adapter's data through
        // replaceData.
        myAnswerendPostList = new ArrayList<>();
        answerendListAdapter.replaceData(myAnswerendPostList);
        answerendListAdapter.removeAllFooterView();
        answerendListAdapter.notifyDataSetChanged();
    }

    /**
     * Sends only notifications; the item must already be gone from the adapter's data before this
     * is called.
     */
    public void removePosition(int position) {
        answerendListAdapter.notifyItemRemoved(position);
        // Rebinds every row from the removed position on, so the rows that moved up get their new
        // positions.
        answerendListAdapter.notifyItemRangeChanged(position, answerendListAdapter.getData().size());
    }

    /**
     * Finds the item with equals; returns -1 if the adapter does not hold it.
     */
    public int getPosition(AnswerPostBean.AnswerPostItem answerpostitem) {
        return answerendListAdapter.getData().indexOf(answerpostitem);
    }
}
