/*
 * Shows a pull-to-refresh, load-more list of Q&A posts of message type "1", fetched from the
 * qaMsg/queryQaMsgs endpoint. The first time the page becomes visible with an empty list, initView
 * wires the views and adapter, and loadnewList fires a request behind a loading dialog. Later pull
 * and load-more gestures fire the same request through the refresh layout.
 * getAnswerPostListRequest posts the filters and passes successful JSON to refreshPosyList, which
 * reads answerend_loadType to decide whether to replace items, append them or show a footer
 * message. myAnswerendPostList and answerPostPage carry state between calls: the last item's
 * createDate is the load-more cursor, and the page count decides whether load-more may fetch.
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

public class AnswerRewardedFragment extends ViewPagerFragment {

    /**
     * Replaced by each parsed response in refreshPosyList; the adapter is first built over the
     * data of the instance created in onCreate.
     */
    private AnswerPostBean answerend_PostBean = null;
    private RecyclerView answerend_recycle;
    private MainPageAnswerListAdapter answerendListAdapter;
    private SmartRefreshLayout answerend_swiperefreshlayout;
    private TextView tv_listisnull;
    private CigarApplication cigarApplication;
    /**
     * Items loaded so far. While it is empty, the visible event loads; its last element's
     * createDate is the load-more cursor.
     */
    private List<AnswerPostBean.AnswerPostItem> myAnswerendPostList;
    private int requestSize = 10;
    /**
     * Counts responses that returned at least one item since the last pull refresh. Load-more
     * sends a request only while it is above 0.
     */
    private int answerPostPage = 0; //0 init  >0 请求下页

    /**
     * Set before every request and read by refreshPosyList when the reply arrives, so it must be
     * assigned before the request is sent.
     */
    private String answerend_loadType = ""; //ONREFRESH or ONLOADMORE
    private String answerend_createDate;
    private String answerend_endDate;
    /**
     * Passed as the qaMsgType parameter by every call to getAnswerPostListRequest.
     */
    private String qaMsgType="1";

    /**
     * Requires initView to have run, because answerend_recycle is only assigned there.
     */
    public void setRecyclerToTop() {
        answerend_recycle.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerend_PostBean = new AnswerPostBean();
        myAnswerendPostList = new ArrayList<>();
        // The cast requires the app's Application class to be CigarApplication; the instance is
        // handed to the adapter.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation. When it is reused, it is first detached from
        // its old parent, since a view can have only one parent.
        if (rootView != null) {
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
            // Loads only while nothing is loaded, so returning to the page keeps the existing
            // list. initView must run first because loadnewList clears through the adapter it
            // creates.
            if (myAnswerendPostList.size() <= 0) {
                initView();
                loadnewList();
            }
        }
    }

    public void loadnewList() {
        // Resets the list, adapter data and footers first, so this call needs the adapter built by
        // initView.
        clearListAllData();
        answerend_loadType = "ONREFRESH";
        answerend_createDate = "";
        answerend_endDate = "";
        LoadingDialog.LoadingShow(getActivity());
        // Passing null instead of a refresh layout makes the callback dismiss the loading dialog
        // rather than finish a pull animation.
        getAnswerPostListRequest(answerend_createDate, answerend_endDate,qaMsgType,null);
    }

    private void initView() {
        tv_listisnull = (TextView) rootView.findViewById(R.id.tv_listisnull);
        tv_listisnull.setVisibility(View.GONE);
        answerend_swiperefreshlayout = (SmartRefreshLayout) rootView.findViewById(R.id.answering_swiperefreshlayout);
        answerend_swiperefreshlayout.setVisibility(View.VISIBLE);
        answerend_recycle = (RecyclerView) rootView.findViewById(R.id.answering_recycle);
        initAnswerendPost();
    }

    private void initAnswerendPost() {
        answerendListAdapter = new MainPageAnswerListAdapter(R.layout.item_mainpageanswerlist, answerend_PostBean.getData(),
                cigarApplication, null);
        answerend_recycle.setAdapter(answerendListAdapter);
        // initView runs again on the same reused RecyclerView whenever the list is empty on
        // becoming visible; this check keeps spacing decorations from stacking up.
        if (answerend_recycle.getItemDecorationCount() == 0) {
            answerend_recycle.addItemDecoration(new SpaceItemDecoration(20, 0, 0, 0));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        answerend_recycle.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        answerendListAdapter.notifyDataSetChanged();

        //刷新数据
        answerend_swiperefreshlayout.setEnableRefresh(true);
        answerend_swiperefreshlayout.setEnableLoadmore(true);
        answerend_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                answerend_loadType = "ONREFRESH";
                answerend_createDate = "";
                answerend_endDate = "";
                // After this reset, the load-more gate reopens only once this refresh returns
                // items.
                answerPostPage = 0;
                getAnswerPostListRequest(answerend_createDate, answerend_endDate,qaMsgType,refreshlayout);
            }
        });
        answerend_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                answerend_loadType = "ONLOADMORE";
                // Example: with 5 items loaded, the fifth item's createDate is sent as the cursor;
                // with none loaded, no date is sent.
                if (myAnswerendPostList.size() > 0) {
                    answerend_createDate = myAnswerendPostList.get(myAnswerendPostList.size() - 1).getCreateDate().toString();
                } else {
                    answerend_createDate = "";
                }
                answerend_endDate = "";
                // A count of 0 means no reply has brought items since the last refresh. Instead of
                // requesting, a footer prompting the user to publish is added and load-more is
                // turned off until refreshPosyList enables it again.
                if (answerPostPage > 0) {
                    getAnswerPostListRequest(answerend_createDate, answerend_endDate,qaMsgType,refreshlayout);
                } else {
                    RelativeLayout footer = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
                    TextView itemdescpt = (TextView) footer.findViewById(R.id.tv_itemfooter);
                    itemdescpt.setText(getResources().getString(R.string.text_topublishhotpost));
                    answerend_swiperefreshlayout.setEnableLoadmore(false);
                    answerendListAdapter.addFooterView(footer);
                    refreshlayout.finishLoadmore();
                }
            }
        });
    }

    private void getAnswerPostListRequest(String createDate, String endDate,String qaMsgType, final RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("qaMsgType", qaMsgType));
        // An empty string means no filter, and the parameter is left out. Callers pass empty
        // strings rather than null, which would throw here.
        if (!createDate.equals("")) {
            params.add(new OkHttpUtils.Param("createDate", createDate));
        }
        if (!endDate.equals("")) {
            params.add(new OkHttpUtils.Param("endDate", endDate));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/queryQaMsgs","0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The loaders are stopped before the isAdded check, so the spinner or dialog ends
                // even when the fragment has left its activity.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                // Everything below uses getActivity or getResources, which need an attached
                // fragment.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Sequences \"[ and ]\" in the data text become plain brackets, so arrays
                        // sent inside quoted strings parse as arrays. The result is wrapped under
                        // a data key so Gson can fill AnswerPostBean.
                        String dataString = jsonObject.getString("data").replace("\\\"[", "[").replace("]\\\"", "]");
                        String jsonString = "{\"data\":" + dataString + "}";
                        refreshPosyList(jsonString);
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == 1001) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the loaders were already stopped above.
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
                // The toast needs an attached fragment for its context and resources.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
    }

    //刷新列表
    public void refreshPosyList(String responsewebcontent) {
        // Both gestures are enabled again on every reply, undoing a load-more that an earlier
        // footer turned off.
        answerend_swiperefreshlayout.setEnableRefresh(true);
        answerend_swiperefreshlayout.setEnableLoadmore(true);
        Gson gson = new Gson();
        answerend_PostBean = gson.fromJson(responsewebcontent, AnswerPostBean.class);
        // Example: a refresh that returns 3 items clears the list and adapter and then shows those
        // 3; a load-more that returns 3 appends them after the adapter's current size.
        if (answerend_PostBean.getData().size() > 0) {
            answerPostPage++;
            tv_listisnull.setVisibility(View.GONE);
            answerend_swiperefreshlayout.setVisibility(View.VISIBLE);
            if (answerend_loadType.equals("ONREFRESH")) {
                clearListAllData();
                myAnswerendPostList.addAll(answerend_PostBean.getData());
                answerendListAdapter.addData(0, myAnswerendPostList);
            } else {
                int lastposition = answerendListAdapter.getData().size();
                answerendListAdapter.addData(lastposition, answerend_PostBean.getData());
                myAnswerendPostList.addAll(answerend_PostBean.getData());
            }
        } else {
            // An empty reply leaves current items in place and shows a single footer. After
            // load-more it reads no more data and disables load-more. After refresh it shows a
            // try-refresh hint. Any other load type swaps the list for the empty-list text view.
            answerendListAdapter.removeAllFooterView();
            RelativeLayout footer = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mainpagefooter, null);
            TextView itemdescpt = (TextView) footer.findViewById(R.id.tv_itemfooter);
            if (answerend_loadType.equals("ONLOADMORE")) {
                itemdescpt.setText(getResources().getString(R.string.text_nomoredata));
                answerend_swiperefreshlayout.setEnableLoadmore(false);
            } else if (answerend_loadType.equals("ONREFRESH")) {
                itemdescpt.setText(getResources().getString(R.string.text_tryonrefresh));
            } else {
                tv_listisnull.setVisibility(View.VISIBLE);
                answerend_swiperefreshlayout.setVisibility(View.GONE);
            }
            answerendListAdapter.addFooterView(footer);
        }
        answerendListAdapter.notifyDataSetChanged();
    }

    /**
     * clearDB1 has an empty body, so this resets only in-memory state: a fresh list goes to the
     * adapter and all footers are dropped.
     */
    private void clearListAllData() {
        clearDB1("answerpostlist");
        myAnswerendPostList.clear();
        myAnswerendPostList = new ArrayList<>();
        answerendListAdapter.replaceData(myAnswerendPostList);
        answerendListAdapter.removeAllFooterView();
        answerendListAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the argument with indexOf in the adapter's data and returns -1 when no element
     * equals it.
     */
    public int getPosition(AnswerPostBean bean) {
        return answerendListAdapter.getData().indexOf(bean);
    }

    public void clearDB1(String listType) {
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
