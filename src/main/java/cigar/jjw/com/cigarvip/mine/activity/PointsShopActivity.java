/*
 * Runs a points shop screen: an auto-playing image banner sits above a two-column grid of shop
 * items, with links to search, the user's points and the user's orders. Startup is a chain.
 * initView shows a loading dialog and requests the banner list, and only a code 0 banner response
 * goes on to request the item list, which then closes the dialog. Pull-to-refresh and load-more
 * call the same item-list request but pass the refresh layout, so their callbacks finish that
 * layout instead of closing the dialog. Tapping a banner opens an item's detail and also posts a
 * view count for that banner. Every response is sorted by its code field in the same way, and -3
 * logs the user out.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.adapter.PointsShopAdapter;
import cigar.jjw.com.cigarvip.mine.bean.PointsShopBean;
import cigar.jjw.com.cigarvip.mine.bean.ShopBannerPicBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the banner's click listener when the banner is started, so OnBannerClick receives
 * the index of the tapped image.
 */
public class PointsShopActivity extends BaseActivity implements OnBannerListener {

    private CigarApplication cigarApplication;

    private SmartRefreshLayout shoplist_swiperefreshlayout;

    private PointsShopAdapter pointsShopAdapter;
    private RecyclerView recycler_shoplist;

    /**
     * Passed to the adapter in initView, and item clicks index into it by position, so it must
     * keep the same order as the rows the grid shows.
     */
    private List<PointsShopBean.PointShopInfo> pointShopList;

    private Banner banner_shop;
    /**
     * Banner image URLs and titles, filled in step so that index i of each matches banner entry i.
     * They are only appended to here and never cleared, which holds up because the banner list is
     * requested once, from initView.
     */
    public List<String> list_path;
    public List<String> list_title;
    private TextView tv_myintegral, tv_myorder, tv_shopisnull, et_searchshop;
    /**
     * Replaced whole by each parsed banner response; OnBannerClick uses the banner position as an
     * index into it, relying on the same order as list_path.
     */
    private List<ShopBannerPicBean.ShopBannerPic> pointShopBannerList;

    /**
     * Kept as text and grown by concatenation on each non-empty item response, so "0" becomes
     * "01", then "011"; a refresh resets it to "0".
     */
    private String page = "0";

    /**
     * Set to "ONREFRESH" or "ONLOADMORE" by the gesture that started the current request. It stays
     * empty for the first load, which the empty-response branch then treats like a refresh.
     */
    private String shop_loadType = "";

    private String size = "20";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_points_shop);

        // cigarApplication and both lists are created here and read later by initView through
        // initWidght, so this has to run first; otherwise cigarApplication.getUserInfo() in
        // initView would be called on null.
        cigarApplication = (CigarApplication) getApplication();

        pointShopList = new ArrayList<>();
        pointShopBannerList = new ArrayList<>();

    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_integralshop));
        setTitleBack(true, 0);

        // initView builds the views and also starts the network chain, so it comes last.
        initView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void initView() {
        banner_shop = (Banner) findViewById(R.id.banner_shop);
        list_path = new ArrayList<>();
        list_title = new ArrayList<>();
        //设置样式
        banner_shop.setBannerStyle(5);
        //设置图片加载器
        banner_shop.setImageLoader(new MyLoader());
        //设置动画
        banner_shop.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        banner_shop.setDelayTime(3000);
        //自动轮播
        banner_shop.isAutoPlay(true);

        et_searchshop = findViewById(R.id.et_searchshop);
        et_searchshop.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(PointsShopActivity.this, SearchShopActivity.class);
                startActivity(intent);
            }
        });

        tv_myintegral = findViewById(R.id.tv_myintegral);
        // The points label is built once as label + ":" + score, and the shown code sets it
        // nowhere else, so it keeps the score read when the screen was built.
        tv_myintegral.setText(getResources().getString(R.string.text_myintegral) + ":" + cigarApplication.getUserInfo().getScoreNum());
        tv_myintegral.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(PointsShopActivity.this, MyOptionsActivity.class);
                startActivity(intent);
            }
        });
        tv_myorder = findViewById(R.id.tv_myorder);
        tv_myorder.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(PointsShopActivity.this, UserOrderListActivity.class);
                startActivity(intent);
            }
        });
        tv_shopisnull = findViewById(R.id.tv_shopisnull); // 是否有数据显示
        tv_shopisnull.setVisibility(View.GONE);

        shoplist_swiperefreshlayout = findViewById(R.id.shoplist_swiperefreshlayout);
        shoplist_swiperefreshlayout.setVisibility(View.VISIBLE);
        shoplist_swiperefreshlayout.setEnableRefresh(true);//是否开启刷新功能
        shoplist_swiperefreshlayout.setEnableLoadmore(true);//是否启用上拉加载功能
        //setOnRefreshListener 下拉刷新监听
        shoplist_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The load type and page are set before the request so the response handler can
                // decide what to do with the footer.
                shop_loadType = "ONREFRESH";
                page = "0";
                getShopListRequest(cigarApplication.getUserPkId(), refreshLayout);
            }
        });
        //setOnLoadmoreListener 上拉加载更多监听
        shoplist_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                // Load-more leaves page as it is and marks ONLOADMORE, so an empty response adds
                // the "no more data" footer instead of clearing it.
                shop_loadType = "ONLOADMORE";
                getShopListRequest(cigarApplication.getUserPkId(), refreshLayout);
            }
        });

        recycler_shoplist = findViewById(R.id.recycler_shoplist);
        // The adapter is given pointShopList itself, which the item click handler below also reads
        // by position.
        pointsShopAdapter = new PointsShopAdapter(R.layout.item_pointshop, pointShopList);
        recycler_shoplist.setAdapter(pointsShopAdapter);
        recycler_shoplist.addItemDecoration(new SpaceItemDecoration(5, 5, 0, 5));
        // Two columns that scroll vertically.
        GridLayoutManager gridayoutmanager = new GridLayoutManager(this, 2);
        gridayoutmanager.setOrientation(RecyclerView.VERTICAL);
        recycler_shoplist.setLayoutManager(gridayoutmanager);
        pointsShopAdapter.notifyDataSetChanged();
        pointsShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PointsShopActivity.this, CommodityDetailActivity.class);
                // The item's pkId is sent under the extra key "spkId", the same key the banner
                // click uses for its item id.
                intent.putExtra("spkId", pointShopList.get(position).getPkId());
                startActivity(intent);
            }
        });

        // The banner callbacks close this dialog, and so does the first item-list callback,
        // because that call passes a null refresh layout.
        LoadingDialog.LoadingShow(PointsShopActivity.this);

        getBannerPicListRequest();

    }

    //获取BannerPic
    private void getBannerPicListRequest() {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // The banner endpoint gets a parameter list with a single pair whose name and value are
        // both empty.
        params.add(new OkHttpUtils.Param("", ""));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/queryBannerList", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The dialog is closed first so that it goes away whatever code comes
                        // back.
                        LoadingDialog.LoadingDismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            Log.d("sdsdsds", "-------Banner图---------" + response);
                            int code = jobj.getInt("code");
                            if (code == 0) {
                                String BannerPicStr = jobj.getString("data");
                                // The data value may arrive as an array wrapped in escaped quotes.
                                // Stripping the \"[ and ]\" around it and wrapping the text as
                                // {"data":...} gives Gson a document whose data key maps to the
                                // bean's list. For example, data text [{...}] becomes
                                // {"data":[{...}]}.
                                BannerPicStr = BannerPicStr.replace("\\\"[", "[").replace("]\\\"", "]");
                                String newData = "{\"data\":" + BannerPicStr + "}";
                                Gson gson = new Gson();
                                ShopBannerPicBean mShopBannerPicBean = gson.fromJson(newData, ShopBannerPicBean.class);
                                // The old list is cleared, then the field is pointed at the
                                // freshly parsed list, so OnBannerClick reads entries from the
                                // latest response.
                                pointShopBannerList.clear();
                                pointShopBannerList = mShopBannerPicBean.getData();
                                // With no banner entries the banner is hidden, but the item list
                                // is still requested below.
                                if (pointShopBannerList.size() > 0) {
                                    for (int i = 0; i < pointShopBannerList.size(); i++) {
                                        String imgUrl = pointShopBannerList.get(i).getPicUrl();
                                        list_path.add(imgUrl);
                                        String title = pointShopBannerList.get(i).getTitle();
                                        list_title.add(title);
                                    }
                                    banner_shop.setImages(list_path);
                                    banner_shop.setBannerTitles(list_title);
                                    banner_shop.setIndicatorGravity(6)
                                            .setOnBannerListener(PointsShopActivity.this)
                                            .start();
                                } else {
                                    banner_shop.setVisibility(View.GONE);
                                }

                                // For the first load, the item list is requested only from here,
                                // after a code 0 banner response. For any other code or a parse
                                // error the grid stays empty until the user pulls to refresh.
                                getShopListRequest(cigarApplication.getUserPkId(), null);
                            } else if (code == -1) {
                                String errorValue = jobj.getString("error");
                                if (errorValue.isEmpty()) {
                                    Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String errorValue = jobj.getString("error");
                                Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String errorValue = jobj.getString("error");
                                if (errorValue.isEmpty()) {
                                    Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure also closes the dialog, and in this case the item list
                        // is not requested.
                        LoadingDialog.LoadingDismiss();
                        Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    //获取商品列表
    private void getShopListRequest(String upkId, RefreshLayout refreshLayout) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/queryShopList", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (refreshLayout != null) {
                            // Both finish calls are made whichever gesture started the request, so
                            // either indicator ends.
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }

                        try {
                            JSONObject jobj = new JSONObject(response);
                            Log.d("sdsdsds", "-------商品列表---------" + response);
                            int code = jobj.getInt("code");
                            if (code == 0) {
                                String DataStr = jobj.getString("data");
                                DataStr = DataStr.replace("\\\"[", "[").replace("]\\\"", "]");
                                String newData = "{\"data\":" + DataStr + "}";
                                Log.d("AllPostFragment", "---------newData--------" + newData);
                                Gson gson = new Gson();
                                PointsShopBean datasetBean = gson.fromJson(newData, PointsShopBean.class);
                                // A non-empty response replaces the list contents instead of
                                // adding to them: after a load-more, pointShopList holds only that
                                // response's items, and the adapter is given the same list.
                                if (datasetBean.getData().size() > 0) {
                                    page = page + "1";
                                    pointShopList.clear();
                                    pointShopList.addAll(datasetBean.getData());
                                    pointsShopAdapter.replaceData(pointShopList);
                                    // Shown again here in case an earlier empty response hid it.
                                    shoplist_swiperefreshlayout.setVisibility(View.VISIBLE);
                                } else {
                                    // If the response is empty but items are already shown, the
                                    // footer is rebuilt only for load-more, while refresh and the
                                    // first load just clear it. If nothing is shown at all, the
                                    // empty-state text takes the list's place.
                                    if (pointShopList.size() > 0) {
                                        pointsShopAdapter.removeAllFooterView();
                                        RelativeLayout footerView = (RelativeLayout) ((LayoutInflater) getSystemService(
                                                Context.LAYOUT_INFLATER_SERVICE))
                                                .inflate(R.layout.item_mainpagefooter, null);
                                        TextView tv_itemfooter = footerView.findViewById(R.id.tv_itemfooter);
                                        if (shop_loadType.equals("ONLOADMORE")) {
                                            tv_itemfooter.setText(getResources().getString(R.string.text_nomoredata));
                                            pointsShopAdapter.addFooterView(footerView);
                                        } else {
                                            pointsShopAdapter.removeAllFooterView();
                                        }
                                    } else {
                                        tv_shopisnull.setVisibility(View.VISIBLE);
                                        // Hiding the refresh layout hides the grid and its pull
                                        // gestures with it; only the non-empty branch above makes
                                        // it visible again.
                                        shoplist_swiperefreshlayout.setVisibility(View.GONE);
                                    }
                                }
                            } else if (code == -1) {
                                String errorValue = jobj.getString("error");
                                if (errorValue.isEmpty()) {
                                    Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String errorValue = jobj.getString("error");
                                Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String errorValue = jobj.getString("error");
                                if (errorValue.isEmpty()) {
                                    Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the same indicator or dialog is closed as on success, before
                        // the toast is shown.
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        } else {
                            LoadingDialog.LoadingDismiss();
                        }
                        Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

    /**
     * Loads banner images with Glide. The context is cast to Activity, so a non-activity context
     * would fail the cast, and loading is skipped when isDestroy returns true for it.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (!isDestroy((Activity) context)) {
                Glide.with(context).load(path).into(imageView);
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(PointsShopActivity.this, CommodityDetailActivity.class);
        intent.putExtra("spkId", pointShopBannerList.get(position).getSpkId());
        startActivity(intent);
        // The view-count request goes out after the detail screen is started, and it uses the
        // banner's own pkId, not the item's spkId.
        getLookBannerPicRequest(pointShopBannerList.get(position).getPkId());
    }

    // 增加Banner图查看数量
    private void getLookBannerPicRequest(String bpkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("bpkId", bpkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/addBannerLookNum", cigarApplication.getUserToken(),
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.d("sdsdsds", "-------增加顶部Banner图查看数量---------" + response);
                            JSONObject jobj = new JSONObject(response);
                            int code = jobj.getInt("code");
                            if (code == 0) {
                                // 成功时无需处理
                            } else if (code == -1) {
                                String errorValue = jobj.getString("error");
                                if (errorValue.isEmpty()) {
                                    Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                }
                            } else if (code == -3) {
                                String errorValue = jobj.getString("error");
                                Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String errorValue = jobj.getString("error");
                                if (errorValue.isEmpty()) {
                                    Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PointsShopActivity.this, errorValue, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed view-count post only shows the generic failure toast; the
                        // detail screen has already been opened by then.
                        Toast.makeText(PointsShopActivity.this, getResources().getString(R.string.request_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, params);
    }

}
