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
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.homepage.util.ViewPagerFragment;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.ArewardListAdapter;
import cigar.jjw.com.cigarvip.mine.bean.ArewardBean;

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
 * Shows the user's paged list from msg/queryPriseList, with pull-to-refresh and load-more. Pages
 * are numbered from 0 and hold at most size items each.
 */
public class MyArewardFragment extends ViewPagerFragment {
    //    --------------------我打赏的start-----------------
    private RecyclerView areward_recycle;
    private SmartRefreshLayout areward_swiperefreshlayout;
    private ArewardBean arewardBean = null;
    private ArewardListAdapter arewardListAdapter = null;
    /**
     * An empty string means no pull has happened yet and is treated like a refresh.
     */
    private String areward_loadType = "";
    private TextView tv_arewardisnull = null;
    private List<ArewardBean.ArewardInfo> myarewardList = null;
    //    --------------------我打赏的 end-----------------
    private CigarApplication cigarApplication = null;
    private String upkId = null;
    private String queryType = "0";
    private int size = 10;//默认10
    private int page = 0;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cigarApplication = (CigarApplication) (getActivity().getApplicationContext());
        arewardBean = new ArewardBean();
        myarewardList = new ArrayList<ArewardBean.ArewardInfo>();
        upkId = cigarApplication.getUserPkId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation and reused. A View can have only one parent, so
        // it must be detached from the old container before it is returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_my_areward, container, false);
        }
        initView();
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Only loads while the list is empty, so returning to this tab keeps the data already
            // shown.
            if (myarewardList.size() <= 0) {
                //加载我打赏的
                LoadingDialog.LoadingShow(getActivity());
                page = 0;
                getArewardRequest(queryType, upkId, null);
            }
        }
    }

    /**
     * 初始化我打赏的布局和控件
     */
    private void initView() {
        // Views and listeners are bound only while the list is empty. With data already loaded,
        // the existing bindings on the reused rootView stay.
        if (myarewardList.size() <= 0) {
            tv_arewardisnull = (TextView) rootView.findViewById(R.id.tv_arewardisnull);
            tv_arewardisnull.setVisibility(TextView.GONE);
            areward_swiperefreshlayout = (SmartRefreshLayout) rootView.findViewById(R.id.areward_swiperefreshlayout);
            areward_swiperefreshlayout.setVisibility(SmartRefreshLayout.VISIBLE);
            areward_recycle = (RecyclerView) rootView.findViewById(R.id.areward_recycle);
            initAnsweringPost();
        }
    }

    private void initAnsweringPost() {
        arewardListAdapter = new ArewardListAdapter(R.layout.item_arewardlist, arewardBean.getData(), cigarApplication);
        areward_recycle.setAdapter(arewardListAdapter);
        if (areward_recycle.getItemDecorationCount() == 0) {
            areward_recycle.addItemDecoration(new SpaceItemDecoration(10, 0, 0, 0));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        areward_recycle.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        arewardListAdapter.notifyDataSetChanged();
        areward_swiperefreshlayout.setEnableRefresh(true);
        areward_swiperefreshlayout.setEnableLoadmore(true);

        areward_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                areward_loadType = "ONREFRESH";
                // Refresh asks for page 0; the counter is reset once the response arrives.
                // Load-more keeps the current page, which only advances when a response has
                // items. After two non-empty pages, page is 2, so load-more asks for page 2.
                getArewardRequest(queryType, upkId, refreshLayout);

            }
        });
        areward_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                areward_loadType = "ONLOADMORE";
                getArewardRequest(queryType, upkId, refreshLayout);
            }
        });
    }


    //आ_आ-------------------获取我打赏的-start-----------------------ಥ_ಥ
    private void getArewardRequest(final String queryType, String userPkId, final RefreshLayout refreshLayout) {
        String url = OkHttpUtils.ALL_REQUEST_URL + "msg/queryPriseList";

        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("queryType", queryType));
        params.add(new OkHttpUtils.Param("upkId", userPkId));
        params.add(new OkHttpUtils.Param("page", (areward_loadType.equals("ONREFRESH") ? 0 : page) + ""));
        params.add(new OkHttpUtils.Param("size", size + ""));
        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                // A null refreshLayout means the call came from the first visible load, which
                // showed the loading dialog. Otherwise both refresh and load-more are finished,
                // since either one may be running.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int code = jsonObject.getInt("code");
                    Log.d("AnswerFragment1", "---------我打赏的--------" + jsonStr);
                    // 0 means success, -1 a parameter error, 1001 the user-not-in message, and -3
                    // a server error that forces logout and login. Any other code is silently
                    // ignored.
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // The server's data field can hold arrays wrapped as escaped strings, like
                        // \"[...]\". These two replacements unwrap them into plain arrays so Gson
                        // can parse them, and the result is wrapped as {"data": ...} to match
                        // ArewardBean.
                        data = data.replace("\\\"[", "[");
                        data = data.replace("]\\\"", "]");
                        jsonStr = "{\"data\":" + data + "}";

                        // A fragment that has left its screen has no activity to build the
                        // footer with.
                        if (isAdded()) {
                            refreshPosyList(jsonStr);
                        }

                    } else if (code == -1) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        // If "error" is missing, getString throws, the exception is caught below,
                        // and neither the toast nor the logout happens.
                        String error = jsonObject.getString("error");
                        Toast.makeText(cigarApplication, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
    //आ_आ-------------------获取我打赏的-end-----------------------ಥ_ಥ

    public void refreshPosyList(String jsonTring) {
        Gson gson = new Gson();
        arewardBean = gson.fromJson(jsonTring, ArewardBean.class);
        int num = arewardBean.getData().size();
        if (!areward_loadType.equals("ONLOADMORE")) {
            page = 0;
        }
        if (num > 0) {
            page = page + 1;
            // Rows replace an empty view left by an earlier empty answer.
            tv_arewardisnull.setVisibility(TextView.GONE);
            areward_swiperefreshlayout.setVisibility(SmartRefreshLayout.VISIBLE);
            //如果是非加载更多的话就把原来的数据cleay掉不然数据请求回来是追加显示
            if (!areward_loadType.equals("ONLOADMORE")) {
                clearListAllData();
                myarewardList.addAll(arewardBean.getData());
                arewardListAdapter.addData(0, myarewardList);

            } else {
                // New items go after the rows already shown. With 11 rows the index is 11.
                int idx = 0;
                if (arewardListAdapter.getData().size() > 0) {
                    idx = arewardListAdapter.getData().size();
                }
                arewardListAdapter.addData(idx, arewardBean.getData());

                myarewardList.addAll(arewardBean.getData());
            }
        } else {
            // The footer is rebuilt each time so that only one is ever attached. On an empty first
            // load or refresh, the placeholder text replaces the whole refresh layout, and rows
            // listed before are dropped, so the tab fetches again when it shows again.
            arewardListAdapter.removeAllFooterView();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout footerLayout = (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter, null);
            TextView tv = (TextView) footerLayout.findViewById(R.id.tv_itemfooter);

            // page is not advanced on an empty response and load-more stays enabled, so a later
            // pull asks for the same page again.
            if (areward_loadType.equals("ONLOADMORE")) {
                tv.setText(getResources().getString(R.string.text_nomoredata));
            } else {
                clearListAllData();
                tv_arewardisnull.setVisibility(TextView.VISIBLE);
                areward_swiperefreshlayout.setVisibility(SmartRefreshLayout.GONE);
            }
            arewardListAdapter.addFooterView(footerLayout);
        }
        arewardListAdapter.notifyDataSetChanged();
    }

    private void clearListAllData() {
        myarewardList.clear();
        // The old instance is cleared as well, so anything still holding it also sees an empty
        // list.
        myarewardList = new ArrayList<ArewardBean.ArewardInfo>();
        arewardListAdapter.replaceData(myarewardList);
        arewardListAdapter.removeAllFooterView();
        arewardListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
