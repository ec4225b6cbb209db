/*
 * Searches shop items by keyword for the signed-in user and shows them in a two-column grid.
 * setRootView creates pointShopList, and initView hands it to PointsShopAdapter. initView also
 * hooks the search field's right-hand icon, which shows a loading dialog and calls
 * SearchShopRequest. That callback closes the dialog, rewrites and parses the JSON into
 * PointsShopBean, refills pointShopList and refreshes the adapter. Tapping a cell opens
 * CommodityDetailActivity for that item.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.PointsShopAdapter;
import cigar.jjw.com.cigarvip.mine.bean.PointsShopBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopActivity extends BaseActivity {
    private EditText et_searchshop;
    private RecyclerView recycler_shoplist;
    private PointsShopAdapter pointsShopAdapter;
    /**
     * Backing list for both the adapter and the click handler; it is cleared and refilled in
     * place, never reassigned.
     */
    private List<PointsShopBean.PointShopInfo> pointShopList;

    private CigarApplication cigarApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_search_shop);
        cigarApplication = (CigarApplication)getApplication();
        // Must exist before initView builds the adapter around it.
        pointShopList=new ArrayList<>();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_searchshop));
        setTitleBack(true, 0);
        initView();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        et_searchshop=(EditText)findViewById(R.id.et_searchshop);
        et_searchshop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Index 2 is the right-hand compound drawable, used as the search button; the
                // touch is ignored when none is set.
                Drawable drawable=et_searchshop.getCompoundDrawables()[2];
                //如果右边没有图片，则不再处理
                if (drawable==null)
                    return false;
                if (event.getAction()!=MotionEvent.ACTION_UP)
                    return false;
                // Fires only on finger-up to the right of width minus right padding minus icon
                // width. For example, with a 500 px width, 16 px padding and a 40 px icon, x must
                // exceed 444.
                if (event.getX()>et_searchshop.getWidth()-et_searchshop.getPaddingRight()-drawable.getIntrinsicWidth()){
                    LoadingDialog.LoadingShow(SearchShopActivity.this);
                    String param=et_searchshop.getText().toString();
                    SearchShopRequest(cigarApplication.getUserPkId(),param);
                }
                // Returning false leaves the EditText's normal touch handling in place.
                return false;
            }
        });

        recycler_shoplist = (RecyclerView) findViewById(R.id.recycler_shoplist);
        pointsShopAdapter = new PointsShopAdapter(R.layout.item_pointshop, pointShopList);
        recycler_shoplist.setAdapter(pointsShopAdapter);
        // Adds 5 px spacing on every side of each cell.
        recycler_shoplist.addItemDecoration(new SpaceItemDecoration(5, 5,5, 5));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_shoplist.setLayoutManager(gridLayoutManager);
        pointsShopAdapter.notifyDataSetChanged();
        pointsShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(SearchShopActivity.this, CommodityDetailActivity.class);
                // Position comes from the adapter over pointShopList; the detail screen reads the
                // id under "spkId".
                intent.putExtra("spkId", pointShopList.get(position).getPkId());
                startActivity(intent);
            }
        });
    }

    /**
     * Posts upkId and the keyword to shop/queryShopByLike with the user token. Every callback path
     * closes the loading dialog the caller opened.
     */
    private void SearchShopRequest(String upkId,String param) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId",upkId));
        mParams.add(new OkHttpUtils.Param("param",param));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"shop/queryShopByLike", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    Log.d("sdsdsds", "-------模糊查询订单---------" + response);
                    int code=jsonObject.getInt("code");
                    if (code==0){
                        String eData = jsonObject.getString("data");
                        // Removes escaped quotes around embedded arrays (\"[ becomes [ and ]\"
                        // becomes ]) and wraps the result as {"data":...}. This lets Gson read
                        // data as a list of PointShopInfo.
                        String newData = "{\"data\":"+ eData.replace("\\\"[", "[").replace("]\\\"", "]") + "}";
                        Log.d("AllPostFragment", "---------newData--------" + newData);
                        Gson gson = new Gson();
                        PointsShopBean bean = gson.fromJson(newData, PointsShopBean.class);
                        // On an empty result the old grid stays and a no-results message is shown.
                        if (bean.getData().size()>0){
                            pointShopList.clear();
                            pointShopList.addAll(bean.getData());
                            pointsShopAdapter.replaceData(pointShopList);
                        }else {
                            Toast.makeText(SearchShopActivity.this, getResources().getString(R.string.text_nosearch),Toast.LENGTH_LONG).show();
                        }
                    }else if (code==-1){
                        String error=jsonObject.getString("error");
                        // An empty error string falls back to the generic parameter-error text;
                        // otherwise the server's text is shown.
                        if (error.isEmpty()) {
                            Toast.makeText(SearchShopActivity.this, getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(SearchShopActivity.this, error,Toast.LENGTH_LONG).show();
                        }
                    }else if (code==-3){
                        String error= jsonObject.getString("error");
                        Toast.makeText(SearchShopActivity.this, error,Toast.LENGTH_LONG).show();
                        // Code -3 shows the server message and then calls LogoutAndLogin; a
                        // missing error field throws before the logout.
                        cigarApplication.LogoutAndLogin();
                    }else if (code==1001){
                        Toast.makeText(SearchShopActivity.this, getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else {
                        String error=jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(SearchShopActivity.this, getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(SearchShopActivity.this, error,Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (JSONException e) {
                    // A malformed body is only printed; no message appears, but the dialog was
                    // already dismissed above.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                // A failed request shows a short generic message; the grid keeps its current
                // items.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(SearchShopActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, mParams);
    }
}
