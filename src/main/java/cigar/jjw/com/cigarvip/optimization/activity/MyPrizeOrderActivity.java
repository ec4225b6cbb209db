/*
 * Lists the user's prize orders from the game/queryUserPrizeOrder endpoint, filtered by a status
 * tab, with pull-to-refresh and load-more paging. Every request goes through getOrderListRequest,
 * which reads the shared page and size fields. Its callback checks the orderStatus field and
 * rewrites orderList, page and the empty-state view. The first load and tab switches show a
 * loading dialog and pass no refresh layout; refresh and load-more pass the layout, so the
 * callback stops its indicator instead. The adapter draws each order's number, first prize, count,
 * date, picture and status label; tapping a row opens PrizeOrderDetailActivity and the search
 * field opens SearchOrderActivity.
 */
package cigar.jjw.com.cigarvip.optimization.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import cigar.jjw.com.cigarvip.mine.activity.SearchOrderActivity;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameOrderBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖品订单
 */

public class MyPrizeOrderActivity extends BaseActivity {
    /**
     * Read only when a response comes back empty, where "ONLOADMORE" adds a no-more-data footer.
     * Only the refresh and load-more listeners set it; it starts empty, so empty replies to the
     * first load get no footer.
     */
    private String order_loadType="";
    private UserOrderListAdapter orderListAdapter;
    private SmartRefreshLayout userorder_swiperefreshlayout;
    private TabLayout main_ordertab;
    private String[] tabTitles;
    private RecyclerView recycler_userorder;
    /**
     * The one list shared by the adapter, the callbacks and the row click handler. Refresh and tab
     * responses clear it, load-more responses append to it, and paging reads its first and last
     * rows.
     */
    private List<GameOrderBean.GameOrderInfo> orderList;
    private GameOrderBean orders;
    /**
     * Date bounds for the request: firstDate is sent as createDate and endDate as endDate. An
     * empty string leaves that parameter out.
     */
    private String endDate,firstDate;
    /**
     * Both are sent as string parameters. page goes up by one after every non-empty response;
     * pull-to-refresh and a tab switch reset it to "0".
     */
    private String page="0",size="100";
    /**
     * Status code sent as orderStatus. It starts as "1", matching the first tab and the first
     * request, and the callback compares it with each request's status to drop replies for a tab
     * the user has left.
     */
    private String orderStatus="1";
    private String loadType = "";
    private CigarApplication cigarApplication;
    private EditText et_searchorder;
    private TextView tv_noorder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_prize_order);
        // initView, called from initWidght, relies on cigarApplication, orderList and tabTitles
        // set here.
        cigarApplication= (CigarApplication) getApplication();
        orderList=new ArrayList<>();
        // onTabSelected matches these titles by their text, so changing a title here needs the
        // same change there.
        tabTitles = new String[]{"未发货","已发货","已完成","已取消","全部"};
    }
    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myorder));
        setTitleBack(true,0);
        initView();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                if (!OnMultiClickListener.isFastClick()){
                    finish();
                }
                break;
            default:
                break;
        }
    }
    private void initView() {
        tv_noorder= findViewById(R.id.tv_noorder);
        tv_noorder.setVisibility(View.GONE);
        loadType="ONREFRESH";
        endDate="";
        firstDate="";
        LoadingDialog.LoadingShow(MyPrizeOrderActivity.this);//交给Dialog管理
        // The tab listener is attached only after the tabs are added, so selecting the first tab
        // automatically sends no request; this call loads status "1" itself. Passing a null
        // refresh layout makes the callback dismiss the dialog shown just above.
        getOrderListRequest(cigarApplication.getUserPkId(),"1",firstDate,endDate,null);
        main_ordertab = (TabLayout) findViewById(R.id.main_ordertab);
        //添加tab选项卡
        for (int i = 0; i < tabTitles.length; i++) {
            main_ordertab.addTab(main_ordertab.newTab().setText(tabTitles[i]));
        }
        //监听回调
        main_ordertab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //切换选项的时候 加载网络数据
                page="0";
                // Title to status code: 未发货 is 1, 已发货 is 2, 已完成 is 4 and 已取消 is 6. 全部 sends an
                // empty status, which is still added as a parameter because only null leaves it
                // out.
                if (tab.getText().equals("全部")){
                    orderStatus="";
                    loadType="ONREFRESH";
                    endDate="";
                    firstDate="";
                    LoadingDialog.LoadingShow(MyPrizeOrderActivity.this);//交给Dialog管理
                    getOrderListRequest(cigarApplication.getUserPkId(), orderStatus,firstDate,endDate,null);
                }else if (tab.getText().equals("未发货")){
                    orderStatus="1";
                    loadType="ONREFRESH";
                    endDate="";
                    firstDate="";
                    LoadingDialog.LoadingShow(MyPrizeOrderActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(),orderStatus,firstDate,endDate,null);
                }else if (tab.getText().equals("已发货")){
                    orderStatus="2";
                    loadType="ONREFRESH";
                    endDate="";
                    firstDate="";
                    LoadingDialog.LoadingShow(MyPrizeOrderActivity.this);//交给Dialog管理
                    getOrderListRequest(cigarApplication.getUserPkId(), orderStatus,firstDate,endDate,null);
                }else if (tab.getText().equals("已取消")){
                    orderStatus="6";
                    loadType="ONREFRESH";
                    endDate="";
                    firstDate="";
                    LoadingDialog.LoadingShow(MyPrizeOrderActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(),orderStatus,firstDate,endDate,null);
                }else if (tab.getText().equals("已完成")){
                    orderStatus="4";
                    loadType="ONREFRESH";
                    endDate="";
                    firstDate="";
                    LoadingDialog.LoadingShow(MyPrizeOrderActivity.this);
                    getOrderListRequest(cigarApplication.getUserPkId(),orderStatus,firstDate,endDate,null);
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
        //下拉刷新
        userorder_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh keeps page at 0 and sends the first row's game creation date as
                // endDate; with no rows, no endDate is sent.
                order_loadType="ONREFRESH";
                page="0";
                if (orderList.size()>0){
                    endDate=orderList.get(0).getCigarGame().getCreateDate().toString();
                }else {
                    endDate="";
                }
                firstDate="";
                getOrderListRequest(cigarApplication.getUserPkId(),orderStatus,firstDate,endDate,refreshLayout);
            }
        });
        //上拉加载更多
        userorder_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more sends the last row's game creation date as createDate, and that
                // non-empty firstDate makes the callback append instead of clear. page keeps the
                // value set by the last non-empty reply.
                order_loadType="ONLOADMORE";
                if (orderList.size()>0){
                    firstDate=orderList.get(orderList.size()-1).getCigarGame().getCreateDate().toString();
                }else {
                    firstDate="";
                }
                endDate="";
                getOrderListRequest(cigarApplication.getUserPkId(),orderStatus,firstDate,endDate,refreshLayout);
            }
        });
        recycler_userorder = findViewById(R.id.recycler_userorder);
        orderListAdapter = new UserOrderListAdapter(R.layout.item_prizeorder,orderList);
        recycler_userorder.setAdapter(orderListAdapter);
        recycler_userorder.addItemDecoration(new SpaceItemDecoration(20,0,20,0));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyPrizeOrderActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_userorder.setLayoutManager(linearLayoutManager);
        orderListAdapter.notifyDataSetChanged();
        orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!OnMultiClickListener.isFastClick()){
                    Intent intent = new Intent(MyPrizeOrderActivity.this,PrizeOrderDetailActivity.class);
                    // The position indexes orderList directly; no header view is added, so adapter
                    // positions match list positions.
                    intent.putExtra("orderPkId",orderList.get(position).getPkId());
                    startActivity(intent);
                }
            }
        });
        et_searchorder = findViewById(R.id.et_searchorder);
        // A tap on the field opens SearchOrderActivity; the touch listener below handles a lift on
        // its right-hand icon.
        et_searchorder.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(MyPrizeOrderActivity.this, SearchOrderActivity.class);
                startActivity(intent);
            }
        });
        et_searchorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable. A lift on it that opens search is consumed,
                // so the click listener does not open search again; every other path returns false.
                Drawable drawable = et_searchorder.getCompoundDrawables()[2];
                if (drawable == null) {//没有图标
                    return false;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP: {
                        // Example: width 600, right padding 20 and icon width 40 give 600 - 20 -
                        // 40 = 540, so a lift at x > 540 counts as a tap on the icon.
                        if(event.getX() > et_searchorder.getWidth()-et_searchorder.getPaddingRight()- drawable.getIntrinsicWidth()){//点击图标了
                            Intent intent = new Intent(MyPrizeOrderActivity.this, SearchOrderActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Posts the form with the user's token. orderStatus is added unless null, and each date only
     * when non-empty; page and size are read from the fields at call time. A null refreshLayout
     * means a loading dialog is showing and must be dismissed.
     */
    private void getOrderListRequest(String upkId, String orderStatus, String firstDate, String endDate, final RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));
        if (orderStatus!=null){
            params.add(new OkHttpUtils.Param("orderStatus",orderStatus));
        }
        params.add(new OkHttpUtils.Param("page",page));
        params.add(new OkHttpUtils.Param("size",size));
        if (!firstDate.equals("")){
            params.add(new OkHttpUtils.Param("createDate",firstDate));
        }
        if (!endDate.equals("")){
            params.add(new OkHttpUtils.Param("endDate",endDate));
        }
        String url= OkHttpUtils.ALL_REQUEST_URL+"game/queryUserPrizeOrder";
        OkHttpUtils.post(url, cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                // The indicator or dialog is stopped before the stale-reply check, so a reply that
                // gets dropped still ends the loading state.
                if (refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else {
                    LoadingDialog.LoadingDismiss();
                }
                // The field holds the current tab's status and the captured parameter holds this
                // request's status. Example: a request goes out for "2", the user switches to "4"
                // before it returns, and "4" does not equal "2", so the reply is dropped.
                if (!MyPrizeOrderActivity.this.orderStatus.equals(orderStatus)){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("sdsdsds","-------订单列表---------"+response);
                    // Code 0 parses the list. -1 shows a parameter-error toast, -3 shows the
                    // server's error text and calls LogoutAndLogin, and 1001 shows a string
                    // resource. Any other code leaves the screen as it is.
                    int code = jsonObject.getInt("code");
                    if (code==0){
                        String data=jsonObject.getString("data");
                        // Removes an escaped quote placed just before '[' or just after ']', so
                        // arrays sent as quoted strings parse as JSON arrays. It then wraps the
                        // text as {"data": ...} so that Gson fills GameOrderBean.getData().
                        data=data.replace("\\\"[","[").replace("]\\\"","]");
                        String newData="{\"data\":" + data + "}";
                        Log.d("AllPostFragment","---------newData--------"+newData);
                        Gson gson = new Gson();
                        GameOrderBean gameOrderBean = gson.fromJson(newData, GameOrderBean.class);
                        List<GameOrderBean.GameOrderInfo> result = gameOrderBean.getData();
                        // A refresh starts from an empty list; a load-more (sent with a
                        // createDate) appends its page.
                        if (firstDate.equals("")) {
                            // firstDate here is this request's parameter, not the field, so a
                            // listener changing the field later does not alter the choice. Old
                            // footers go too, since a no-more-data footer from an earlier page no
                            // longer applies.
                            orderList.clear();
                            orderListAdapter.removeAllFooterView();
                        }
                        if (result.size()>0){
                            // page moves on only after a non-empty page, e.g. "0" becomes "1". An
                            // empty reply leaves it as it was, so the next load-more asks for the
                            // same page again.
                            page = String.valueOf(Integer.parseInt(page)+1);
                            orderList.addAll(result);
                            orderListAdapter.replaceData(orderList);//全量更新数据
                            userorder_swiperefreshlayout.setVisibility(View.VISIBLE);
                            tv_noorder.setVisibility(View.GONE);
                        }else {
                            // With no rows at all, the empty-state text replaces the list. With
                            // rows already shown, a load-more gets a no-more-data footer and a
                            // refresh gets none.
                            if (orderList.size()<=0){
                                tv_noorder.setVisibility(View.VISIBLE);
                                userorder_swiperefreshlayout.setVisibility(View.GONE);
                            }else {
                                orderListAdapter.removeAllFooterView();
                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                RelativeLayout footerLayout = (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter, null);
                                TextView textView = (TextView) footerLayout.findViewById(R.id.tv_itemfooter);
                                if (order_loadType.equals("ONLOADMORE")){
                                    textView.setText(getResources().getString(R.string.text_nomoredata));
                                    orderListAdapter.addFooterView(footerLayout);
                                }else {
                                    orderListAdapter.removeAllFooterView();
                                }
                            }
                        }
                    }else if (code==-1){
                        Toast.makeText(MyPrizeOrderActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }else if(code==-3){
                        String errorInfo = jsonObject.getString("error");
                        Toast.makeText(MyPrizeOrderActivity.this,errorInfo,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(code==1001){
                        Toast.makeText(MyPrizeOrderActivity.this,getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON shows the same message as a network failure
                    // and leaves the list as it was.
                    Toast.makeText(MyPrizeOrderActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                // A network failure ends the dialog or indicator the same way and leaves orderList
                // and page unchanged, so a retry asks for the same page.
                if (refreshLayout!=null){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(MyPrizeOrderActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
    /**
     * convert reads only the game's first prize and that prize's first file URL. The prize list
     * must be non-empty, or get(0) throws; a prize without files shows no picture.
     */
    public class UserOrderListAdapter extends BaseQuickAdapter<GameOrderBean.GameOrderInfo, BaseViewHolder> {
        public UserOrderListAdapter(int layoutResId, List<GameOrderBean.GameOrderInfo> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, GameOrderBean.GameOrderInfo item) {
            //订单号
            helper.setText(R.id.tv_orderid,"订单号：" + item.getOrderNumber());
            //商品
            helper.setText(R.id.tv_prizename, item.getCigarGame().getPrizeId().get(0).getPrizeName());
            helper.setText(R.id.tv_num, "共" + item.getPrizeNum() + "件");
            // Each row builds a new formatter from the date_format string resource. It shows the
            // order's own createDate, while paging uses the game's creation date.
            SimpleDateFormat format = new SimpleDateFormat(mContext.getResources().getString(R.string.date_format));
            helper.setText(R.id.tv_time, format.format(item.getCreateDate()));
            //商品图
            List<GameBean.GamePrizeFile> files = item.getCigarGame().getPrizeId().get(0).getFileUrls();
            // Glide will not start a load for a destroyed activity, so the picture is skipped when
            // the row's context activity is already gone.
            if (!BaseActivity.isDestroy((Activity) mContext)){
                Glide.with(mContext).load(files.isEmpty() ? null : files.get(0).getNetUrl())
                        .apply(RequestOptions.bitmapTransform(new CenterCrop())).
                        into(((ImageView) helper.getView(R.id.img_prizepic)));
            }
            TextView text = helper.getView(R.id.tv_state);
            //订单状态
            int status = item.getOrderStatus();
            // 0 and 1 both read as awaiting shipment. Any other unlisted code shows an empty
            // label, so a recycled row keeps no previous text.
            switch (status){
                case 0:
                case 1:
                    text.setText(": 等待发货");
                    break;
                case 2:
                    text.setText(": 已发货");
                    break;
                case 3:
                    text.setText(": 已关闭");
                    break;
                case 4:
                    text.setText(": 已完成");
                    break;
                case 6:
                    text.setText(": 已取消");
                    break;
                default:
                    text.setText("");
                    break;
            }
        }
    }
}
