package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import cigar.jjw.com.cigarvip.mine.adapter.LikeMyPostAdapter;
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

/**
 * 谁赞了我的帖子
 */
public class LikeMyPostActivity extends BaseActivity {
    private LinearLayout linear_post,linear_comment;

    private SmartRefreshLayout mySwipeRefresh;
    private RecyclerView recycle_likemypost;
    private TextView tv_nonewdata;
    private List<LikeMyPostBean.LikeMyPostList> myLikePostList;
    private List<LikeMyPostBean.LikeMyPostList> myLikeCommentList;
    /**
     * Points at whichever per-type list was last loaded; it is not a separate copy.
     */
    private List<LikeMyPostBean.LikeMyPostList> myLikeShowList;//最终显示的数据

    /**
     * Zero-based page counters, one per type, so the two tabs paginate independently.
     */
    private int post_page = 0;//新帖子页码
    private int comment_page = 0;//评论页码

    private LikeMyPostAdapter myLikemyPostAdapter;
    private CigarApplication cigarApplication;

    /**
     * Only "0" and "1" select a page counter in getLikeMyPostRequest.
     */
    private String queryLikeType = "0";//要查询的点赞类型  0代表查询发表的贴子点赞消息  1代表查询回复的

    private int noReadMsgLaudNum = 0;//未读帖子点赞数量
    private int noReadCommentLaudNum = 0;//未读评论点赞数量
    private FrameLayout frame_newpost,frame_newcommend;
    private TextView tv_newpostnum,tv_newcommendnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_like_my_post);
        cigarApplication = (CigarApplication)LikeMyPostActivity.this.getApplication();

        myLikePostList = new ArrayList<>();
        myLikeCommentList = new ArrayList<>();
        myLikeShowList = new ArrayList<>();

        // When not logged in, this only opens the login screen. This activity stays open with
        // nothing bound, because initView is never called.
        if(cigarApplication.getIsLogin() == false){
            Intent intent = new Intent(LikeMyPostActivity.this, LoginActivity.class);
            intent.putExtra("fromActivity","MainActivity");
            startActivity(intent);
        }else{
            LoadingDialog.LoadingShow(LikeMyPostActivity.this);
            //获取各种消息数量
            getNoReadLaudNumRequest(cigarApplication.getUserPkId());
        }
    }
    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_laud));
        setTitleBack(true,0);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
    /**初始化相应空间*/
    private void initView(){
        tv_nonewdata = findViewById(R.id.tv_nonewdata);
        tv_nonewdata.setVisibility(View.GONE);
        linear_post = findViewById(R.id.linear_likepost);
        linear_comment = findViewById(R.id.linear_likecomment);
        frame_newpost = findViewById(R.id.frame_newpost);
        tv_newpostnum = findViewById(R.id.tv_newpostnum);
        frame_newcommend = findViewById(R.id.frame_newcommend);
        tv_newcommendnum = findViewById(R.id.tv_newcommendnum);
        // Each badge is shown only for a positive unread count; zero hides it.
        if(noReadMsgLaudNum > 0){
            frame_newpost.setVisibility(View.VISIBLE);
            tv_newpostnum.setText(noReadMsgLaudNum + "");
        }else{
            frame_newpost.setVisibility(View.GONE);
        }
        if(noReadCommentLaudNum > 0){
            frame_newcommend.setVisibility(View.VISIBLE);
            tv_newcommendnum.setText(noReadCommentLaudNum + "");
        }else{
            frame_newcommend.setVisibility(View.GONE);
        }

        linear_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching tabs restarts that type at page 0, so a successful reply clears its
                // old list instead of appending to it.
                queryLikeType = "0";
                post_page = 0;
                LoadingDialog.LoadingShow(LikeMyPostActivity.this);
                getLikeMyPostRequest(null,queryLikeType);
                linear_comment.setBackground(getResources().getDrawable(R.drawable.listlinebg));
                linear_post.setBackground(getResources().getDrawable(R.drawable.transpondbg));
            }
        });
        linear_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryLikeType = "1";
                comment_page = 0;
                LoadingDialog.LoadingShow(LikeMyPostActivity.this);
                getLikeMyPostRequest(null,queryLikeType);
                linear_comment.setBackground(getResources().getDrawable(R.drawable.transpondbg));
                linear_post.setBackground(getResources().getDrawable(R.drawable.listlinebg));
            }
        });

        mySwipeRefresh = findViewById(R.id.swipe_likemypost);
        recycle_likemypost =findViewById(R.id.recycle_likemypost);

        // The first load always uses queryLikeType "0", the posts tab.
        LoadingDialog.LoadingShow(LikeMyPostActivity.this);
        getLikeMyPostRequest(null,queryLikeType);
        // The adapter is built on myLikePostList, and later data reaches it through replaceData.
        myLikemyPostAdapter = new LikeMyPostAdapter(R.layout.item_likemypost,myLikePostList,cigarApplication);
        recycle_likemypost.setAdapter(myLikemyPostAdapter);
        recycle_likemypost.addItemDecoration(new SpaceItemDecoration(10,0,0,0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycle_likemypost.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myLikemyPostAdapter.notifyDataSetChanged();

        mySwipeRefresh.setEnableRefresh(true);
        mySwipeRefresh.setEnableLoadmore(true);
        mySwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh resets only the active type's page, so the other tab keeps its
                // loaded pages.
                if(queryLikeType.equals("0")){
                    post_page = 0;
                }else{
                    comment_page = 0;
                }
                getLikeMyPostRequest(refreshLayout,queryLikeType);
            }
        });
        mySwipeRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more reuses the current page counter without changing it; the counter
                // advances only in the success handler.
                getLikeMyPostRequest(refreshLayout,queryLikeType);
            }
        });
        myLikemyPostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // For type "0" the target post comes from the item's msg. For type "1" it comes
                // from the msg of the liked comment. Items without a msg are ignored.
                if(queryLikeType.equals("0")){
                    if(myLikePostList.get(position).getMsg() != null){
                        Intent post = new Intent(LikeMyPostActivity.this,PostContentActivity.class);
                        post.putExtra("mpkId",myLikePostList.get(position).getMsg().getPkId());
                        post.putExtra("fromActivity","likemypost");
                        startActivity(post);
                    }
                }else{
                    if(myLikePostList.get(position).getMsgComment().getMsg()!= null){
                        Intent post = new Intent(LikeMyPostActivity.this,PostContentActivity.class);
                        post.putExtra("mpkId",myLikePostList.get(position).getMsgComment().getMsg().getPkId());
                        post.putExtra("fromActivity","likemypost");
                        startActivity(post);
                    }
                }
            }
        });
    }
    /**请求未读点赞数量*/
    private void getNoReadLaudNumRequest(String upkid) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkid));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryAllNoReadLaudNum", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so a JSONException cannot leave it
                // showing.
                LoadingDialog.LoadingDismiss();
                Log.d("LikeMyPostActivity","------赞我的消息数量-----" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        Log.d("jieguo", "----------赞我的-数量--------" + data);
                        noReadMsgLaudNum = data.getInt("msgLaudNum");
                        noReadCommentLaudNum = data.getInt("commentLaudNum");
                        // initView is reached only when the unread-count request returns code 0.
                        // On any other code or on a failure, no views are bound and no list
                        // request is made.
                        initView();
                    }else{
                        // Code -1 and unknown codes show the server error text, or a generic
                        // parameter message when it is empty. Code 1001 has a fixed message, and
                        // code -3 shows the error and then forces logout and re-login.
                        if(code == -1){
                            String error = jsonObject.getString("error");
                            if(error.isEmpty()){
                                Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(LikeMyPostActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }else if(code == 1001){
                            Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        }else if(code == -3){
                            String error = jsonObject.getString("error");
                            Toast.makeText(LikeMyPostActivity.this, error, Toast.LENGTH_LONG).show();
                            cigarApplication.LogoutAndLogin();
                        }else{
                            String error = jsonObject.getString("error");
                            if(error.isEmpty()){
                                Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(LikeMyPostActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
    /**请求赞我的帖子或评论*/
    private void getLikeMyPostRequest(final RefreshLayout refreshLayout, final String queryType){
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId",cigarApplication.getUserPkId()));
        params.add(new OkHttpUtils.Param("queryType",queryType));
        // The page is chosen by the field queryLikeType, not by the queryType argument. Every
        // caller passes that same field, so the two always agree. Any other value sends no page at
        // all.
        if(queryLikeType.equals("0")){
            params.add(new OkHttpUtils.Param("page",post_page + ""));
        }else{
            if(queryLikeType.equals("1")){
                params.add(new OkHttpUtils.Param("page",comment_page + ""));
            }
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryNoReadLaud", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // A null refreshLayout means the load came with the blocking LoadingDialog, from
                // the first load or a tab switch. A non-null one means a pull gesture. Both finish
                // calls are made because one callback serves refresh and load-more.
                if(refreshLayout != null){
                    refreshLayout.finishRefresh();//传入false表示刷新失败
                    refreshLayout.finishLoadmore();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                if(!queryType.equals(queryLikeType)){
                    return;
                }
                Log.d("关注的帖子","------赞我的消息-----" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == 0){
                        String data = jsonObject.getString("data");
                        // Wraps the bare data array as {"data":[...]} so Gson can map it onto the
                        // data field of LikeMyPostBean; for example, "[{...},{...}]" becomes
                        // {"data":[{...},{...}]}.
                        String datastr = "{\"data\":" + data + "}";
                        Log.d("jieguo","----------赞我的-newData--------" + datastr);
                        Gson gson = new Gson();
                        LikeMyPostBean likeMyPostBean = gson.fromJson(datastr,LikeMyPostBean.class);
                        List<LikeMyPostBean.LikeMyPostList> newlist = new ArrayList<>();
                        if(likeMyPostBean.getData().size()>0){
                            newlist.addAll(likeMyPostBean.getData());
                        }
                        if(queryLikeType.equals("0")){
                            //新帖子赞数量
                            frame_newpost.setVisibility(View.GONE);
                            // Once page is above 0, an empty load-more keeps the list, and the page
                            // stays so the next load-more asks for it again. Only an empty first
                            // page shows the no-data text and hides the list.
                            if((post_page > 0) || (newlist.size() > 0)){
                                //有新数据
                                tv_nonewdata.setVisibility(View.GONE);
                                mySwipeRefresh.setVisibility(View.VISIBLE);
                                if(post_page == 0){
                                    myLikePostList.clear();
                                }
                                myLikePostList.addAll(newlist);
                                // This keeps a reference to the post list, not a copy, so the
                                // adapter is handed the live list.
                                myLikeShowList = myLikePostList;
                                // The page advances only after a response with rows is applied, so
                                // the next load-more asks for the following page. Page 0 is loaded
                                // first, then load-more sends 1, then 2.
                                if(newlist.size() > 0){
                                    post_page++;
                                }
                            }else{
                                tv_nonewdata.setVisibility(View.VISIBLE);
                                mySwipeRefresh.setVisibility(View.GONE);
                            }
                        }else{
                            if(queryLikeType.equals("1")) {
                                //新帖子评论点赞数
                                frame_newcommend.setVisibility(View.GONE);
                                if((comment_page > 0) || (newlist.size() > 0)){
                                    //有新数据
                                    tv_nonewdata.setVisibility(View.GONE);
                                    mySwipeRefresh.setVisibility(View.VISIBLE);
                                    // Page 0 means a fresh load, so earlier comment likes are
                                    // dropped before the new ones are added.
                                    if(comment_page == 0){
                                        myLikeCommentList.clear();
                                    }
                                    myLikeCommentList.addAll(newlist);
                                    myLikeShowList = myLikeCommentList;
                                    if(newlist.size() > 0){
                                        comment_page++;
                                    }
                                }else{
                                    tv_nonewdata.setVisibility(View.VISIBLE);
                                    mySwipeRefresh.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Both tabs share one adapter, and the list for the active type is pushed
                        // into it after every successful parse.
                        myLikemyPostAdapter.replaceData(myLikeShowList);
                    }else{
                        if(code == -1){
                            String error = jsonObject.getString("error");
                            if(error.isEmpty()){
                                Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(LikeMyPostActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }else if(code == 1001){
                            Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                        }else if(code == -3){
                            String error = jsonObject.getString("error");
                            Toast.makeText(LikeMyPostActivity.this, error, Toast.LENGTH_LONG).show();
                            cigarApplication.LogoutAndLogin();
                        }else{
                            String error = jsonObject.getString("error");
                            if(error.isEmpty()){
                                Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(LikeMyPostActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failure also ends the refresh or load-more animation, or dismisses the dialog,
                // so no spinner is left running.
                if(refreshLayout != null){
                    refreshLayout.finishRefresh();//传入false表示刷新失败
                    refreshLayout.finishLoadmore();
                }else{
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(LikeMyPostActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
