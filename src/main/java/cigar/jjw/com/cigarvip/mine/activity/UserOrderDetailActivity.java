/*
 * Fetches one order by the orderPkId intent extra from shop/queryOrderDetail and fills the detail
 * screen with its picture, name, price line, recipient, remark and status. setRootView sends the
 * request, and initWidght sets the title and calls initView to look up the views. Both the detail
 * response and the cancel response go through refreshData. The cancel button posts
 * shop/cancelOrder for the displayed order and re-renders the screen with the order the server
 * returns.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import cigar.jjw.com.cigarvip.mine.bean.UserOrderBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderDetailActivity extends BaseActivity {

    private CigarApplication cigarApplication;
    private String orderPkId;
    private RelativeLayout relative_bottom;
    private RelativeLayout relative_hasaddress;
    private TextView tv_username;
    private TextView tv_mobile;
    private TextView tv_useraddress;
    private ImageView img_commoditypic;
    private TextView tv_commodityname;
    private TextView tv_oneprice;
    private TextView tv_orderstate;
    private TextView tv_commodityremark;
    private TextView tv_orderid;
    private Button btn_cancelorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_order_detail);

        cigarApplication = (CigarApplication) getApplication();
        // getStringExtra yields null when the launcher supplies no orderPkId; the value is passed
        // as opkId as is.
        orderPkId = getIntent().getStringExtra("orderPkId");
        LoadingDialog.LoadingShow(this);
        // refreshData writes to the view fields that initView assigns from initWidght, so those
        // lookups must have happened before this request's response is handled.
        getMyOrderDetail(cigarApplication.getUserPkId(),orderPkId);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_orderdetail));
        setTitleBack(true, 0);
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back){
            finish();
        }

    }

    private void initView(){
        tv_orderid = (TextView) findViewById(R.id.tv_orderid);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        // The bar starts visible. refreshData hides it for statuses 2, 3, 4 and 6 and leaves it as
        // it is for any status outside its switch.
        relative_bottom.setVisibility(View.VISIBLE);
        relative_hasaddress = (RelativeLayout) findViewById(R.id.relative_hasaddress);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_useraddress = (TextView) findViewById(R.id.tv_useraddress);
        img_commoditypic = (ImageView) findViewById(R.id.img_commoditypic);
        tv_commodityname = (TextView) findViewById(R.id.tv_commodityname);
        tv_oneprice = (TextView) findViewById(R.id.tv_oneprice);
        tv_orderstate = (TextView) findViewById(R.id.tv_orderstate);
        tv_commodityremark = (TextView) findViewById(R.id.tv_commodityremark);
        btn_cancelorder = (Button) findViewById(R.id.btn_cancelorder);
    }

    /**
     * Sends the user and order keys with the user token; the loading dialog opened in setRootView
     * is dismissed first in both callbacks.
     */
    private void getMyOrderDetail(String upkId, String opkId){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));//用户主键
        params.add(new OkHttpUtils.Param("opkId",opkId));//订单主键
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/queryOrderDetail", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("sdsdsds","-------用户订单详情---------"+ response);
                    int code = jsonObject.getInt("code");
                    // Unlike the list response of the apply screen, data here is a single order
                    // object and is parsed directly into UserOrderInfo with no wrapping.
                    if (code == 0){
                        String data_s = jsonObject.getString("data");
                        Log.d("UserOrderInfo","---------newData--------"+data_s);
                        UserOrderBean.UserOrderInfo userOrderInfo = new Gson().fromJson(data_s, UserOrderBean.UserOrderInfo.class);
                        refreshData(userOrderInfo);
                    }else if (code == -1){
                        String message = jsonObject.getString("error");
                        if (message.isEmpty()){
                            Toast.makeText(UserOrderDetailActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserOrderDetailActivity.this,message,Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3){
                        String message = jsonObject.getString("error");
                        Toast.makeText(UserOrderDetailActivity.this,message,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001){
                        Toast.makeText(UserOrderDetailActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else{
                        String message = jsonObject.getString("error");
                        if (message.isEmpty()){
                            Toast.makeText(UserOrderDetailActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserOrderDetailActivity.this,message,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Covers malformed JSON and a missing code, error or data key, and shows
                    // request_failed.
                    e.printStackTrace();
                    Toast.makeText(UserOrderDetailActivity.this, getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Dismissed here too so a network error does not leave the dialog over the screen.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UserOrderDetailActivity.this, getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Renders one order and rebinds the cancel button. It runs for the first load and again after
     * a successful cancel, so every value it sets reflects the latest order from the server.
     */
    private void refreshData(UserOrderBean.UserOrderInfo orderInfo){

        tv_orderid.setText("订单号："+orderInfo.getOrderId());

        // Only the first entry of the commodity's picture list is loaded, so that list must hold
        // at least one URL; the load is skipped when isDestroy(this) returns true.
        if (!isDestroy(this)){
            Glide.with(this).load(orderInfo.getPointShop().getCommodityPicUrls().get(0).getNetUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .thumbnail(0.1f)
                    .into(img_commoditypic);
        }
        tv_commodityname.setText(orderInfo.getCommodityName());
        // buyPointNum is the order's total, so the unit points are it divided by buyNum.
        tv_oneprice.setText("￥"+orderInfo.getBuyPointNum()/orderInfo.getBuyNum()+" * "+orderInfo.getBuyNum());
        tv_username.setText(orderInfo.getOrderuserName());
        tv_mobile.setText(orderInfo.getOrderUserMobile());
        tv_useraddress.setText(orderInfo.getOrderAddress());
        // A null or empty remark is shown as 无 (none), so the field is never left blank.
        if (orderInfo.getOrderUserRemark() != null && orderInfo.getOrderUserRemark().length() > 0){
            tv_commodityremark.setText(orderInfo.getOrderUserRemark());
        }else{
            tv_commodityremark.setText("无");
        }
        // Statuses 0 and 1 both read as waiting to ship and are the only cases that make the
        // bottom bar visible; 6 is cancelled, 2 shipped, 3 closed and 4 completed.
        switch (orderInfo.getOrderStatus()){
            case 6:
                tv_orderstate.setText("已取消");
                relative_bottom.setVisibility(View.GONE);
                break;
            case 0:
            case 1:
                tv_orderstate.setText("等待发货");
                relative_bottom.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_orderstate.setText("已发货");
                relative_bottom.setVisibility(View.GONE);
                break;
            case 3:
                tv_orderstate.setText("已关闭");
                relative_bottom.setVisibility(View.GONE);
                break;
            case 4:
                tv_orderstate.setText("已完成");
                relative_bottom.setVisibility(View.GONE);
                break;
        }

        // A new listener replaces the previous one on every refresh. It cancels by
        // orderInfo.getPkId() from the order just rendered rather than by the orderPkId extra.
        btn_cancelorder.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The dialog shown here is dismissed by either callback of cancelOrderRequest.
                LoadingDialog.LoadingShow(UserOrderDetailActivity.this);
                cancelOrderRequest(cigarApplication.getUserPkId(),orderInfo.getPkId());
            }
        });

    }

//    取消订单
    private void cancelOrderRequest(String upkId, String opkId){
        // Posts the user and order keys to shop/cancelOrder with the user token. On code 0 it
        // shows text_cancelsuccess and passes the order in data to refreshData, so the status text
        // and bottom bar follow what the server sends back.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",upkId));//用户主键
        params.add(new OkHttpUtils.Param("opkId",opkId));//订单主键
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/cancelOrder", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0){
                        Toast.makeText(UserOrderDetailActivity.this,getResources().getString(R.string.text_cancelsuccess), Toast.LENGTH_LONG).show();
                        String data_s = jsonObject.getString("data");
                        Log.d("UserOrderInfo","---------newData--------"+data_s);
                        UserOrderBean.UserOrderInfo userOrderInfo = new Gson().fromJson(data_s, UserOrderBean.UserOrderInfo.class);
                        refreshData(userOrderInfo);
                    }else if (code == -1){
                        String message = jsonObject.getString("error");
                        if (message.isEmpty()){
                            Toast.makeText(UserOrderDetailActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserOrderDetailActivity.this,message,Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3){
                        String message = jsonObject.getString("error");
                        Toast.makeText(UserOrderDetailActivity.this,message,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001){
                        Toast.makeText(UserOrderDetailActivity.this,getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }else{
                        String message = jsonObject.getString("error");
                        if (message.isEmpty()){
                            Toast.makeText(UserOrderDetailActivity.this,getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(UserOrderDetailActivity.this,message,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure here is only printed: unlike the detail request, no toast is
                    // shown, and the loading dialog has already been dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network failures dismiss the dialog and show request_failed, leaving the screen
                // as it was.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(UserOrderDetailActivity.this, getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
