/*
 * Shows the host activity's current search term as a paged list of Q&A posts, with a loading
 * animation and a status text for the loading, empty, hint and error states. goSearch and
 * onFragmentVisibleChange start a fresh search only when mSearch differs from searchStr or the
 * list is empty. Pull-to-refresh reloads from the start, and load-more asks for posts after the
 * createDate of the last loaded item. SearchAnswerRequest posts the query and handles the reply in
 * a callback that reads the shared fields searchStr, loadType and myAnswerPostList when the reply
 * arrives, not when the request was sent. Replies for a term other than searchStr are dropped.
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

public class MainSearchAnswerFragment extends ViewPagerFragment
{
    private ImageView img_loading;
    private Context mContext;
    private AnswerPostBean answer_PostBean = null;
    private List<AnswerPostBean.AnswerPostItem> myAnswerPostList;
    private RecyclerView recycle_searchanswer;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private MainPageAnswerListAdapter answeringListAdapter;
    private CigarApplication cigarApplication;
    private String allPostDate;
    private String allEndPostDate;
    private TextView tv_nosearch;
    private AnimationDrawable animationDrawable;
    /**
     * Term to search next. It is read by goSearch and onFragmentVisibleChange and compared with
     * searchStr; null and "" both mean there is no term, and the hint text is shown instead.
     */
    public String mSearch = "";
    /**
     * Term of the most recently started search. Callbacks compare their own term with it to drop
     * stale replies, and onFailure clears it to force a retry.
     */
    private String searchStr = "";

    /**
     * Either "ONREFRESH" or "ONLOADMORE", set just before each request. The success callback uses
     * it to choose between replacing the list and appending to it.
     */
    private String loadType = "";

    /**
     * Needs initview to have run first, because it uses img_loading, tv_nosearch and
     * animationDrawable. Example: mSearch "abc", searchStr "abc" and 5 items loaded does nothing;
     * with the same term but an empty list it requests again.
     */
    public void goSearch()
    {
        if (mSearch != null && !mSearch.equals(""))
        {
            if (!mSearch.equals(searchStr) || myAnswerPostList.size() <= 0)
            {
                searchStr = mSearch;
                img_loading.setVisibility(View.VISIBLE);
                tv_nosearch.setVisibility(View.VISIBLE);
                animationDrawable.start();
                tv_nosearch.setText(mContext.getResources().getString(R.string.loading));
                mSwipeRefreshLayout.setVisibility(View.GONE);
                loadType = "ONREFRESH";
                // Empty cursors make SearchAnswerRequest send only the term, so the search starts
                // from the first page.
                allPostDate = "";
                allEndPostDate = "";
                SearchAnswerRequest(mSearch, allPostDate, allEndPostDate, null);
            }
        }
        else
        {
            img_loading.setVisibility(View.GONE);
            tv_nosearch.setVisibility(View.VISIBLE);
            tv_nosearch.setText(mContext.getResources().getString(R.string.hint_search));
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for reading resources and showing toasts from the network callbacks.
        mContext = context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        answer_PostBean = new AnswerPostBean();
        myAnswerPostList = new ArrayList<>();
        // Requires the application object to be a CigarApplication; it supplies the user token and
        // the logout handling.
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is reused across view recreation. A view can have only one parent, so it must
        // be removed from its old container before it is returned again, or adding it would throw
        // IllegalStateException.
        if (rootView != null)
        {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_main_serach_list, container, false);
        }

        initview();

        return rootView;
    }

    /**
     * Applies the same rule as goSearch whenever the page becomes visible. A matching term with
     * data already loaded leaves the list as it is.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible)
    {
        super.onFragmentVisibleChange(isVisible);

        if (isVisible)
        {
            if (mSearch != null && !mSearch.equals(""))
            {
                if (mSearch.equals(searchStr) && myAnswerPostList.size() > 0)
                {
                    //只是页面的切换
                }
                else
                {
                    searchStr = mSearch;
                    img_loading.setVisibility(View.VISIBLE);
                    tv_nosearch.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    tv_nosearch.setText(mContext.getResources().getString(R.string.loading));
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    SearchAnswerRequest(mSearch, allPostDate, allEndPostDate, null);
                }
            }
            else
            {
                img_loading.setVisibility(View.GONE);
                tv_nosearch.setVisibility(View.VISIBLE);
                tv_nosearch.setText(mContext.getResources().getString(R.string.hint_search));
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only while the list is empty. When rootView is reused with data already loaded, the
     * views, adapter and listeners are not rebuilt. An empty list rebuilds the adapter over the
     * same list object.
     */
    private void initview()
    {
        if (myAnswerPostList.size() <= 0)
        {
            img_loading = rootView.findViewById(R.id.img_loading);

            tv_nosearch = rootView.findViewById(R.id.tv_nosearch);
            mSwipeRefreshLayout = rootView.findViewById(R.id.search_swiperefreshlayout);
            recycle_searchanswer = rootView.findViewById(R.id.search_postrecycle);
            answeringListAdapter = new MainPageAnswerListAdapter(R.layout.item_mainpageanswerlist, myAnswerPostList,
                    cigarApplication, (MainSearchAllActivity) getActivity());
            recycle_searchanswer.setAdapter(answeringListAdapter);
            // The RecyclerView may be the reused one, so a decoration is added only if none
            // exists; otherwise the spacing would stack on every call.
            if (recycle_searchanswer.getItemDecorationCount() == 0)
            {
                recycle_searchanswer.addItemDecoration(new SpaceItemDecoration(0, 0, 20, 0));
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            recycle_searchanswer.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            answeringListAdapter.notifyDataSetChanged();

            mSwipeRefreshLayout.setEnableRefresh(true);
            mSwipeRefreshLayout.setEnableLoadmore(true);

            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener()
            {
                @Override
                public void onRefresh(RefreshLayout refreshLayout)
                {
                    // A pull-to-refresh reloads the current searchStr from the beginning and
                    // passes the layout so the callback can stop its spinner.
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    SearchAnswerRequest(searchStr, allPostDate, allEndPostDate, refreshLayout);
                }
            });

            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener()
            {
                @Override
                public void onLoadmore(RefreshLayout refreshLayout)
                {
                    loadType = "ONLOADMORE";
                    if (myAnswerPostList.size() > 0)
                    {
                        // The cursor is the createDate of the last item. Example: if the last of
                        // 10 items has createDate X, the request carries createDate=X, and the
                        // server's reply is appended.
                        allPostDate = myAnswerPostList.get(myAnswerPostList.size() - 1).getCreateDate().toString();
                    }
                    else
                    {
                        allPostDate = "";
                    }
                    allEndPostDate = "";
                    SearchAnswerRequest(searchStr, allPostDate, allEndPostDate, refreshLayout);
                }
            });

            // Assigns animationDrawable, which goSearch and the callbacks start and stop.
            setXml2FrameAnim1();
        }
    }

    private void setXml2FrameAnim1()
    {
        img_loading.setBackgroundResource(R.drawable.loadingheader);
        animationDrawable = (AnimationDrawable) img_loading.getBackground();
    }

    /**
     * Builds the form parameters, leaving out empty cursors. For example, a fresh search sends
     * only param, while load-more sends param and createDate.
     */
    private void SearchAnswerRequest(String mSearch, String mAllPostDate, String mAllEndPostDate, final RefreshLayout refreshLayout)
    {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("param", mSearch));
        if (!mAllPostDate.equals(""))
            params.add(new OkHttpUtils.Param("createDate", mAllPostDate));
        if (!mAllEndPostDate.equals(""))
            params.add(new OkHttpUtils.Param("endDate", mAllEndPostDate));
        // Captures the term so that the callback can tell whether the search has moved on since
        // this request was sent.
        final String requestTerm = mSearch;

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "qaMsg/queryQaByLike", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>()
        {
            @Override
            public void onSuccess(String response)
            {
                // A pull gesture's spinner is always finished. The initial loading animation is
                // stopped only when this reply is for the current term, because a newer search
                // owns that animation.
                if (refreshLayout != null)
                {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                else if (requestTerm.equals(searchStr))
                {
                    LoadingDialog.LoadingDismiss();
                    animationDrawable.stop();
                    img_loading.setVisibility(View.GONE);
                }

                // A response for a term other than the current one is ignored.
                if (!requestTerm.equals(searchStr))
                {
                    return;
                }

                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0)
                    {
                        String data = jsonObject.getString("data");
                        // Removes a backslash-quote before "[" and after "]", so arrays sent as
                        // quoted strings parse as real arrays. The data is then wrapped as
                        // {"data": ...} so Gson can map it onto AnswerPostBean's data field.
                        data = data.replace("\\\"[", "[");
                        data = data.replace("]\\\"", "]");

                        String jsonData = "{\"data\":" + data + "}";
                        Gson gson = new Gson();
                        answer_PostBean = gson.fromJson(jsonData, AnswerPostBean.class);
                        if (answer_PostBean.getData().size() > 0)
                        {
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            tv_nosearch.setVisibility(View.GONE);

                            if (loadType.equals("ONREFRESH"))
                            {
                                // A refresh replaces the list with a new instance, and replaceData
                                // hands that new list to the adapter.
                                myAnswerPostList = new ArrayList<>();
                                myAnswerPostList.addAll(0, answer_PostBean.getData());
                            }
                            else if (loadType.equals("ONLOADMORE"))
                            {
                                // Load-more appends at the end, keeping the earlier pages in
                                // order.
                                myAnswerPostList.addAll(myAnswerPostList.size(), answer_PostBean.getData());
                            }
                            answeringListAdapter.replaceData(myAnswerPostList);
                            answeringListAdapter.notifyDataSetChanged();

                            // getActivity() is null once the fragment is detached, so the host is
                            // told the term only while the fragment is added.
                            if (isAdded())
                            {
                                ((MainSearchAllActivity) getActivity()).setSearchStr(MainSearchAnswerFragment.this.mSearch);
                            }
                        }
                        else if (loadType.equals("ONREFRESH"))
                        {
                            // An empty refresh result clears the list and shows the no-results
                            // text. An empty load-more result leaves the list and the views
                            // unchanged.
                            myAnswerPostList.clear();
                            answeringListAdapter.replaceData(myAnswerPostList);
                            tv_nosearch.setVisibility(View.VISIBLE);
                            tv_nosearch.setText(mContext.getResources().getString(R.string.text_nosearch));
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        }
                    }
                    else if (code == -1)
                    {
                        // Code -1 shows the server's error, or a generic parameter-error message
                        // when the error text is empty.
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (code == 1001)
                    {
                        // Code 1001 shows a fixed message instead of reading an error field.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                    else if (code == -3)
                    {
                        // Code -3 shows the server's error and then hands off to the application's
                        // logout and login flow.
                        String error = jsonObject.getString("error");
                        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }
                    else
                    {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty())
                        {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Every nonzero code also sets the status text to the failure message after
                    // the toast.
                    if (code != 0)
                    {
                        tv_nosearch.setText(mContext.getResources().getString(R.string.request_failed));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A reply that is not valid JSON, or lacks code, data or error, ends up here.
                    // The list stays as it was.
                    tv_nosearch.setText(mContext.getResources().getString(R.string.request_failed));
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e)
            {
                // As in onSuccess, the pull spinner or the loading animation is stopped. Here the
                // animation is stopped whatever the term.
                if (refreshLayout != null)
                {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                else
                {
                    LoadingDialog.LoadingDismiss();
                    animationDrawable.stop();
                    img_loading.setVisibility(View.GONE);
                }

                // Clearing searchStr after a failed first load means a later goSearch or
                // visibility change retries even with the same term. Example: "abc" fails with no
                // items, searchStr becomes "", and the next call finds the terms different.
                if (myAnswerPostList.size() <= 0 && requestTerm.equals(searchStr))
                {
                    searchStr = "";
                }
                tv_nosearch.setText(mContext.getResources().getString(R.string.request_failed));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

}
