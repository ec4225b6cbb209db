/*
 * Runs a cigar keyword search on one view-pager page of the search screen and shows the matches in
 * a list. The host sets mSearch and calls goSearch, and the page becoming visible runs the same
 * check. A request is sent only when the term is non-empty and either differs from the last term
 * sent or nothing is listed yet. SearchCigarRequest posts the term with optional date cursors; its
 * callback drops replies for a term that is no longer current, parses the JSON into
 * CigarDetailsInfoBean, and switches among a loading animation, a message text and the list.
 * initview must have bound the views and the animation before either search entry point runs.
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
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.cigar.adapter.HotCigarInfoListAdapter;
import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;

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

public class MainSearchCigarFragment extends ViewPagerFragment {

    /**
     * Term to search, written from outside the fragment. A null or empty value shows the search
     * hint instead of sending a request.
     */
    public String mSearch = "";
    private RecyclerView recycle_hotcigarlist;
    /**
     * Holds the latest parsed reply. Item clicks index into its data, which matches what the
     * adapter shows because replaceData is given that same list.
     */
    private CigarDetailsInfoBean cigarDetailsBean;
    public HotCigarInfoListAdapter hotCigarInfoAdapter;
    /**
     * Results kept across pages: replaced on a fresh search and appended on load more. Its size
     * also decides whether initview binds the views and whether a search for an unchanged term is
     * sent again.
     */
    private List<CigarDetailsInfoBean.CigarDetails> cigarDetailsList;
    private ImageView img_loading;
    private AnimationDrawable animationDrawable;
    private TextView tv_nosearch;
    private CigarApplication cigarApplication;
    private SmartRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging cursor sent as createDate. It is empty for a fresh search; otherwise it is the
     * createDate of the last kept entry.
     */
    private String allPostDate;
    /**
     * Every path that sets this field sets it to empty, so endDate is never added to a request
     * from this class.
     */
    private String allEndPostDate;
    /**
     * Term of the most recent request. Replies for any other term are dropped, and comparing it
     * with mSearch keeps the same search from being sent twice.
     */
    private String searchStr="";
    /**
     * Either "ONREFRESH", which replaces the kept results, or "ONLOADMORE", which appends to them.
     * It is read when a successful reply arrives, so it reflects the latest request started.
     */
    private String loadType="";

    public void goSearch(){
        if(mSearch!=null && !mSearch.equals("")){
            // Example: if mSearch and searchStr are both "cohiba" and the list holds entries,
            // nothing happens. If searchStr is "" or the list is empty, the loading state shows,
            // the cursors reset and a fresh request is sent.
            if(!mSearch.equals(searchStr) || cigarDetailsList.size()<=0){
                searchStr = mSearch;
                img_loading.setVisibility(View.VISIBLE);
                tv_nosearch.setVisibility(View.VISIBLE);
                animationDrawable.start();
                tv_nosearch.setText(getResources().getString(R.string.loading));
                // The list stays hidden until onSuccess receives a non-empty reply and shows it.
                mSwipeRefreshLayout.setVisibility(View.GONE);
                loadType = "ONREFRESH";
                allPostDate = "";
                allEndPostDate = "";
                // A null refresh layout marks a request from this path. The callback then stops
                // the loading animation itself, and on success it does so only if the term is
                // still current.
                SearchCigarRequest(searchStr, allPostDate, allEndPostDate, null);
            }
        }else{
            img_loading.setVisibility(View.GONE);
            tv_nosearch.setVisibility(View.VISIBLE);
            tv_nosearch.setText(getResources().getString(R.string.hint_search));
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cigarDetailsBean = new CigarDetailsInfoBean();
        cigarDetailsList = new ArrayList<>();
        cigarApplication = (CigarApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept across view recreation, and a cached view may still belong to its old
        // parent. Adding a view that already has a parent throws IllegalStateException, so it is
        // detached first. Inflation happens only the first time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_main_serach_list, container, false);
        }

        // initview runs on every view creation but binds only while no results are kept. A cached
        // view with results therefore keeps its adapter and listeners.
        initview();

        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Repeats the goSearch check each time the page becomes visible, so switching to this page
        // after the term changed starts a new search.
        if (isVisible) {
            if(mSearch!=null && !mSearch.equals("")){
                if(!mSearch.equals(searchStr) || cigarDetailsList.size()<=0){
                    searchStr = mSearch;
                    img_loading.setVisibility(View.VISIBLE);
                    tv_nosearch.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                    tv_nosearch.setText(getResources().getString(R.string.loading));
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    SearchCigarRequest(searchStr, allPostDate, allEndPostDate, null);
                }
            }else{
                img_loading.setVisibility(View.GONE);
                tv_nosearch.setVisibility(View.VISIBLE);
                tv_nosearch.setText(getResources().getString(R.string.hint_search));
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }

        }

    }


    private void setXml2FrameAnim1() {
        img_loading.setBackgroundResource(R.drawable.loadingheader);//设置播放动画的xml文件做背景
        // The cast holds because the background was just set to the frame-animation drawable. Both
        // search entry points call start on this field, so this must run before them.
        animationDrawable = (AnimationDrawable) img_loading.getBackground();
    }


    private void initview() {

        // Skipped while results are kept, because the reused rootView still has its bound views.
        if(cigarDetailsList.size()<=0) {
            img_loading = rootView.findViewById(R.id.img_loading);
            tv_nosearch = rootView.findViewById(R.id.tv_nosearch);
            mSwipeRefreshLayout = rootView.findViewById(R.id.search_swiperefreshlayout);
            recycle_hotcigarlist = rootView.findViewById(R.id.search_postrecycle);
            // The adapter starts with the new bean's data and is filled later through replaceData.
            hotCigarInfoAdapter = new HotCigarInfoListAdapter(R.layout.item_hotcigarinfo, cigarDetailsBean.getData(), cigarApplication, (MainSearchAllActivity) getActivity());
            recycle_hotcigarlist.setAdapter(hotCigarInfoAdapter);
            // The guard keeps a second spacing decoration from stacking when the same RecyclerView
            // passes through here again.
            if (recycle_hotcigarlist.getItemDecorationCount() == 0) {
                recycle_hotcigarlist.addItemDecoration(new SpaceItemDecoration(0, 0, 20, 0));
            }

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recycle_hotcigarlist.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            hotCigarInfoAdapter.notifyDataSetChanged();
            hotCigarInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Only logged-in users open details. The entry at the clicked position is
                    // serialized with Gson and passed as the "cigarDetails" string extra, together
                    // with its cigarType.
                    if (cigarApplication.getIsLogin()) {
                        Intent intent = new Intent(getActivity(), CigarDetail1Activity.class);
                        Gson gson = new Gson();
                        CigarDetailsInfoBean.CigarDetails bean = cigarDetailsBean.getData().get(position);
                        String cigarJsonStr = gson.toJson(bean);
                        intent.putExtra("cigarDetails", cigarJsonStr);
                        intent.putExtra("cigarType", bean.getCigarType());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.text_pleaselogin), Toast.LENGTH_LONG).show();
                    }

                }
            });
            // Both pull gestures are disabled, so the two listeners below fire only once refresh
            // or load more is enabled.
            mSwipeRefreshLayout.setEnableRefresh(false);
            mSwipeRefreshLayout.setEnableLoadmore(false);
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    loadType = "ONREFRESH";
                    allPostDate = "";
                    allEndPostDate = "";
                    SearchCigarRequest(searchStr, allPostDate, allEndPostDate, refreshlayout);
                }
            });

            mSwipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(final RefreshLayout refreshlayout) {
                    loadType = "ONLOADMORE";
                    if (cigarDetailsList.size() > 0) {
                        // Loads more by time: the createDate of the last kept entry becomes the
                        // cursor. With nothing kept, the cursor is empty and the request falls
                        // back to a full search.
                        allPostDate = cigarDetailsList.get(cigarDetailsList.size() - 1).getCreateDate().toString();
                    } else {
                        allPostDate = "";
                    }
                    allEndPostDate = "";
                    SearchCigarRequest(searchStr, allPostDate, allEndPostDate, refreshlayout);
                }
            });
            // Must follow the binding of img_loading, which it reads.
            setXml2FrameAnim1();
        }
    }


    /**
     * Posts the search with the user token. refreshlayout is null for searches from goSearch or a
     * visibility change, and non-null for pull gestures. Empty cursors are left out, so a fresh
     * search sends only "param".
     */
    private void SearchCigarRequest(final String searchstr, String createdate,String endpostdate, final RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("param", searchstr));
        if(!createdate.equals("")) {
            params.add(new OkHttpUtils.Param("createDate", createdate));
        }
        if(!endpostdate.equals("")) {
            params.add(new OkHttpUtils.Param("endDate", endpostdate));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryAllByLike", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Finishing both load more and refresh ends whichever gesture started this
                // request. Without a layout, the animation stops only for the current term, so a
                // stale reply does not hide the indicator of a newer search.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else if (searchstr.equals(searchStr)) {
                    LoadingDialog.LoadingDismiss();
                    animationDrawable.stop();
                    img_loading.setVisibility(View.GONE);
                }
                // A response for a term other than the current one is ignored.
                if (!isAdded() || !searchstr.equals(searchStr)) {
                    return;
                }
                // getString throws JSONException when a key is missing, for example a non-zero
                // code with no "error". That case ends in the catch and shows the failure text.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // Wraps the data value so Gson can fill the bean's data field: "[{...}]"
                        // becomes {"data":[{...}]}.
                        data = "{\"data\":" + data + "}";
                        Gson gson = new Gson();
                        cigarDetailsBean = gson.fromJson(data, CigarDetailsInfoBean.class);

                        if(cigarDetailsBean.getData().size()>0){
                            tv_nosearch.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            // A fresh search replaces the kept list, while a load more appends
                            // after its last entry.
                            if(loadType.equals("ONREFRESH")) {
                                cigarDetailsList = new ArrayList<>();
                                cigarDetailsList.addAll(0, cigarDetailsBean.getData());
                            }else if(loadType.equals("ONLOADMORE")){
                                cigarDetailsList.addAll(cigarDetailsList.size(), cigarDetailsBean.getData());
                            }
                            // The adapter gets this reply's entries, the same list the click
                            // handler reads from cigarDetailsBean, so positions line up.
                            hotCigarInfoAdapter.replaceData(cigarDetailsBean.getData());
                            hotCigarInfoAdapter.notifyDataSetChanged();
                            // 发送搜索的雪茄
                            if(isAdded()) {
                                ((MainSearchAllActivity) getActivity()).setSearchStr(mSearch);
                            }
                        }else{
                            tv_nosearch.setVisibility(View.VISIBLE);
                            tv_nosearch.setText(getResources().getString(R.string.text_nosearch));
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        }

                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        // Code -3 shows the server message and then calls LogoutAndLogin on the
                        // application.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Every non-zero code also sets the message text to the failure string, after
                    // any toast above.
                    if (code != 0) {
                        tv_nosearch.setText(getResources().getString(R.string.request_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_nosearch.setText(getResources().getString(R.string.request_failed));
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike onSuccess, a request without a layout stops the animation here without
                // checking that its term is still current.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                    animationDrawable.stop();
                    img_loading.setVisibility(View.GONE);
                }
                // A current term that failed before anything was listed is forgotten, so it is not
                // recorded as already searched.
                if (cigarDetailsList.size() <= 0 && searchstr.equals(searchStr)) {
                    searchStr = "";
                }
                // Showing the text and the toast needs getResources and getActivity, which require
                // the fragment to be attached.
                if (isAdded()) {
                    tv_nosearch.setText(getResources().getString(R.string.request_failed));
                    Toast.makeText(getActivity(), getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }, params);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


}
