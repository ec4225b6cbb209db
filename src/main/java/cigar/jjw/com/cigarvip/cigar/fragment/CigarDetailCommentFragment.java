package cigar.jjw.com.cigarvip.cigar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.adapter.CigarCommentAdapter;
import cigar.jjw.com.cigarvip.cigar.bean.CigarCommentBean;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class CigarDetailCommentFragment extends Fragment {

    /**
     * Cached across onCreateView calls, so switching back to this fragment reuses the inflated
     * layout instead of inflating again.
     */
    private View view;//当前Fragment的VIew，先进行是否为空的判断，可以优化其加载速度
    private RecyclerView recycle_cigarcommentlist;
    private CigarCommentAdapter cigarCommentAdapter;
    private SmartRefreshLayout cigarcomment_swiperefreshlayout;

    private CigarCommentBean cigarCommentBean;

    private int size = 10;
    private int getListPage = 0;
    private String loadType = "";

    private CigarApplication cigarApplication;

    private String upkId;//用户Id
    private String cpkId;//当前的雪茄Id
    private TextView tv_cigatdetailcommentnull;

    public CigarDetailCommentFragment() {
        // Required empty public constructor
    }
    /**
     * The ids are also kept in the arguments, which the system hands back when it re-creates the
     * fragment through the empty constructor.
     */
    public CigarDetailCommentFragment(String cpkId,String upkId) {
        this.upkId = upkId;
        this.cpkId = cpkId;
        Bundle arguments = new Bundle();
        arguments.putString("cpkId", cpkId);
        arguments.putString("upkId", upkId);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //获取application
        cigarApplication = (CigarApplication) context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup parent;
        if (view != null) {
            //因为onCreateView方法会在每次切换fragment时被执行，所以加入判断，提高效率
            parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);//先将其从parent 中移除，否则会出现已有parentView，在其中添加子view时报错
        } else
            view = inflater.inflate(R.layout.fragment_cigar_detail_comment, container, false);
        // The ids come back from the arguments when the system re-creates the fragment.
        cpkId = getArguments() == null ? cpkId : getArguments().getString("cpkId");
        upkId = getArguments() == null ? upkId : getArguments().getString("upkId");

        // Runs on every onCreateView, including when the cached view is reused. Each time it
        // resets the bean and adapter and sends a fresh request for the first page.
        initView();
        return view;
    }

    private void initView() {
        // New empty bean, so getData() is null here. The empty-text branch below is the one shown
        // until the first response arrives.
        cigarCommentBean = new CigarCommentBean();
        tv_cigatdetailcommentnull = (TextView) view.findViewById(R.id.tv_cigatdetailcommentnull);
        cigarcomment_swiperefreshlayout = (SmartRefreshLayout) view.findViewById(R.id.cigardetailcomment_swiperefreshlayout);
        if (cigarCommentBean.getData() != null && cigarCommentBean.getData().size() > 0) {
            cigarcomment_swiperefreshlayout.setVisibility(View.VISIBLE);
            tv_cigatdetailcommentnull.setVisibility(View.GONE);
        } else {
            cigarcomment_swiperefreshlayout.setVisibility(View.GONE);
            tv_cigatdetailcommentnull.setVisibility(View.VISIBLE);
        }
        recycle_cigarcommentlist = (RecyclerView) view.findViewById(R.id.recycle_cigardetailcommentlist);
        // The adapter starts with null data; the request callback fills it with replaceData or
        // addData.
        cigarCommentAdapter = new CigarCommentAdapter(R.layout.item_cigarcomment, cigarCommentBean.getData(), cigarApplication);
        recycle_cigarcommentlist.setAdapter(cigarCommentAdapter);//设置数据源
        if (recycle_cigarcommentlist.getItemDecorationCount() == 0) {
            recycle_cigarcommentlist.addItemDecoration(new SpaceItemDecoration(0, 0, 10, 0));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(CigarDetailCommentFragment.this.getActivity());
        recycle_cigarcommentlist.setLayoutManager(layoutManager);//设置布局
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cigarCommentAdapter.notifyDataSetChanged();//获得雪茄列表之后需要进行适配器的数据更新

        cigarcomment_swiperefreshlayout.setEnableRefresh(true);
        cigarcomment_swiperefreshlayout.setEnableLoadmore(true);
        //设置矩形上拉，进行下拉刷新和加载更多获取相关评论
        cigarcomment_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadType = "ONREFRESH";
                // Refresh resets to page 0 so the response replaces the list instead of appending
                // to it.
                getListPage = 0;
                getCigarCommentRequest(cpkId, "" + size, getListPage, upkId, refreshLayout);
            }
        });
        cigarcomment_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadType = "ONLOADMORE";
                // Load-more asks for the current getListPage, which only advances after a
                // non-empty page.
                getCigarCommentRequest(cpkId, "" + size, getListPage, upkId, refreshLayout);
            }
        });

        LoadingDialog.LoadingShow(getActivity());
        // The new adapter is empty, so the list starts again from the first page.
        getListPage = 0;
        // The first load passes a null refreshLayout, so the callbacks dismiss the loading dialog
        // rather than finishing a refresh.
        getCigarCommentRequest(cpkId, "" + size, getListPage, upkId, null);
    }

    /**
     * size is sent as a string and page is zero-based; both go as POST params together with the
     * user token.
     */
    private void getCigarCommentRequest(String cpkId, String size, int page, String upkId, RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("cpkId", cpkId));
        params.add(new OkHttpUtils.Param("size", size));
        params.add(new OkHttpUtils.Param("page", "" + page));
        params.add(new OkHttpUtils.Param("upkId", upkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "cigar/queryCigarMsg", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // One callback serves both gestures, so it finishes refresh and load-more alike.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(); //传入false表示刷新失败
                    refreshLayout.finishLoadmore(); //传入false表示加载失败
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject responseObject = new JSONObject(response);
                    int code = responseObject.getInt("code");
                    if (code == 0) {
                        // The server's "data" value is rewrapped so Gson can map it onto
                        // CigarCommentBean.data.
                        String responseData = "{\"data\":" + responseObject.getString("data") + "}";
                        cigarCommentBean = new Gson().fromJson(responseData, CigarCommentBean.class);
                        // 第一页替换数据，之后的页追加数据
                        if (getListPage == 0) {
                            cigarCommentAdapter.replaceData(cigarCommentBean.getData());
                        } else {
                            cigarCommentAdapter.addData(cigarCommentBean.getData());
                        }
                        // Advance only on a non-empty page. Example: pages 0 and 1 return 10 items
                        // each, so getListPage becomes 2. An empty page 2 leaves it at 2, so the
                        // next load-more asks for page 2 again.
                        if (cigarCommentBean.getData().size() > 0) {
                            getListPage++;
                        }
                        // An empty later page keeps the comments already listed.
                        if (cigarCommentAdapter.getData().size() > 0) {
                            cigarcomment_swiperefreshlayout.setVisibility(View.VISIBLE);
                            tv_cigatdetailcommentnull.setVisibility(View.GONE);
                        } else {
                            cigarcomment_swiperefreshlayout.setVisibility(View.GONE);
                            tv_cigatdetailcommentnull.setVisibility(View.VISIBLE);
                        }
                    } else if (code == -1) {
                        String errorResult = responseObject.getString("error");
                        if (errorResult.isEmpty()) {
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, errorResult, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String errorResult = responseObject.getString("error");
                        Toast.makeText(cigarApplication, errorResult, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();

                    } else if (code == 1015) {
                        String errorResult = responseObject.getString("error");
                        if (errorResult.isEmpty()) {
                            Toast.makeText(cigarApplication, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, errorResult, Toast.LENGTH_LONG).show();
                        }
                        // 1015 also logs out after the message; the built-in text is used when the
                        // server sends none.
                        cigarApplication.LogoutAndLogin();

                    } else {
                        String errorResult = responseObject.getString("error");
                        if (errorResult.isEmpty()) {
                            Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(cigarApplication, errorResult, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(); //传入false表示刷新失败
                    refreshLayout.finishLoadmore(); //传入false表示加载失败
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                // A failure leaves getListPage unchanged, so the next attempt requests the same
                // page. The toast goes through the application, which stays when the screen is
                // gone.
                Toast.makeText(cigarApplication, cigarApplication.getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }
}
