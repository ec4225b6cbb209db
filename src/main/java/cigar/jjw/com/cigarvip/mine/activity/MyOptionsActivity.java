/*
 * Shows the signed-in user's points and a two-column grid of shop items they can afford with those
 * points. The activity reads the user's score from the CigarApplication object once, then posts to
 * the shop/queryShopList endpoint. On a code-0 reply it keeps only items whose point price is at
 * or below that score and hands them to PointsShopAdapter. Tapping the score-log view opens the
 * history screen. Tapping an item opens CommodityDetailActivity with that item's pkId. A loading
 * dialog is shown while the request runs, and server error codes are turned into toasts.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOptionsActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    private TextView tv_nowscore;
    private TextView tv_scorelog;
    private RecyclerView recycler_canbuylist;
    private PointsShopAdapter pointsShopAdapter;
    /**
     * Holds only the affordable items. The same list is given to the adapter and is indexed by the
     * item click handler, so its order must match the adapter's rows.
     */
    private List<PointsShopBean.PointShopInfo> pointShopList;
    /**
     * The user's score, parsed only in setRootView; it is used both for the header text and as the
     * affordability limit.
     */
    private int myOptionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigns cigarApplication, myOptionNum and pointShopList, all of which initView reads, so
     * this must have run before initView.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_options);
        cigarApplication = (CigarApplication) getApplication();
        // Integer.parseInt throws NumberFormatException if the stored score is null or not a plain
        // integer, so the user info must hold a numeric score here.
        myOptionNum = Integer.parseInt(cigarApplication.getUserInfo().getScoreNum());
        pointShopList = new ArrayList<>();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_myintegral));
        setTitleBack(true, 0);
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
        tv_nowscore = (TextView) findViewById(R.id.tv_nowscore);
        tv_scorelog = (TextView) findViewById(R.id.tv_scorelog);
        // Shows the label, a colon and the score, for example "<label>:300".
        tv_nowscore.setText(getResources().getString(R.string.text_myintegral) + ":" + myOptionNum);
        tv_scorelog.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //历史积分记录
                Intent intent = new Intent(MyOptionsActivity.this,MyIntegralActivity.class);
                startActivity(intent);
            }
        });

        recycler_canbuylist = (RecyclerView) findViewById(R.id.recycler_canbuylist);
        // The adapter starts with the empty list; rows only appear once getShopListRequest fills
        // it.
        pointsShopAdapter = new PointsShopAdapter(R.layout.item_pointshop, pointShopList);
        recycler_canbuylist.setAdapter(pointsShopAdapter);
        //设置间距
        recycler_canbuylist.addItemDecoration(new SpaceItemDecoration( 5,5,5,5));
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_canbuylist.setLayoutManager(manager);
        pointsShopAdapter.notifyDataSetChanged();
        pointsShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyOptionsActivity.this,CommodityDetailActivity.class);
                // The detail screen gets the pkId of the item at the tapped position of the
                // filtered list.
                intent.putExtra("spkId",pointShopList.get(position).getPkId());
                startActivity(intent);
            }
        });
        // Every path through getShopListRequest's callbacks dismisses this dialog.
        LoadingDialog.LoadingShow(MyOptionsActivity.this);
        getShopListRequest(cigarApplication.getUserPkId());
    }

    /**
     * Sends upkId as a form parameter along with the user token. The two callbacks handle the
     * parsed reply or the network failure.
     */
    private void getShopListRequest(String upkId) {
        final List<OkHttpUtils.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpUtils.Param("upkId", upkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "shop/queryShopList", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Dismissing first closes the dialog even if the parsing below throws.
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject allshopJObj = new JSONObject(response);
                    Log.d("sdsdsds", "-------商品列表---------" + response);
                    int responseCode = allshopJObj.getInt("code");
                    if (responseCode == 0) {
                        String allData = allshopJObj.getString("data");
                        // Each backslash-quote-bracket becomes a bracket and each
                        // bracket-backslash-quote becomes a bracket. An array that arrived as an
                        // escaped string inside data therefore parses as a real array. The result
                        // is wrapped as {"data":...} so Gson can map it onto PointsShopBean.
                        String newData = allData.replace("\\\"[", "[").replace("]\\\"", "]");
                        String jsonString = "{\"data\":" + newData + "}";
                        Log.d("AllPostFragment", "---------newData--------" + jsonString);
                        PointsShopBean pointsShopBean = new Gson().fromJson(jsonString, PointsShopBean.class);
                        // Clearing first keeps a repeated reply from adding the same items twice.
                        pointShopList.clear();
                        for (int i = 0; i < pointsShopBean.getData().size(); i++) {
                            // Example: with a score of 300, items costing 200 and 500 give a list
                            // holding only the 200 item. A non-numeric price throws
                            // NumberFormatException, which this catch does not handle.
                            if (Integer.parseInt(pointsShopBean.getData().get(i).getCommodityPoints()) <= myOptionNum) {
                                pointShopList.add(pointsShopBean.getData().get(i));
                            }
                        }
                        pointsShopAdapter.replaceData(pointShopList);
                        pointsShopAdapter.notifyDataSetChanged();
                    } else if (responseCode == -1) {
                        String error = allshopJObj.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyOptionsActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyOptionsActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (responseCode == -3) {
                        String error = allshopJObj.getString("error");
                        Toast.makeText(MyOptionsActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (responseCode == 1001) {
                        Toast.makeText(MyOptionsActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = allshopJObj.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(MyOptionsActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MyOptionsActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(MyOptionsActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, paramList);

    }
}
