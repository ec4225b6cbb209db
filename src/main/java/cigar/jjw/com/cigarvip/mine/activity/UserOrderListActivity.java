/*
 * Shows the signed-in user's orders in a tabbed, paged, pull-to-refresh list, loaded by POSTing to
 * shop/queryUserOrder. setRootView must run before initView, because initView reads the
 * application object, tabTitles and orderLisst that setRootView creates. Each tab change, refresh
 * and load-more goes through getOrderListRequest, whose single callback reads the shared page
 * field to decide whether to replace the list, append to it or show an empty state. page,
 * orderStatus and order_loadType are the state shared between the listeners and that callback.
 * Tapping a row opens the order's detail screen, and the search field opens a separate search
 * screen.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.adapter.UserOrderListAdapter;
import cigar.jjw.com.cigarvip.mine.bean.UserOrderBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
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
 * 用户订单列表  smartrefreshlayout
 */
public class UserOrderListActivity extends BaseActivity {
    private TextView tv_noorder;
    private TabLayout main_ordertab;
    private SmartRefreshLayout userorder_swiperefreshlayout;
    private RecyclerView recycler_userorder;
    private CigarApplication cigarApplication;
    private String[] tabTitles;
    /**
     * Backing list handed to the adapter. Item clicks index into it by position, so it must stay
     * in step with what the adapter shows.
     */
    private List<UserOrderBean.UserOrderInfo> orderLisst;
    private UserOrderListAdapter orderListAdapter;
    /**
     * Set to "ONREFRESH" or "ONLOADMORE" by the pull listeners. It starts empty and is read only
     * when a later page comes back empty, to decide whether to show the footer.
     */
    private String order_loadType = "";
    /**
     * Page index sent to the server as a string. It is reset to "0" on pull-to-refresh and on a
     * tab change, and advanced by one after every non-empty response.
     */
    private String page = "0";
    /**
     * Fixed page size sent with every request.
     */
    private String size = "20";
    /**
     * Status filter sent with requests. Tabs map 未发货 to "1", 已发货 to "2", 已完成 to "4", 已取消 to "6"
     * and 全部 to an empty string.
     */
    private String orderStatus = "1";
    private TextView et_searchorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_order_list);
        // Supplies the user id and token used by every request.
        cigarApplication = (CigarApplication) getApplication();
        orderLisst = new ArrayList<>();
        // onTabSelected compares against these exact strings, so renaming a tab title needs the
        // same change there.
        tabTitles = new String[]{"未发货", "已发货", "已完成", "已取消", "全部"};
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myorder));
        setTitleBack(true, 0);
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        tv_noorder = (TextView) findViewById(R.id.tv_noorder);
        tv_noorder.setVisibility(View.GONE);
        // The first load asks for status "1", matching the first tab. A null refreshLayout makes
        // the callback dismiss this dialog instead of ending a pull gesture.
        LoadingDialog.LoadingShow(this);
        getOrderListRequest(cigarApplication.getUserPkId(), "1", null);
        main_ordertab = (TabLayout) findViewById(R.id.main_ordertab);
        // TabLayout selects the first tab added while it has none. The listener is attached only
        // after this loop, so that selection sends no second request.
        for (int i = 0; i < tabTitles.length; i++) {
            main_ordertab.addTab(main_ordertab.newTab().setText(tabTitles[i]));
        }
        //给TabLayout中的Tab添加选中事件
        main_ordertab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resetting page makes the callback treat the reply as a first page and clear the
                // old tab's orders.
                page = "0";
                if (tab.getText().equals("全部")) {
                    orderStatus = "";
                    LoadingDialog.LoadingShow(UserOrderListActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(), orderStatus, null);
                } else if (tab.getText().equals("未发货")) {
                    orderStatus = "1";
                    LoadingDialog.LoadingShow(UserOrderListActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(), orderStatus, null);
                } else if (tab.getText().equals("已发货")) {
                    orderStatus = "2";
                    LoadingDialog.LoadingShow(UserOrderListActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(), orderStatus, null);
                } else if (tab.getText().equals("已取消")) {
                    orderStatus = "6";
                    LoadingDialog.LoadingShow(UserOrderListActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(), orderStatus, null);
                } else if (tab.getText().equals("已完成")) {
                    orderStatus = "4";
                    LoadingDialog.LoadingShow(UserOrderListActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(), orderStatus, null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        userorder_swiperefreshlayout = (SmartRefreshLayout) findViewById(R.id.userorder_swiperefreshlayout);
        userorder_swiperefreshlayout.setEnableRefresh(true);
        userorder_swiperefreshlayout.setEnableLoadmore(true);
        //设置刷新监听器
        userorder_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                order_loadType = "ONREFRESH";
                // Back to the first page so the reply replaces the list. refreshLayout is passed
                // so the callback can end the refresh animation.
                page = "0";
                getOrderListRequest(cigarApplication.getUserPkId(), orderStatus, refreshLayout);
            }
        });

        userorder_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                order_loadType = "ONLOADMORE";
                // page is left as the callback last set it, one past the last page that returned
                // orders, so this fetches the next page.
                getOrderListRequest(cigarApplication.getUserPkId(), orderStatus, refreshLayout);
            }
        });

        //得到RecylerView实例，并配置
        recycler_userorder = (RecyclerView) findViewById(R.id.recycler_userorder);
        orderListAdapter = new UserOrderListAdapter(R.layout.item_userorder, orderLisst);
        recycler_userorder.setAdapter(orderListAdapter);
        recycler_userorder.addItemDecoration(new SpaceItemDecoration(20, 0, 20, 0));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);// 设置 recyclerview 布局方式为竖向流式布局
        recycler_userorder.setLayoutManager(linearLayoutManager);
        orderListAdapter.notifyDataSetChanged();

        //给RecyclerView中的item增加了点击监听
        orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent startUserOrderDetail_Intent = new Intent(UserOrderListActivity.this, UserOrderDetailActivity.class);
                // The order's pkId is passed as the "orderPkId" extra.
                startUserOrderDetail_Intent.putExtra("orderPkId", orderLisst.get(position).getPkId());
                startActivity(startUserOrderDetail_Intent);
            }
        });

        et_searchorder = (TextView) findViewById(R.id.et_searchorder);
        et_searchorder.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent searchOrder_Intent = new Intent(UserOrderListActivity.this, SearchOrderActivity.class);
                startActivity(searchOrder_Intent);
            }
        });
        // Opens search when a finger is lifted over the right compound drawable. For example, with
        // width 600, right padding 20 and a drawable 48 wide, only x > 532 counts. That lift is
        // consumed, so the click listener does not open search again; other events return false
        // and are left to the view's own click handling.
        et_searchorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //drawableRight 表示索引，0~3，分别表示drawableLeft，drawableTop，drawableRight，drawableBottom

                Drawable drawableRight = et_searchorder.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (motionEvent.getX() > et_searchorder.getWidth()
                        - et_searchorder.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    Intent searchOrder_Intent = new Intent(UserOrderListActivity.this, SearchOrderActivity.class);
                    startActivity(searchOrder_Intent);
                    return true;
                }
                return false;
            }
        });
    }

    //获取订单列表
    private void getOrderListRequest(String upkId, String orderstatus, RefreshLayout refreshLayout) {
        // Builds the form parameters and posts them with the user token. Both callbacks first end
        // whichever indicator the caller started, then handle the reply.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        // Every caller here passes a non-null status, so orderStatus is always sent, even as an
        // empty string.
        if (orderstatus != null) {
            params.add(new OkHttpUtils.Param("orderStatus", orderstatus));
        }
        params.add(new OkHttpUtils.Param("page", page));
        params.add(new OkHttpUtils.Param("size", size));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/queryUserOrder", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // One callback serves both gestures, so both finish calls are made. Otherwise the
                // request was started behind the loading dialog.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("sdsdsds", "-------订单列表---------" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String result_str = jsonObject.getString("data");
                        // "data" arrives as a string in which arrays may be wrapped in escaped
                        // quotes. For example, [{"a":\"[1]\"}] becomes [{"a":[1]}], and the next
                        // line wraps that as {"data":[{"a":[1]}]} for Gson to map onto
                        // UserOrderBean.
                        String newData = result_str.replace("\\\"[", "[");
                        String newData_2 = newData.replace("]\\\"", "]");
                        String newData_3 = "{\"data\":" + newData_2 + "}";
                        Log.d("AllPostFragment", "---------newData--------" + newData_3);

                        Gson gson = new Gson();
                        UserOrderBean userOrderBean = gson.fromJson(newData_3, UserOrderBean.class);
                        if (userOrderBean.getData().size() > 0) {
                            // The first page replaces the list; later pages are appended.
                            if (page.equals("0")) orderLisst.clear();
                            // 页码加一
                            page = String.valueOf(Integer.parseInt(page) + 1);
                            // Example: the page "0" reply holds 20 orders, so the list is cleared,
                            // page becomes "1" and 20 rows show. A load-more then sends "1" and
                            // appends.
                            orderLisst.addAll(userOrderBean.getData());
                            orderListAdapter.replaceData(orderLisst);
                            userorder_swiperefreshlayout.setVisibility(View.VISIBLE);
                            tv_noorder.setVisibility(View.GONE);
                        } else {
                            // An empty first page swaps the list for the "no orders" text. An
                            // empty later page only gets the "no more data" footer on a load-more.
                            if (page.equals("0")) {
                                tv_noorder.setVisibility(View.VISIBLE);
                                userorder_swiperefreshlayout.setVisibility(View.GONE);
                            } else {
                                // Any old footer is removed first, so repeated empty load-mores
                                // never stack footers.
                                orderListAdapter.removeAllFooterView();
                                LayoutInflater inflaterFooter = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                RelativeLayout layout = (RelativeLayout) inflaterFooter.inflate(R.layout.item_mainpagefooter, null);
                                TextView tv_itemfooter = (TextView) layout.findViewById(R.id.tv_itemfooter);
                                if (order_loadType.equals("ONLOADMORE")) {
                                    tv_itemfooter.setText(getResources().getString(R.string.text_nomoredata));
                                    orderListAdapter.addFooterView(layout);
                                } else {
                                    orderListAdapter.removeAllFooterView();
                                }
                            }

                        }
                    } else if (code == -1) {
                        // Code -1 shows the parameter error text, -3 shows the server's "error"
                        // text and logs out through the application, and 1001 shows
                        // request_usernotin. Any other code leaves the screen unchanged.
                        Toast.makeText(UserOrderListActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(UserOrderListActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(UserOrderListActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only printed. The loading indicator was already ended
                    // above, so the screen is not left loading.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                // page is unchanged on failure, so the next load-more or refresh asks for the same
                // page again.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(UserOrderListActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
