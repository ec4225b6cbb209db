/*
 * Shows one points-shop item passed in as JSON, loads the user's delivery addresses, and places an
 * order for a chosen quantity. setRootView parses the item into commodityData, and initView reads
 * it, so initView depends on setRootView having run first. initView starts the address request,
 * binds the views, and sets the quantity limit. The first address returned fills the three address
 * text views, and an address picked elsewhere replaces it through onNewIntent. Submit reads those
 * text views and the quantity label and sends them to buyShopRequest, which updates the cached
 * score and opens the new order.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.bean.PointsShopBean;
import cigar.jjw.com.cigarvip.mine.bean.UserAddressBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for confirming a points-shop purchase; BaseActivity supplies the title bar and the
 * setRootView/initWidght hooks overridden here.
 */
public class BuyCommodityActivity extends BaseActivity{

    private CigarApplication cigarApplication;

    private ImageView img_commoditypic;
    private TextView tv_commodityname;
    private TextView tv_oneprice;
    private Button btn_jian;
    private Button btn_jia;
    private TextView tv_num;
    private TextView tv_buyway;
    private EditText et_commodityremark;
    private TextView tv_commoditynum;
    private TextView tv_commoditymoney;
    private Button btn_submit;
    private RelativeLayout relative_hasaddress;
    private RelativeLayout relative_noaddress;
    private TextView tv_username;
    private TextView tv_mobile;
    private TextView tv_useraddress;

    /**
     * Item parsed from the "commodityData" intent extra; its points price, purchase limit and
     * remaining stock drive the totals and the quantity bounds.
     */
    private PointsShopBean.PointShopInfo commodityData;
    /**
     * Replaced on each successful address response; until then it is an empty bean.
     */
    private UserAddressBean userAddressList;

    /**
     * Selected quantity. It starts at 1, the minus button never takes it below 1, and the plus
     * button only raises it while it is below maxNum.
     */
    private int allNum;

    /**
     * Upper bound for allNum, overwritten in initView; if the item gives a value below 1, plus
     * never fires and the quantity stays 1.
     */
    private int maxNum = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout and parses the item before any view lookups in initView need it.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_buy_commodity);

        cigarApplication = (CigarApplication)this.getApplication();

        userAddressList = new UserAddressBean();

        String commodityDataString = getIntent().getStringExtra("commodityData");
        commodityData = new Gson().fromJson(commodityDataString, PointsShopBean.PointShopInfo.class);
        // Every fresh setup starts the order at quantity 1.
        allNum=1;

    }

    /**
     * Sets the title and the back arrow, then builds the rest of the screen.
     */
    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_orderdetail));
        setTitleBack(true, 0);
        initView();
    }

    /**
     * Only the title back arrow is handled here; the other buttons use their own
     * OnMultiClickListener instances.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView(){
        //显示loading框
        LoadingDialog.LoadingShow(this);
        //获取用户收货地址信息
        getUserAddressList(cigarApplication.getUserPkId());
        relative_hasaddress = findViewById(R.id.relative_hasaddress);
        relative_noaddress = findViewById(R.id.relative_noaddress);
        // Both address panels stay hidden until the response picks one; on failure or a non-zero
        // code neither is shown.
        relative_hasaddress.setVisibility(View.GONE);
        relative_noaddress.setVisibility(View.GONE);
        tv_username = findViewById(R.id.tv_username);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_useraddress = findViewById(R.id.tv_useraddress);
        // Both panels open MyAddressActivity; the chosen address is expected back through
        // onNewIntent rather than an activity result.
        relative_hasaddress.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent myAddressIntent = new Intent(BuyCommodityActivity.this, MyAddressActivity.class);
                startActivity(myAddressIntent);
            }
        });
        relative_noaddress.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent myAddressIntent = new Intent(BuyCommodityActivity.this, MyAddressActivity.class);
                startActivity(myAddressIntent);
            }
        });
        img_commoditypic = findViewById(R.id.img_commoditypic);
        tv_commodityname = findViewById(R.id.tv_commodityname);
        tv_oneprice = findViewById(R.id.tv_oneprice);
        btn_jian = findViewById(R.id.btn_jian);
        btn_jia = findViewById(R.id.btn_jia);
        tv_num = findViewById(R.id.tv_num);
        tv_buyway = findViewById(R.id.tv_buyway);
        et_commodityremark = findViewById(R.id.et_commodityremark);
        tv_commoditynum = findViewById(R.id.tv_commoditynum);
        tv_commoditymoney = findViewById(R.id.tv_commoditymoney);
        btn_submit = findViewById(R.id.btn_submit);

        // isDestroy guards the Glide call; the first picture URL is used, loaded center-cropped
        // with a placeholder and a 10% thumbnail first.
        if (!isDestroy(this)) {
            Glide.with(this)
                    .load(commodityData.getCommodityPicUrls().get(0).getNetUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()).placeholder(getResources().getDrawable(R.drawable.picholder)))
                    .thumbnail(0.1f)
                    .into(img_commoditypic);
        }
        tv_commodityname.setText(commodityData.getCommodityName());
        // Unit price in points, shown after the currency sign.
        tv_oneprice.setText("￥ "+commodityData.getCommodityPoints());
        tv_num.setText(""+allNum);
        tv_buyway.setText("快递配送");
        // Current score comes from the user info cached in the application.
        tv_commoditynum.setText(getResources().getString(R.string.text_myintegral)+":"+cigarApplication.getUserInfo().getScoreNum());
        // Total equals unit points times the quantity label, e.g. 200 points × 1 = 200; the colour
        // check against the score only runs in the button handlers below.
        int allMoney = Integer.parseInt(commodityData.getCommodityPoints())*Integer.parseInt(tv_num.getText().toString());//总计金额
        tv_commoditymoney.setText("总计："+allMoney);

        // A limited item caps the quantity at its purchase limit (e.g. 3); otherwise the cap is
        // the remaining stock.
        if(commodityData.isPurchaseLimitation()){
            maxNum = commodityData.getPurchaseLimitationNum();
        }else{
            maxNum = commodityData.getResidueNum();
        }
        //具体数量选择
        btn_jian.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(allNum > 1){
                    allNum = allNum - 1 ;
                }
                tv_num.setText(""+allNum);
                // Total is recomputed from the label just set, so it matches allNum.
                int allMoney = Integer.parseInt(commodityData.getCommodityPoints())*Integer.parseInt(tv_num.getText().toString());//总计金额
                tv_commoditymoney.setText("总计："+allMoney);
                // Text turns search_backgroundcolor when the total exceeds the score, e.g. 3 × 200
                // = 600 against a score of 500, and operationtextcolor otherwise.
                if(allMoney > Integer.parseInt(cigarApplication.getUserInfo().getScoreNum())){
                    tv_commoditymoney.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
                }else{
                    tv_commoditymoney.setTextColor(getResources().getColor(R.color.operationtextcolor));
                }
            }
        });
        btn_jia.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Plus stops at maxNum, so with a limit of 3 further clicks leave the quantity at
                // 3.
                if(allNum < maxNum){
                    allNum = allNum + 1 ;
                }
                tv_num.setText(""+allNum);
                int allMoney = Integer.parseInt(commodityData.getCommodityPoints())*Integer.parseInt(tv_num.getText().toString());//总计金额
                tv_commoditymoney.setText("总计："+allMoney);
                if(allMoney > Integer.parseInt(cigarApplication.getUserInfo().getScoreNum())){
                    tv_commoditymoney.setTextColor(getResources().getColor(R.color.search_backgroundcolor));
                }else{
                    tv_commoditymoney.setTextColor(getResources().getColor(R.color.operationtextcolor));
                }
            }
        });
        //提交订单
        btn_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Order fields are read from the displayed text, so whatever address is currently
                // shown is the one sent.
                String commodityPkId = commodityData.getPkId();
                String username = tv_username.getText().toString();
                String useraddress = tv_useraddress.getText().toString();
                String commodityNum = tv_num.getText().toString();
                String mobile = tv_mobile.getText().toString();
                String remark = et_commodityremark.getText().toString();
                // Points total is recomputed here with the same product used for the on-screen
                // total.
                String allPoint = ""+Integer.parseInt(commodityData.getCommodityPoints())*Integer.parseInt(commodityNum);
                // With all three address fields empty the user gets the no-address message;
                // otherwise the first empty field, in the order name, address, mobile, is
                // reported.
                if(username.isEmpty() && useraddress.isEmpty() && mobile.isEmpty()){
                    Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.text_noaddress),Toast.LENGTH_LONG).show();
                }else{
                    if(username.isEmpty()){
                        Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.text_noname),Toast.LENGTH_LONG).show();
                    }else if(useraddress.isEmpty()){
                        Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.text_noaddress),Toast.LENGTH_LONG).show();
                    }else if(mobile.isEmpty()){
                        Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.text_nomobile),Toast.LENGTH_LONG).show();
                    }else{
                        //显示loading框
                        LoadingDialog.LoadingShow(BuyCommodityActivity.this);
                        //商城下单
                        buyShopRequest(cigarApplication.getUserPkId(),commodityPkId,username,useraddress,commodityNum,mobile,remark,allPoint);
                    }
                }
            }
        });
    }

    /**
     * action: refreshData()
     * 刷新页面数据
     */
    public void refreshData(UserAddressBean.UserAddressInfo userAddressListInfo){
        // These three views are the source of the submit values; region and street address are
        // joined by one space.
        tv_username.setText(userAddressListInfo.getuName());
        tv_mobile.setText(userAddressListInfo.getuMobile());
        tv_useraddress.setText(userAddressListInfo.getuRegion()+" "+userAddressListInfo.getuAddress());
    }

    //接收新选择的收货地址
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, which the next line relies on.
        setIntent(intent);
        // Only a non-null, non-empty "addressInfo" extra updates the address; other new intents
        // leave the screen as it is.
        if(intent != null && intent.getStringExtra("addressInfo") != null && !intent.getStringExtra("addressInfo").isEmpty()){
            String addressInfoString = getIntent().getStringExtra("addressInfo");
            UserAddressBean.UserAddressInfo addressInfo = new Gson().fromJson(addressInfoString, UserAddressBean.UserAddressInfo.class);
            refreshData(addressInfo);
        }
    }

    /**
     * Posts the user id with the user token and either shows the first address or reveals the
     * no-address panel.
     */
    private void getUserAddressList(String uPkId){
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId",uPkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryUserAddress", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                //请求用户地址信息成功
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.d("sdsdsds", "-------用户地址信息---------" + response);
                    int code = responseObject.getInt("code");
                    if (code == 0) {
                        String data = responseObject.getString("data");
                        //取消反斜线
                        data = data.replace("\\\"[", "[");
                        data = data.replace("]\\\"", "]");
                        // Wrapping the array in a "data" object gives the shape UserAddressBean
                        // expects.
                        String newData = "{\"data\":" + data + "}";
                        Log.d("AllPostFragment", "---------newData--------" + newData);
                        userAddressList = new Gson().fromJson(newData, UserAddressBean.class);
                        // The first address becomes the default shown for the order; an empty list
                        // shows the no-address panel instead.
                        if(userAddressList.getData().size()>0){
                            relative_hasaddress.setVisibility(View.VISIBLE);
                            relative_noaddress.setVisibility(View.GONE);
                            refreshData(userAddressList.getData().get(0));
                        }else{
                            relative_hasaddress.setVisibility(View.GONE);
                            relative_noaddress.setVisibility(View.VISIBLE);
                        }
                    } else if(code == -1){
                        String errorString = responseObject.getString("error");
                        if(errorString.isEmpty()){
                            Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(BuyCommodityActivity.this,errorString, Toast.LENGTH_LONG).show();
                        }
                    } else if(code == -3){
                        String errorString = responseObject.getString("error");
                        Toast.makeText(BuyCommodityActivity.this,errorString, Toast.LENGTH_LONG).show();
                        //退出重新登录
                        cigarApplication.LogoutAndLogin();
                    }else if(code == 1001){
                        Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else {
                        String errorString = responseObject.getString("error");
                        if(errorString.isEmpty()){
                            Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(BuyCommodityActivity.this,errorString, Toast.LENGTH_LONG).show();
                        }
                    }
                    } catch (JSONException e){
                        e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * Posts the order with eight parameters: user id, item id, name, address, mobile, remark,
     * quantity, and points total.
     */
    private void buyShopRequest(String uPkId, String commodityPkId, String username, String useraddress, String commodityNum, String mobile, String remark, String allPoint){
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId",uPkId));
        params.add(new OkHttpUtils.Param("spkId",commodityPkId));
        params.add(new OkHttpUtils.Param("username",username));
        params.add(new OkHttpUtils.Param("address",useraddress));
        params.add(new OkHttpUtils.Param("mobile",mobile));
        params.add(new OkHttpUtils.Param("remark",remark));
        params.add(new OkHttpUtils.Param("commodityNum",commodityNum));
        params.add(new OkHttpUtils.Param("buyPointNum",allPoint));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/buyShop", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>(){
            @Override
            public void onSuccess(String response) {
                //下单成功，进入订单详情页
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.d("sdsdsds", "-------下单成功---------" + response);
                    int code = responseObject.getInt("code");
                    if (code == 0) {
                        String data = responseObject.getString("data");
                        // On success "data" is a JSON object holding the new score and the new
                        // order id.
                        JSONObject dataObject = new JSONObject(data);
                        cigarApplication.getUserInfo().setScoreNum(dataObject.get("scoreNum").toString());
                        // The updated user info object is passed back through setUserInfo so that
                        // setter receives the new score.
                        cigarApplication.setUserInfo(cigarApplication.getUserInfo());
                        String newOrderPkId = dataObject.get("newOrderPkId").toString();
                        //根据订单信息跳转到订单详情Activity
                        Intent orderDetailIntent = new Intent(BuyCommodityActivity.this, UserOrderDetailActivity.class);
                        orderDetailIntent.putExtra("orderPkId",newOrderPkId);
                        startActivity(orderDetailIntent);
                        // Finishing after opening the order detail means back does not return to
                        // this already submitted form.
                        finish();

                    } else if(code == -1){
                        String errorString = responseObject.getString("error");
                        if(errorString.isEmpty()){
                            Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(BuyCommodityActivity.this,errorString, Toast.LENGTH_LONG).show();
                        }
                    } else if(code == -3){
                        String errorString = responseObject.getString("error");
                        Toast.makeText(BuyCommodityActivity.this,errorString, Toast.LENGTH_LONG).show();
                        //退出重新登录
                        cigarApplication.LogoutAndLogin();
                    }else if(code == 1001){
                        Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else {
                        String errorString = responseObject.getString("error");
                        if(errorString.isEmpty()){
                            Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(BuyCommodityActivity.this,errorString, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure dismisses the dialog and leaves the form as it was, so the user can
                // submit again.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(BuyCommodityActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }
}
