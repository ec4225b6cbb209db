/*
 * Builds a prize order for a won game and submits it. setRootView parses the game from the
 * "gameInfoData" extra, and initWidght then calls initView, which fetches the user's addresses
 * behind a loading dialog, shows the first prize's picture and name, and wires the submit button.
 * The address text views are written by refreshData, both from the address-list response and from
 * an address handed back through onNewIntent, and submit reads whatever those views show.
 * Submitting posts the order and closes the screen when the server answers code 0.
 */
package cigar.jjw.com.cigarvip.optimization.activity;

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
import cigar.jjw.com.cigarvip.mine.activity.MyAddressActivity;
import cigar.jjw.com.cigarvip.mine.bean.UserAddressBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建一个新订单
 */
public class GameNewOrderActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    /**
     * Replaced by the parsed result of each successful address request.
     */
    private UserAddressBean userAddressList; // 用户地址列表
    private ImageView img_prizepic; // 奖品图片
    private EditText et_prizeremark; // 订单备注
    private Button btn_submit; // 提交
    private TextView tv_num, tv_buyway, tv_prizename; // 奖品数量，购买方式（快递），奖品名称
    private TextView tv_username,tv_mobile, tv_useraddress; // 用户名、用户手机、用户地址
    private GameBean.GameInfoBean gameInfoData; // 游戏信息
    private RelativeLayout relative_hasaddress, relative_noaddress; // 有地址，没有地址布局（隐藏与显示）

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
        setContentView(R.layout.activity_game_new_order);
        cigarApplication = (CigarApplication) getApplication();
        userAddressList = new UserAddressBean();
        String gameInfoStr = getIntent().getStringExtra("gameInfoData");
        // initView reads the first prize and its first file from this, so the extra must hold at
        // least one prize; a prize without files shows no picture.
        gameInfoData = new Gson().fromJson(gameInfoStr, GameBean.GameInfoBean.class);

    }

    /**
     * initView runs here, once; it relies on gameInfoData having been parsed in setRootView.
     */
    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_orderdetail));
        setTitleBack(true, 0);
        initView();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_back) {//返回
            if (!OnMultiClickListener.isFastClick()) {
                finish();
            }
        }
    }

    /**
     * ------------初始化数据--------------
     */
    public void initView(){
        // The dialog is dismissed in both the success and failure callbacks of getUserAddressList.
        LoadingDialog.LoadingShow(this);
        getUserAddressList(cigarApplication.getUserPkId());

        relative_hasaddress = (RelativeLayout)findViewById(R.id.relative_hasaddress); //有地址的布局
        relative_noaddress = (RelativeLayout)findViewById(R.id.relative_noaddress); //一条地址都没的布局
        // Both address layouts stay hidden until the address response decides which one to show.
        relative_hasaddress.setVisibility(View.GONE);
        relative_noaddress.setVisibility(View.GONE);

        tv_username = (TextView)findViewById(R.id.tv_username); //用户名
        tv_mobile = (TextView)findViewById(R.id.tv_mobile); // 用户手机号
        tv_useraddress = (TextView) findViewById(R.id.tv_useraddress); //用户地址

        // 跳转到地址列表页面
        relative_hasaddress.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(GameNewOrderActivity.this, MyAddressActivity.class);
                intent.putExtra("fromActivity", "GameNewOrder");
                startActivity(intent);
            }
        });
        relative_noaddress.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(GameNewOrderActivity.this, MyAddressActivity.class);
                intent.putExtra("fromActivity", "GameNewOrder");
                startActivity(intent);
            }
        });

        img_prizepic = (ImageView)findViewById(R.id.img_prizepic); //奖品图片
        tv_prizename = (TextView)findViewById(R.id.tv_prizename); // 奖品名称
        tv_num = (TextView)findViewById(R.id.tv_num); // 数量
        tv_buyway = (TextView)findViewById(R.id.tv_buyway); // 购买方式

        et_prizeremark = (EditText)findViewById(R.id.et_prizeremark); // 备注
        btn_submit = (Button)findViewById(R.id.btn_submit); //提交

        // 加载奖品图片
        if (!isDestroy(this) && !gameInfoData.getPrizeId().get(0).getFileUrls().isEmpty()) {
            Glide.with(this).load(gameInfoData.getPrizeId().get(0).getFileUrls().get(0).getNetUrl())
                    // 以ImageView的大小为基准-裁剪图片
                    .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                    .thumbnail(0.1f).into(img_prizepic);
        }
        tv_prizename.setText(gameInfoData.getPrizeId().get(0).getPrizeName());
        // Quantity and delivery method are fixed texts; neither is sent with the order.
        tv_num.setText("1");
        tv_buyway.setText("快递配送");

        btn_submit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Dismissed in the callbacks of createPrizeOrderRequest.
                LoadingDialog.LoadingShow(GameNewOrderActivity.this);
                String upkId = cigarApplication.getUserPkId(); // 用户pkId
                String gpkId = gameInfoData.getPkId(); // 游戏pkId
                // Name, address and mobile are taken from the displayed text, so the order uses
                // whatever refreshData last wrote.
                String username = tv_username.getText().toString(); // 用户名
                String useraddress = tv_useraddress.getText().toString(); // 地址
                String mobile = tv_mobile.getText().toString(); // 手机号
                String remark = et_prizeremark.getText().toString(); // 备注
                createPrizeOrderRequest(upkId, gpkId, username, useraddress, mobile, remark);
            }
        });
    }

    /**
     * 用地址信息刷新界面
     * @param userAddressData
     */
    public void refreshData(UserAddressBean.UserAddressInfo userAddressData){
        tv_username.setText(userAddressData.getuName());
        tv_mobile.setText(userAddressData.getuMobile());
        tv_useraddress.setText(userAddressData.getuRegion() + " " + userAddressData.getuAddress());

    }

    /** MyAddressActivity hands back the chosen address (this screen is singleTask). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps the chosen address in getIntent(), so a later address refresh shows it
        // rather than the first list entry.
        setIntent(intent);
        refreshData(new Gson().fromJson(intent.getStringExtra("addressInfo"), UserAddressBean.UserAddressInfo.class));
    }

    /** Coming back from the address list shows the addresses as they are now. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // No loading dialog is shown here, although the callbacks still call dismiss.
        getUserAddressList(cigarApplication.getUserPkId());
    }

    /**
     * 获取用户地址列表
     * @param upkId
     */
    private void getUserAddressList(String upkId) {
        List<OkHttpUtils.Param> list =new ArrayList<>();
        list.add(new OkHttpUtils.Param("upkId",upkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"user/queryUserAddress", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try{
                    JSONObject json = new JSONObject(response);
                    Log.d("sdsdsds","-------用户地址信息---------" + response);
                    // Codes handled: 0 success, -1 bad parameters, -3 expired token (forces logout
                    // and login), 1001 unknown user; any other code shows nothing.
                    int code = json.getInt("code");
                    if(code == 0){
                        String data =  json.getString("data");
                        // These replacements drop the escaped quotes around the array, then the
                        // array is wrapped as {"data":[...]} to match UserAddressBean.
                        data = data.replace("\\\"[", "[");
                        data = data.replace("]\\\"", "]");
                        String newData = "{\"data\":" + data + "}";
                        Log.d("AllPostFragment", "---------newData--------" + newData);
                        userAddressList = new Gson().fromJson(newData,UserAddressBean.class);
                        // The address chosen in MyAddressActivity, else the first one, is shown; an
                        // empty list shows the no-address layout instead.
                        if(userAddressList.getData().size()>0 ){
                            relative_hasaddress.setVisibility(View.VISIBLE);
                            relative_noaddress.setVisibility(View.GONE);
                            String chosen = getIntent().getStringExtra("addressInfo");
                            refreshData(chosen != null ? new Gson().fromJson(chosen, UserAddressBean.UserAddressInfo.class) : userAddressList.getData().get(0));
                        }else{
                            relative_hasaddress.setVisibility(View.GONE);
                            relative_noaddress.setVisibility(View.VISIBLE);
                        }

                    }else if(code == -1){ //参数错误
                        Toast.makeText(GameNewOrderActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if (code == -3) {  //请重新获取 token
                        String error = json.getString("error");
                        Toast.makeText(GameNewOrderActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001 ){ //当前用户不在数据库中
                        Toast.makeText(GameNewOrderActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    // A malformed reply is only logged; the loading dialog was already dismissed
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // 请求失败的回调
                Toast.makeText(GameNewOrderActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, list);
    }

    /**
     * 创建一个新订单
     * @param upkId
     * @param gpkId
     * @param username
     * @param address
     * @param mobile
     * @param remark
     */
    private void createPrizeOrderRequest(String upkId, String gpkId, String username, String address, String mobile, String remark){
        List<OkHttpUtils.Param> list =new ArrayList<>();
        list.add(new OkHttpUtils.Param("upkId",upkId));
        list.add(new OkHttpUtils.Param("gpkId",gpkId));
        list.add(new OkHttpUtils.Param("username",username));
        list.add(new OkHttpUtils.Param("address",address));
        list.add(new OkHttpUtils.Param("mobile",mobile));
        list.add(new OkHttpUtils.Param("remark",remark));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"game/createPrizeOrder", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try{
                    JSONObject json = new JSONObject(response);
                    Log.d("sdsdsds","-------创建订单成功---------" + response);
                    int code = json.getInt("code");
                    if(code == 0){
                        String data =  json.getString("data");
                        Toast.makeText(GameNewOrderActivity.this,data,Toast.LENGTH_LONG).show();
                        finish();
                    }else if(code == -1){ //参数错误
                        Toast.makeText(GameNewOrderActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                    }else if (code == -3) {  //请重新获取 token
                        String error = json.getString("error");
                        Toast.makeText(GameNewOrderActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001 ){ //当前用户不在数据库中
                        Toast.makeText(GameNewOrderActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                // 请求失败的回调
                Toast.makeText(GameNewOrderActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, list
        );
    }
}
