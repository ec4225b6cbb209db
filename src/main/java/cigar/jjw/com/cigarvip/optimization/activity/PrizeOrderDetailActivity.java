/*
 * Loads one prize order from the server and fills a detail screen with it. setRootView reads the
 * order id from the intent, shows a loading dialog and posts the user id, order id and token to
 * game/queryPrizeOrderDetail, while initWidght sets the title and finds the views. On a code 0
 * reply, the data object is parsed with Gson into GameOrderBean.GameOrderInfo and handed to
 * refreshData. refreshData writes the order number, receiver details, prize name and picture,
 * remark and a status label into those views. Other codes show a toast, and -3 also logs the user
 * out through the application.
 */
package cigar.jjw.com.cigarvip.optimization.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import cigar.jjw.com.cigarvip.optimization.bean.GameOrderBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeOrderDetailActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    /**
     * Read from the intent extra orderPkId; getStringExtra gives null when the caller did not set
     * it.
     */
    private String orderPkId;

    private TextView tv_orderid,tv_username,tv_mobile,tv_useraddress,tv_prizename,tv_orderstate,tv_prizeremark;
    private ImageView img_prizepic;
    private RelativeLayout relative_hasaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_prize_order_detail);
        cigarApplication = (CigarApplication) this.getApplication();
        orderPkId = this.getIntent().getStringExtra("orderPkId");
        // The dialog is dismissed at the start of both callbacks, so it closes whatever the
        // outcome, including a reply that fails to parse.
        LoadingDialog.LoadingShow(this);
        // refreshData writes to the views that initView finds, so initView must have run by the
        // time the reply arrives.
        getMyOrderDetail(cigarApplication.getUserPkId(),orderPkId);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_orderdetail));
        setTitleBack(true,0);
        initView();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_back:{
                if(!OnMultiClickListener.isFastClick()){
                    finish();
                }
            }break;

        }
    }

    private void initView(){
        tv_orderid = (TextView) this.findViewById(R.id.tv_orderid);
        relative_hasaddress = (RelativeLayout) this.findViewById(R.id.relative_hasaddress);
        tv_username = (TextView) this.findViewById(R.id.tv_username);
        tv_mobile = (TextView) this.findViewById(R.id.tv_mobile);
        tv_useraddress = (TextView) this.findViewById(R.id.tv_useraddress);
        img_prizepic = (ImageView) this.findViewById(R.id.img_prizepic);
        tv_prizename = (TextView)this.findViewById(R.id.tv_prizename);
        tv_orderstate = (TextView) this.findViewById(R.id.tv_orderstate);
        tv_prizeremark = (TextView) this.findViewById(R.id.tv_prizeremark);
    }

    /**
     * Sends upkId and opkId as POST parameters with the user token; the callback decides from the
     * reply's code field what the screen shows.
     */
    private void getMyOrderDetail(String userPkId, String orderId){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",userPkId));
        params.add(new OkHttpUtils.Param("opkId",orderId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "game/queryPrizeOrderDetail", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String res) {
                LoadingDialog.LoadingDismiss();
                try{
                    JSONObject object = new JSONObject(res);
                    Log.d("sdsdsds","-------用户订单详情---------" + res);
                    // getInt throws JSONException when code is missing or not a number; the
                    // exception is caught below and only printed, leaving the views unfilled.
                    int result = object.getInt("code");
                    // Codes 0, -1, -3 and 1001 are handled; any other code closes the dialog and
                    // changes nothing else.
                    if(result == 0){
                        String newData = object.getString("data");
                        Log.d("UserOrderInfo","---------newData--------" + newData);
                        GameOrderBean.GameOrderInfo orderInfo = new Gson().fromJson(newData,GameOrderBean.GameOrderInfo.class);
                        refreshData(orderInfo);
                    }else if(result == -1){
                        Toast.makeText(PrizeOrderDetailActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if(result == -3){
                        // For -3 the server's own error text is shown, then the application's
                        // LogoutAndLogin is called.
                        String error = object.getString("error");
                        Toast.makeText(PrizeOrderDetailActivity.this,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if(result == 1001){
                        Toast.makeText(PrizeOrderDetailActivity.this,getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(final Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(PrizeOrderDetailActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    /**
     * Expects getCigarGame() and its prize list to be non-null; an empty prize list leaves both
     * the prize name and the picture unset.
     */
    private void refreshData(GameOrderBean.GameOrderInfo orderInfo){
        // The label means order number; string concatenation turns a null number into the text
        // null.
        tv_orderid.setText("订单号：" + orderInfo.getOrderNumber());
        // The && order matters: each list is checked for emptiness before get(0) is called on it,
        // so an empty list never reaches the index.
        if(!isDestroy(this) && !orderInfo.getCigarGame().getPrizeId().isEmpty()
                && !orderInfo.getCigarGame().getPrizeId().get(0).getFileUrls().isEmpty()){
            // Uses the first prize and its first file; no image is loaded when either list is
            // empty. thumbnail(0.1f) shows a preview at 10% of full size first.
            Glide.with(this).load(orderInfo.getCigarGame().getPrizeId().get(0).getFileUrls().get(0).getNetUrl())
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .thumbnail(0.1f).into(img_prizepic);
        }

        if(!orderInfo.getCigarGame().getPrizeId().isEmpty()){
            tv_prizename.setText(orderInfo.getCigarGame().getPrizeId().get(0).getPrizeName());
        }
        tv_username.setText(orderInfo.getOrderuserName());
        tv_mobile.setText(orderInfo.getOrderUserMobile());
        tv_useraddress.setText(orderInfo.getOrderAddress());
        // A null or empty remark shows 无 (none); otherwise the remark gets a ': ' prefix to follow
        // its field label.
        if(orderInfo.getOrderUserRemark() != null && orderInfo.getOrderUserRemark().length() > 0){
            tv_prizeremark.setText(": " + orderInfo.getOrderUserRemark());
        }else{
            tv_prizeremark.setText("无");
        }
        // Status codes map to labels: 0 and 1 share "awaiting shipment" (0 falls through into case
        // 1), 2 is shipped, 3 closed, 4 completed and 6 cancelled. Any other value, such as 5,
        // leaves tv_orderstate as it was.
        switch (orderInfo.getOrderStatus()){
            case 0:
            case 1: {
                tv_orderstate.setText(": 等待发货");
            }break;
            case 2:{
                tv_orderstate.setText(": 已发货");
            }break;
            case 4:{
                tv_orderstate.setText(": 已完成");
            }break;
            case 3:{
                tv_orderstate.setText(": 已关闭");
            }break;
            case 6:{
                tv_orderstate.setText(": 已取消");
            }break;
        }
    }
}
