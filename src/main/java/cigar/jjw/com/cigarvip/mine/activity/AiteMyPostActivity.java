/*
 * Lists posts where the signed-in user was @-mentioned, fetched page by page from the unread
 * related-messages endpoint into a pull-to-refresh list. setRootView sends a signed-out user to
 * the login screen and builds the list only for a signed-in user. initView fires the first request
 * behind a loading dialog, while pull-down and pull-up call getatMyPostRequest again with the
 * refresh layout. aiteMyPostList is shared by the adapter, the paging logic and the click handler,
 * and post_page holds the next page to ask for. Tapping a row opens the mentioned post.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.adapter.AiteMyPostAdapter;
import cigar.jjw.com.cigarvip.mine.bean.LikeMyPostBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AiteMyPostActivity extends BaseActivity {
    private SmartRefreshLayout mySwipeRefresh;
    private RecyclerView recycle_aitemypost;
    private TextView tv_nonewdata;
    private CigarApplication cigarApplication;
    private int post_page = 0;//列表的默认页数为0，递增
    private AiteMyPostAdapter aitemyPostAdapter;
    /**
     * Backing list owned by this activity: paging clears or appends to it, and each successful
     * response hands it to the adapter again.
     */
    private List<LikeMyPostBean.LikeMyPostList> aiteMyPostList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_aite_my_post);
        cigarApplication = (CigarApplication) getApplication();
        aiteMyPostList = new ArrayList<>();
        // When signed out, the login screen opens on top and initView is skipped, so this activity
        // keeps a bare layout with no list listeners.
        if(!cigarApplication.getIsLogin())
        {
            Intent intent = new Intent(AiteMyPostActivity.this, LoginActivity.class);
            intent.putExtra("fromActivity", "MainActivity");
            startActivity(intent);
        }
        else
            {
                initView();
            }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("@"+getResources().getString(R.string.text_aiteme));
        setTitleBack(true, 0);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            this.finish();
        }
    }

    private void initView() {
        tv_nonewdata = findViewById(R.id.tv_nonewdata);//没有数据
        // Hidden at first; it is shown only when page 0 comes back empty.
        tv_nonewdata.setVisibility(View.GONE);
        mySwipeRefresh = findViewById(R.id.swipe_aitemypost);
        recycle_aitemypost = findViewById(R.id.recycle_aitemypost);
        // The dialog pairs with the null argument below, because the callback dismisses the dialog
        // only when no refresh layout was passed.
        LoadingDialog.LoadingShow(AiteMyPostActivity.this);
        // The request goes out before the adapter is built. Its rows land in aiteMyPostList, which
        // is the list the adapter created next is bound to.
        getatMyPostRequest(null);
        aitemyPostAdapter = new AiteMyPostAdapter(R.layout.item_likemypost,aiteMyPostList,cigarApplication);
        recycle_aitemypost.setAdapter(aitemyPostAdapter);
        recycle_aitemypost.addItemDecoration(new SpaceItemDecoration(10,0,0,0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(AiteMyPostActivity.this);
        recycle_aitemypost.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        aitemyPostAdapter.notifyDataSetChanged();
        mySwipeRefresh.setEnableRefresh(true);
        mySwipeRefresh.setEnableLoadmore(true);
        mySwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //正在刷新
                post_page = 0;
                getatMyPostRequest(refreshLayout);
            }
        });
        mySwipeRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more keeps post_page, which each non-empty success has already moved one
                // past the last page received.
                getatMyPostRequest(refreshLayout);
            }
        });
        aitemyPostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AiteMyPostActivity.this,PostContentActivity.class);
                // A mention inside a comment opens the post that comment belongs to, and if that
                // comment carries no post, no mpkId is sent. A mention with no comment uses the
                // item's own post id.
                if(aiteMyPostList.get(position).getMsgComment() != null)
                {
                    if(aiteMyPostList.get(position).getMsgComment().getMsg() != null)
                        intent.putExtra("mpkId",aiteMyPostList.get(position).getMsgComment().getMsg().getPkId());
                }
                else
                    intent.putExtra("mpkId",aiteMyPostList.get(position).getMsg().getPkId());
                intent.putExtra("fromActivity","likemypost");
                startActivity(intent);
            }
        });
    }

    /*-----------------------我的@的消息-----------------------*/
    private void getatMyPostRequest(RefreshLayout refreshLayout)
    {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",cigarApplication.getUserPkId()));
        // The page number is sent as a decimal string, starting at 0.
        params.add(new OkHttpUtils.Param("page", ""+post_page));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryNoReadRelateMsg",cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Both finish calls are made because one callback serves both pull-to-refresh and
                // load-more. With no layout, the request came from initView, so its loading dialog
                // is closed instead.
                if(refreshLayout != null)
                {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }
                else
                {
                    LoadingDialog.LoadingDismiss();
                }
                Log.d("@我的人","------@我的消息-----" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if(code == 0 )
                    {
                        // The data array is wrapped as {"data":[...]} so that Gson can map it onto
                        // LikeMyPostBean.
                        String newresult = "{\"data\":" + json.getString("data") + "}";
                        Log.d("jieguo","--------@我的---newData--------" + newresult);
                        LikeMyPostBean mydata = new Gson().fromJson(newresult,LikeMyPostBean.class);
                        List<LikeMyPostBean.LikeMyPostList> tempdata = new ArrayList<>();//获取到的数据临时保存起来，不一定需要这样处理
                        if(mydata.getData().size() > 0)
                        {
                            tempdata.addAll(mydata.getData());
                        }
                        // A page is taken when it has rows or is not the first page. Page 0 with 5
                        // rows clears the list, adds them and moves to page 1. Page 0 with no rows
                        // shows the empty view and stays at 0. Page 2 with no rows keeps the list
                        // and stays at 2, so the next load-more asks for page 2 again.
                        if(post_page> 0 || tempdata.size() > 0 ) //页数大于0页-----数据大于0
                        {
                            tv_nonewdata.setVisibility(View.GONE);
                            mySwipeRefresh.setVisibility(View.VISIBLE);
                            if(post_page == 0)
                                aiteMyPostList.clear();
                            aiteMyPostList.addAll(tempdata);
                            if(tempdata.size() > 0)
                                post_page ++;
                        }
                        else
                        {
                            tv_nonewdata.setVisibility(View.VISIBLE);
                            mySwipeRefresh.setVisibility(View.GONE);
                        }
                        // The same list object is passed every time, so the adapter shows exactly
                        // aiteMyPostList after the paging rules above.
                        aitemyPostAdapter.replaceData(aiteMyPostList);

                    }
                    else if(code == -1)
                    {
                        String err_msg = json.getString("error");
                        // An empty server message falls back to the generic parameter-error text.
                        // Otherwise the server's own text is shown.
                        if(err_msg.isEmpty())
                            Toast.makeText(AiteMyPostActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(AiteMyPostActivity.this, err_msg, Toast.LENGTH_LONG).show();
                    }
                    else if(code == -3)
                    {
                        String err_msg = json.getString("error");
                        Toast.makeText(AiteMyPostActivity.this,err_msg,Toast.LENGTH_LONG).show();
                        // Code -3 shows the server's message and then hands over to
                        // LogoutAndLogin.
                        cigarApplication.LogoutAndLogin();
                    }
                    else if(code== 1001)
                    {
                        Toast.makeText(AiteMyPostActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Any unlisted code is handled like -1, showing the server text, or the
                        // generic text when that is empty.
                        String err_msg = json.getString("error");
                        if(err_msg.isEmpty())
                            Toast.makeText(AiteMyPostActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(AiteMyPostActivity.this, err_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A malformed body is only logged: no toast appears, and post_page and the
                    // list stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(refreshLayout != null)
                {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                }
                else
                {
                    LoadingDialog.LoadingDismiss();
                }
                // post_page is not changed on failure, so the next refresh or load-more asks for
                // the same page again.
                Toast.makeText(AiteMyPostActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },params);
    }
    /*-----------------------我的@的消息-----------------------*/


}
