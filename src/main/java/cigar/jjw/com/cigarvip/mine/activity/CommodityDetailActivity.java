/*
 * Shows the detail screen for one points-shop commodity, identified by the "spkId" intent extra.
 * setRootView creates the empty picture list, and initWidght then runs initView, which binds the
 * views, sets up the vertical picture list, shows a loading dialog and posts the user and
 * commodity ids to the shop detail endpoint. A reply with code 0 is parsed with Gson into myInfo,
 * and refreshData then fills the banner, the picture list, the text fields and the buy button.
 * Other reply codes show toasts, and code -3 also logs the user out.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.MainBigPictureImageSize;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.bean.PointsShopBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//商品详情
public class CommodityDetailActivity extends BaseActivity implements OnBannerListener {
    /**
     * Network URLs of the commodity pictures, in the same order as list_pic. The field is null
     * until refreshData fills it from a successful reply, and both the banner and the big-picture
     * viewer read from it.
     */
    public List<String> list_path;
    private CigarApplication cigarApplication;
    private Banner banner_shopdetail;
    private TextView tv_commodityname,tv_price,tv_mypoints,tv_commoditycontent,tv_address,
            tv_purchase,tv_repertory,tv_buynum;
    private Button btn_buynow;
    /**
     * spkId comes from the "spkId" intent extra in setRootView and is sent as the "spkId" request
     * parameter.
     */
    private String CommodityInfo,spkId;
    /**
     * Starts as an empty list so the adapter in initView has data before the reply arrives.
     * refreshData later points it at the server's picture list.
     */
    private List<PointsShopBean.CommodityUrl> list_pic;
    private ShopPicAdapter shopGridAdapter;
    private RecyclerView recycler_shoppic;
    /**
     * Commodity detail parsed from the reply's "data" field. It is set only on code 0, and it is
     * serialized whole into the intent that starts the purchase screen.
     */
    private PointsShopBean.PointShopInfo myInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // The layout must be set here, before initView looks up its views, and spkId and list_pic
        // must also be ready before initView runs.
        setContentView(R.layout.activity_commodity_detail);
        cigarApplication = (CigarApplication) getApplication();
        spkId = getIntent().getStringExtra("spkId");
        list_pic = new ArrayList<>();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_commoditydetail));
        // initView runs last, after the title is set, and it starts the network request.
        setTitleBack(true,0);
        initView();
    }


    @Override
    public void onClick(View v) {
        // Only the title back view is handled, and it closes the screen.
        if(v.getId() == R.id.title_back){
            this.finish();
        }
    }

    //初始化控件
    private void initView(){
        banner_shopdetail = (Banner)findViewById(R.id.banner_shopdetail);
        tv_commodityname = (TextView)findViewById(R.id.tv_commodityname);
        tv_price = (TextView)findViewById(R.id.tv_price);
        tv_mypoints = (TextView)findViewById(R.id.tv_mypoints);
        tv_commoditycontent = (TextView)findViewById(R.id.tv_commoditycontent);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_purchase = (TextView)findViewById(R.id.tv_purchase);
        tv_repertory = (TextView)findViewById(R.id.tv_repertory);
        tv_buynum = (TextView)findViewById(R.id.tv_buynum);
        recycler_shoppic = (RecyclerView)findViewById(R.id.recycler_shoppic);
        // The adapter starts on the empty list_pic. refreshData later swaps in the server list
        // through replaceData.
        shopGridAdapter = new ShopPicAdapter(R.layout.item_imageview,list_pic);
        recycler_shoppic.setAdapter(shopGridAdapter);
        Log.d("ddddddddd", "--------------ddddddddd------------");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_shoppic.addItemDecoration(new SpaceItemDecoration(5,0,5,0));
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置滑动方向
        recycler_shoppic.setLayoutManager(linearLayoutManager);//绑定布局到recyclerview上
        recycler_shoppic.setFocusableInTouchMode(false);
        recycler_shoppic.requestFocus();

        shopGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//将图片大图展示出来
                // Opens the viewer on the tapped picture. list_path is built from the same
                // getCommodityPicUrls list as the adapter data, so the adapter position also
                // indexes list_path. For example, with three pictures, tapping the second gives
                // position 1 and the viewer starts at imagePaths[1].
                Point screenSize = CigarApplication.getSize(CommodityDetailActivity.this);
                MainBigPictureImageSize mainBigPictureImageSize = new MainBigPictureImageSize(screenSize.x,screenSize.y);
                // Copies list_path into an array for the viewer, which takes a String array.
                String[] imagePaths = new String [list_path.size()];
                for (int t = 0;t<list_path.size();t++){
                    imagePaths[t] = list_path.get(t);
                }
                new MainPageBigPictureActivity(CommodityDetailActivity.this,null,imagePaths,"",position,mainBigPictureImageSize);
            }
        });
        btn_buynow = (Button)findViewById(R.id.btn_buynow);
        //请求商品数据
        LoadingDialog.LoadingShow(CommodityDetailActivity.this);
        // The loading dialog shown just above is dismissed in both the success and the failure
        // callbacks of this request.
        getCommodityRequest(cigarApplication.getUserPkId(),spkId);
    }

    /**
     * Posts upkId and spkId, along with the user token, to ALL_REQUEST_URL plus
     * "shop/queryShopDetail". The outcome is handled through the callback: a parsed commodity on
     * code 0, or a toast otherwise.
     */
    private void getCommodityRequest(String userPkId,String spkId){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",userPkId));
        params.add(new OkHttpUtils.Param("spkId",spkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"shop/queryShopDetail", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Dismiss the dialog before parsing so it closes on every reply, including error
                // codes and a JSONException. That exception is printed and shows the failure toast.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    Log.d("sdsdsds", "-------商品详情---------" + response);
                    // Dispatches on the reply code: 0 is success, -1 is a submission error, -3 is
                    // an expired token, 1001 means the user is not in a valid state, and any other
                    // code falls through to the generic branch.
                    int code = object.getInt("code");
                    if (code == 0) {
                        String newData = object.getString("data");
                        Log.d("AllPostFragment", "---------newData--------" + newData);
                        //解析json
                        Gson gson = new Gson();
                        // The "data" field is read as a string and then mapped onto PointShopInfo.
                        // refreshData relies on myInfo being set before it runs.
                        myInfo = gson.fromJson(newData, PointsShopBean.PointShopInfo.class);
                        refreshData();
                    } else if (code == -1) {//提交错误
                        String error = object.getString("error");
                        // An empty server error falls back to the local request_param_error text,
                        // so the toast is never blank.
                        if (error.isEmpty()) {
                            Toast.makeText(CommodityDetailActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CommodityDetailActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {//token过期
                        String error = object.getString("error");
                        Toast.makeText(CommodityDetailActivity.this, error, Toast.LENGTH_LONG).show();
                        // The server's message is shown first, then the application's logout and
                        // login flow runs.
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {//用户不在状态
                        Toast.makeText(CommodityDetailActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // Unknown codes are treated the same way as -1.
                        String error = object.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(CommodityDetailActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CommodityDetailActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CommodityDetailActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure dismisses the dialog and shows the generic request_failed
                // toast, with no retry.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CommodityDetailActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    //刷新数据
    private void refreshData(){

        //将浏览的路径转换成String的集合list
        list_path = new ArrayList<>();
        // Collects each picture's network URL. For example, two CommodityUrl entries give a
        // list_path of two URL strings in the same order.
        for (int i = 0;i<myInfo.getCommodityPicUrls().size();i++){
            list_path.add(myInfo.getCommodityPicUrls().get(i).getNetUrl());
        }
        // list_pic now refers to the server's list, so the adapter and this field share the same
        // list object.
        list_pic = myInfo.getCommodityPicUrls();
        //刷新图片
        shopGridAdapter.replaceData(list_pic);
        //设置指示器样式
        banner_shopdetail.setBannerStyle(1);
        //设置图片加载器
        banner_shopdetail.setImageLoader(new MyLoader());
        //设置图片集合
        banner_shopdetail.setImages(list_path);
        //设置banner动画效果
        banner_shopdetail.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        banner_shopdetail.setDelayTime(3000);
        //设置是否自动轮播
        banner_shopdetail.isAutoPlay(true);
        //设置指示器的位置
        banner_shopdetail.setIndicatorGravity(6)
                //设置点击事件
                .setOnBannerListener(CommodityDetailActivity.this)
                //启动轮播图
                .start();

        // Each text field is filled straight from myInfo, with a Chinese label prefix added in the
        // code.
        tv_commodityname.setText(myInfo.getCommodityName());
        tv_price.setText("需要积分："+myInfo.getCommodityPoints());
        // The user's own points come from the application's cached user info, not from this reply.
        tv_mypoints.setText(getResources().getString(R.string.text_myintegral)+":"+cigarApplication.getUserInfo().getScoreNum());
        tv_commoditycontent.setText(myInfo.getCommodityContent());
        tv_address.setText("产地："+myInfo.getCommodityAdress());
        tv_repertory.setText("库存："+myInfo.getCommodityRepertory());
        tv_buynum.setText("已购："+myInfo.getBuyNum());
        // The per-person limit line appears only when purchase limitation is on, otherwise it is
        // hidden. For example, a limit of 2 shows "每人限购 2 个".
        if(myInfo.isPurchaseLimitation()){
            tv_purchase.setText("每人限购 "+myInfo.getPurchaseLimitationNum()+" 个");
        }else{
            tv_purchase.setVisibility(View.GONE);
        }
        // The buy button gets its listener only here, so it does nothing until a successful reply
        // has been parsed.
        btn_buynow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(CommodityDetailActivity.this,BuyCommodityActivity.class);
                // The purchase screen receives the whole commodity as JSON under "commodityData".
                intent.putExtra("commodityData",new Gson().toJson(myInfo));
                startActivity(intent);
            }
        });
    }

    /**
     * Binds each CommodityUrl to the img_itemimg view of item_imageview, loading the picture from
     * its network URL.
     */
    public class ShopPicAdapter extends BaseQuickAdapter<PointsShopBean.CommodityUrl,BaseViewHolder>{
        public ShopPicAdapter(int layoutResId, List<PointsShopBean.CommodityUrl> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PointsShopBean.CommodityUrl item) {
            ImageView img_itemimg = helper.getView(R.id.img_itemimg);

            // The Glide load runs only when isDestroy returns false for the adapter's context,
            // cast to Activity.
            if(!isDestroy((Activity) mContext)) {
                // CenterInside keeps the whole picture visible inside the view, and the picholder
                // drawable shows until the load finishes.
                Glide.with(mContext)
                        .load(item.getNetUrl())
                        .apply(RequestOptions
                                .bitmapTransform(new CenterInside())
                                .placeholder(mContext.getResources().getDrawable(R.drawable.picholder)))
                        .into(img_itemimg);
            }
        }

    }

    //轮播图的图片加载器
    private class MyLoader extends ImageLoader{
        /**
         * The banner passes each entry of list_path here as path, and Glide loads it only while
         * the activity is not destroyed.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if(!isDestroy((Activity) context)) {
                Glide.with(context).load(path).into(imageView);
            }
        }
    }


    @Override
    public void OnBannerClick(int position) {
        Log.i("tag", "你点了第" + position + "张轮播图");

    }
}
