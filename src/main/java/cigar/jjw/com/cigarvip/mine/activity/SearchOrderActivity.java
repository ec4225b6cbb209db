/*
 * Searches the signed-in user's orders by a typed keyword and lists the matches. setRootView
 * creates the shared list orderLisst. initView binds that list to a vertical RecyclerView and
 * hooks a tap on the search field's right-hand icon, which shows a loading dialog and calls
 * SearchUserOrderRequest. The response callback closes the dialog, parses the JSON into
 * UserOrderBean and refills orderLisst, so the adapter and the row click handler read the same
 * list. Tapping a row opens UserOrderDetailActivity with that order's pkId.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.UserOrderListAdapter;
import cigar.jjw.com.cigarvip.mine.bean.UserOrderBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderActivity extends BaseActivity {

    private RecyclerView recycler_userorder;
    private UserOrderListAdapter orderListAdapter;
    private CigarApplication cigarApplication;
    /**
     * Backing list shared by the adapter and the click handler; after creation it is only cleared
     * and refilled, never reassigned, so the adapter keeps pointing at it.
     */
    private List<UserOrderBean.UserOrderInfo> orderLisst;
    private EditText et_searchorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_search_order);
        cigarApplication = (CigarApplication)getApplication();
        // initView hands this list to the adapter, so it has to exist before initView runs.
        orderLisst=new ArrayList<>();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_searchorder));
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
        recycler_userorder = (RecyclerView) findViewById(R.id.recycler_userorder);
        orderListAdapter = new UserOrderListAdapter(R.layout.item_userorder, orderLisst);
        recycler_userorder.setAdapter(orderListAdapter);
        recycler_userorder.addItemDecoration(new SpaceItemDecoration(10, 0,10, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_userorder.setLayoutManager(layoutManager);
        orderListAdapter.notifyDataSetChanged();
        orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(SearchOrderActivity.this, UserOrderDetailActivity.class);
                // The position comes from the adapter built over orderLisst, so it indexes this
                // list; the detail screen receives the id under the key "orderPkId".
                intent.putExtra("orderPkId", orderLisst.get(position).getPkId());
                startActivity(intent);
            }
        });

        et_searchorder=(EditText)findViewById(R.id.et_searchorder);
        et_searchorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (the order is left,
                // top, right, bottom), which acts as the search button.
                Drawable drawable=et_searchorder.getCompoundDrawables()[2];
                //如果右边没有图片，则不再处理
                if (drawable==null)
                    return false;
                if (event.getAction()!=MotionEvent.ACTION_UP)
                    return false;
                // Only a finger lifted inside the icon's strip at the right edge starts a search.
                // For a field 600 px wide with 20 px right padding and a 48 px icon, x must exceed
                // 532. The text is sent as typed, even when empty.
                if (event.getX()>et_searchorder.getWidth()-et_searchorder.getPaddingRight()-drawable.getIntrinsicWidth()){
                    LoadingDialog.LoadingShow(SearchOrderActivity.this);
                    String param=et_searchorder.getText().toString();
                    SearchUserOrderRequest(cigarApplication.getUserPkId(),param);
                }
                // Returning false lets the EditText still handle the same touch, so focus and
                // cursor placement keep working.
                return false;
            }
        });
    }

    /**
     * Posts upkId and param to shop/queryOrderByLike with the user's token. The caller has already
     * shown the loading dialog, and both callbacks close it as their first step.
     */
    private void SearchUserOrderRequest(String upkId,String param) {
        List<OkHttpUtils.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpUtils.Param("upkId",upkId));
        mParams.add(new OkHttpUtils.Param("param",param));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"shop/queryOrderByLike", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    Log.d("sdsdsds", "-------模糊查询订单---------" + response);
                    // getInt throws JSONException when code is absent, which sends control to the
                    // catch below.
                    int code=jsonObject.getInt("code");
                    if (code==0){
                        String eData = jsonObject.getString("data");
                        // Wraps data in a new object so Gson can map it onto UserOrderBean. Any
                        // backslash-quote directly before "[" or after "]" is removed, so a list
                        // field sent as an escaped string becomes a real array. For example,
                        // [{"g":\"[1]\"}] turns into {"data":[{"g":[1]}]}.
                        String newData = "{\"data\":"+ eData.replace("\\\"[", "[").replace("]\\\"", "]") + "}";
                        Log.d("AllPostFragment", "---------newData--------" + newData);
                        Gson gson = new Gson();
                        UserOrderBean bean = gson.fromJson(newData, UserOrderBean.class);
                        // An empty result keeps the previously shown orders on screen and only
                        // shows the no-results message.
                        if (bean.getData().size()>0){
                            orderLisst.clear();
                            orderLisst.addAll(bean.getData());
                            orderListAdapter.replaceData(orderLisst);
                        }else {
                            Toast.makeText(SearchOrderActivity.this, getResources().getString(R.string.text_nosearch),Toast.LENGTH_LONG).show();
                        }
                    }else if (code==-1){
                        Toast.makeText(SearchOrderActivity.this, getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }else if (code==-3){
                        String error= jsonObject.getString("error");
                        Toast.makeText(SearchOrderActivity.this, error,Toast.LENGTH_LONG).show();
                        // Shows the server's error text, then calls LogoutAndLogin. If the error
                        // field is missing, getString throws first and the logout is skipped.
                        cigarApplication.LogoutAndLogin();
                    }else if (code==1001){
                        // Any code other than 0, -1, -3 and 1001 ends here with no message; the
                        // dialog is already closed.
                        Toast.makeText(SearchOrderActivity.this, getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e) {
                    // A malformed body is printed and reported as a failed request. The loading
                    // dialog is already closed by this point.
                    e.printStackTrace();
                    Toast.makeText(SearchOrderActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                // A failed request shows a short generic message and leaves the current list
                // unchanged.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(SearchOrderActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, mParams);
    }
}
