/*
 * Fetches the signed-in user's saved addresses from "user/queryUserAddress" and lists them in a
 * vertical RecyclerView. A header row opens AddAddressActivity to add an address. setRootView must
 * run before initWidght, because initView reads cigarApplication and the content view that
 * setRootView sets up. initView posts the request and then builds the adapter on the empty bean's
 * list. The reply replaces both userAddressList and the adapter's rows, so a tap reads the same
 * list the adapter shows. onNewIntent repeats the request through refreshData.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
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
import cigar.jjw.com.cigarvip.mine.adapter.MyAddressListAdapter;
import cigar.jjw.com.cigarvip.mine.bean.UserAddressBean;
import cigar.jjw.com.cigarvip.optimization.activity.GameNewOrderActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's addresses. A tap either opens the address in AddAddressActivity, when
 * the "fromActivity" extra is "PersonalData", or hands it to GameNewOrderActivity (when it is
 * "GameNewOrder") or else BuyCommodityActivity and closes this screen.
 */
public class MyAddressActivity extends BaseActivity {

    private CigarApplication cigarApplication;

    private RecyclerView recycler_myaddress;

    /**
     * Replaced as a whole on each successful reply. The item listener indexes into this field, so
     * it must hold the list last passed to replaceData.
     */
    private UserAddressBean userAddressList;
    private MyAddressListAdapter myAddressAdapter;

    private RelativeLayout relative_addaddress;

    /**
     * Null when the extra is absent. Null, and any value other than "PersonalData" or
     * "GameNewOrder", sends a tap to BuyCommodityActivity.
     */
    private String fromActivity;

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
        setContentView(R.layout.activity_my_address);
        // Created before initView so the adapter has a list to start on before any reply arrives.
        userAddressList = new UserAddressBean();
        cigarApplication = (CigarApplication) getApplication();
        fromActivity = getIntent().getStringExtra("fromActivity");
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myaddress));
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
        // The dialog shown here is dismissed in both onSuccess and onFailure, so every finished
        // request closes it.
        LoadingDialog.LoadingShow(this);
        // The request is posted before the adapter below exists. onSuccess calls
        // myAddressAdapter.replaceData, so it relies on the reply arriving after initView has
        // finished.
        getUserAddressList(cigarApplication.getUserPkId());

        relative_addaddress = findViewById(R.id.relative_addaddress);
        relative_addaddress.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                startActivity(intent);
            }
        });

        recycler_myaddress = findViewById(R.id.recycler_myaddress);
        // Starts on the empty bean's list. Rows only appear once the reply calls replaceData.
        myAddressAdapter = new MyAddressListAdapter(R.layout.item_myaddress, userAddressList.getData());
        recycler_myaddress.setAdapter(myAddressAdapter);
        recycler_myaddress.addItemDecoration(new SpaceItemDecoration(10, 0, 0, 0));
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(this);
        recycler_myaddress.setLayoutManager(recyclerLayoutManager);
        recyclerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myAddressAdapter.notifyDataSetChanged();

        myAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // "PersonalData" opens the tapped address for editing under "addressData" and
                // keeps this screen open. Every other value hands the address back as
                // "addressInfo" and finishes.
                if (fromActivity != null && fromActivity.equals("PersonalData")){
                    Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                    // The row is serialised to JSON with Gson, because the extra carries a string
                    // rather than the bean.
                    intent.putExtra("addressData", new Gson().toJson(userAddressList.getData().get(position)));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(MyAddressActivity.this, "GameNewOrder".equals(fromActivity) ? GameNewOrderActivity.class : BuyCommodityActivity.class);
                    intent.putExtra("addressInfo", new Gson().toJson(userAddressList.getData().get(position)));
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the user id as "upkId" together with the application's token. The reply's "code" field
     * picks the branch below.
     */
    private void getUserAddressList(String userId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", userId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/queryUserAddress", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.d("sdsdsds","-------用户地址信息---------"+response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // Removes the escaping around arrays that arrive quoted inside the data
                        // text. The sequence backslash-quote-[ becomes [, and ]-backslash-quote
                        // becomes ], so the array parses as a real JSON array.
                        data = data.replace("\\\"[", "[");
                        data = data.replace("]\\\"", "]");

                        // Wraps the array so Gson can map it onto UserAddressBean's "data"
                        // property. For example, [{...},{...}] becomes {"data":[{...},{...}]}.
                        String newData = "{\"data\":" + data + "}";
                        Log.d("AllPostFragment", "---------newData--------" + newData);

                        userAddressList = new Gson().fromJson(newData, UserAddressBean.class);
                        myAddressAdapter.replaceData(userAddressList.getData());

                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyAddressActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyAddressActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(MyAddressActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(MyAddressActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyAddressActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyAddressActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MyAddressActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Public entry for reloading. It shows the dialog again, and on success replaceData swaps the
     * whole list.
     */
    public void refreshData() {
        LoadingDialog.LoadingShow(this);

        getUserAddressList(cigarApplication.getUserPkId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it. fromActivity is not re-read here,
        // so taps keep the routing chosen when the screen was created.
        setIntent(intent);

        refreshData();
    }
}
