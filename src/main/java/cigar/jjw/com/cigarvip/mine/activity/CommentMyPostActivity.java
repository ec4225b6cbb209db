/*
 * Shows two paged lists of comment notices for the logged-in user, type "0" for comments on the
 * user's posts and type "1" for replies to the user's comments, and lets the user reply with text,
 * emoji and @-mentions. setRootView either sends the user to LoginActivity or asks the server for
 * unread counts. Only a count response with code 0 runs initView, which wires the tabs, list,
 * pull-to-refresh and emoji keyboard and loads the first page. The shared field queryCommentType
 * picks the active tab, its page counter, its backing list and the unread badge to hide, and a
 * response for a tab the user has left is dropped. A reply needs the public setters to be called
 * before showCommentPoputWindow; publishMsgReply then encodes mentions with the string from
 * textToMD5("cigar") and posts the result.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.emotion.fragment.EmotionMainFragment;
import cigar.jjw.com.cigarvip.emotion.utils.EmotionUtils;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.adapter.CommentMyPostAdapter;
import cigar.jjw.com.cigarvip.mine.bean.CommentBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//评论我的
public class CommentMyPostActivity extends BaseActivity {


    /**
     * linear_post and linear_comment are the tab buttons for type "0" and "1"; clicking either
     * sets queryCommentType and swaps their backgrounds.
     */
    private LinearLayout linear_post,linear_comment,linear_postcomment;
    /**
     * Read once in setRootView from the application; its pkId is sent as upkId and its token goes
     * with every request.
     */
    private UserBean.UserInfo mUserInfo;
    private CigarApplication cigarApplication;
    private CommentMyPostAdapter commentMyPostAdapter;
    private FrameLayout frame_postcomment;//评论层根布局
    private TextView tv_doublecontext;//所回复内容
    private SmartRefreshLayout mySwipeRefresh;
    private RecyclerView recycle_commentmypost;
    private TextView tv_nonewdata;//没有数据
    private List<CommentBean.commentInfo> commentMyPostList;//评论——时间最新
    private List<CommentBean.commentInfo> commentMyCommentList;//评论我的评论。
    /**
     * After a successful load this refers to the same object as commentMyPostList or
     * commentMyCommentList, not to a separate copy.
     */
    private List<CommentBean.commentInfo> commentMyPostShowList;//显示的数据
    /**
     * Holds "0" or "1". It is sent as queryType and selects which page counter, backing list,
     * badge and item-click target apply. Tab clicks set it before they send a request.
     */
    private String queryCommentType = "0";//查询评论
    /**
     * post_page belongs to queryCommentType "0" and comment_page to "1". Each counts the pages
     * already loaded and is the next page number sent.
     */
    private int post_page = 0,comment_page = 0,noReadCommentNum = 0,noReadReplyNum = 0;//页数，未读评论和回复的条数
    /**
     * Each badge is shown only when its unread count is above zero.
     */
    private TextView tv_newpostnum,tv_newcommendnum;//新的评论数量，新的回复数量
    private FrameLayout frame_newpost,frame_newcommend;
    /**
     * All five are filled through the public setters and read by showCommentPoputWindow and
     * publishMsgReply. content must be non-null before showCommentPoputWindow runs.
     */
    private String nickName,content,dupkId,comment_dupkId,comment_nickName;//评论人昵称，评论人内容，评论心情id（此id），评论的id（另一个id）
    private EmotionMainFragment emotionMainFragment;//表情键盘
    private EditText et_commentcontent;//评论内容
    /**
     * Replaced by an empty array each time the reply overlay opens and again after a reply
     * succeeds.
     */
    private JSONArray PkIdArray;//@人的PkId集合
    private List<UserBean.UserInfo> myAiteUserInfo = new ArrayList<>();//存放我输入后选择人的User信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_comment_my_post);
        cigarApplication = (CigarApplication) getApplication();
        mUserInfo = cigarApplication.getUserInfo();
        // The lists are created before the login check, so they exist even when the user is sent
        // to LoginActivity. In that branch no request is sent and initView never runs, so no views
        // are wired.
        commentMyPostList = new ArrayList<>();
        commentMyCommentList = new ArrayList<>();
        commentMyPostShowList = new ArrayList<>();

        if (!cigarApplication.getIsLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("fromActivity", "MainActivity");
            startActivity(intent);
        } else {
            // The loading dialog is dismissed by either callback of getNoReadCommNumRequest.
            LoadingDialog.LoadingShow(this);
            getNoReadCommNumRequest(mUserInfo.getPkId());
        }
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_comment));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the title's back view is handled here; the other views get their own listeners in
        // initView.
        if (v.getId() == R.id.title_back){
            finish();
        }
    }

    /**
     * Runs only after the unread-count request returns code 0, so noReadCommentNum and
     * noReadReplyNum already hold server values when the badges are set.
     */
    private void initView(){
        tv_nonewdata = findViewById(R.id.tv_nonewdata);
        tv_nonewdata.setVisibility(View.GONE);

        linear_post = findViewById(R.id.linear_commpost);
        linear_comment = findViewById(R.id.linear_commcomment);
        frame_postcomment = findViewById(R.id.frame_postcomment);
        linear_postcomment = findViewById(R.id.linear_postcomment);//填写回复内容的布局

        // The reply overlay starts hidden, and tapping its root view hides it again.
        frame_postcomment.setVisibility(View.GONE);
        frame_postcomment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                frame_postcomment.setVisibility(View.GONE);
            }
        });
        tv_doublecontext = findViewById(R.id.tv_mydoublecontext);//所回复内容
        et_commentcontent = findViewById(R.id.et_postcommentcontent);//评论内容

        frame_newpost = findViewById(R.id.frame_newpost);
        tv_newpostnum = findViewById(R.id.tv_newpostnum);

        frame_newcommend = findViewById(R.id.frame_newcommend);
        tv_newcommendnum = findViewById(R.id.tv_newcommendnum);

        //评论我的时间最新
        if (this.noReadCommentNum > 0){
            // A count of 3 shows the badge with the text "3" and a count of 0 hides it. The badge
            // is hidden again once a load for that tab returns code 0.
            frame_newpost.setVisibility(View.VISIBLE);
            tv_newpostnum.setText(""+this.noReadCommentNum);
        }else {
            frame_newpost.setVisibility(View.GONE);
        }

        //我的评论
        if (this.noReadReplyNum > 0){
            frame_newcommend.setVisibility(View.VISIBLE);
            tv_newcommendnum.setText(""+this.noReadReplyNum);
        }else {
            frame_newcommend.setVisibility(View.GONE);
        }

        // Switching tab keeps that tab's page counter, so the request asks for the next page not
        // yet loaded for it, and the response appends to that tab's list.
        linear_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryCommentType = "0";
                LoadingDialog.LoadingShow(CommentMyPostActivity.this);
                getCommentMyPostRequest(null,queryCommentType);
                // The selected tab gets transpondbg and the other gets listlinebg.
                linear_comment.setBackground(getResources().getDrawable(R.drawable.listlinebg));
                linear_post.setBackground(getResources().getDrawable(R.drawable.transpondbg));
            }
        });

        linear_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryCommentType = "1";
                LoadingDialog.LoadingShow(CommentMyPostActivity.this);
                getCommentMyPostRequest(null,queryCommentType);
                linear_comment.setBackground(getResources().getDrawable(R.drawable.transpondbg));
                linear_post.setBackground(getResources().getDrawable(R.drawable.listlinebg));
            }
        });

        //评论我的数据请求。
        mySwipeRefresh = findViewById(R.id.swipe_commentmypost);
        recycle_commentmypost = findViewById(R.id.recycle_commentmypost);
        LoadingDialog.LoadingShow(this);
        // The first type "0" page is requested with a null refresh layout, so its response
        // dismisses the loading dialog instead of finishing a refresh.
        getCommentMyPostRequest(null,queryCommentType);
        // The adapter starts with the empty show list; later data reaches it through replaceData
        // in the response handler.
        commentMyPostAdapter = new CommentMyPostAdapter(R.layout.item_likemypost,commentMyPostShowList,cigarApplication,this);
        recycle_commentmypost.setAdapter(commentMyPostAdapter);
        recycle_commentmypost.addItemDecoration(new SpaceItemDecoration(10,0,0,0));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycle_commentmypost.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentMyPostAdapter.notifyDataSetChanged();

        mySwipeRefresh.setEnableRefresh(true);
        mySwipeRefresh.setEnableLoadmore(true);
        // Refresh resets only the active tab's counter to 0, so the response clears that tab's
        // list before adding the first page.
        mySwipeRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (queryCommentType.equals("0")){
                    post_page = 0;
                }else {
                    comment_page = 0;
                }
                getCommentMyPostRequest(refreshlayout,queryCommentType);
            }
        });

        mySwipeRefresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more sends the active tab's current counter, which already names the next
                // page to fetch.
                getCommentMyPostRequest(refreshlayout,queryCommentType);
            }
        });

        commentMyPostAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is looked up in the active tab's backing list. For type "1" the post is
                // reached through getMsgComment(), and a row whose post is null opens nothing.
                // Both cases open PostContentActivity with the post's pkId as "mpkId".
                if (queryCommentType.equals("0")){
                    if (commentMyPostList.get(position).getMsg() != null){
                        Intent intent = new Intent(CommentMyPostActivity.this, PostContentActivity.class);
                        intent.putExtra("mpkId",commentMyPostList.get(position).getMsg().getPkId());
                        intent.putExtra("fromActivity","likemypost");
                        startActivity(intent);
                    }
                }else {
                    if (commentMyCommentList.get(position).getMsgComment().getMsg() != null){
                        Intent intent = new Intent(CommentMyPostActivity.this, PostContentActivity.class);
                        intent.putExtra("mpkId",commentMyCommentList.get(position).getMsgComment().getMsg().getPkId());
                        intent.putExtra("fromActivity","likemypost");
                        startActivity(intent);
                    }
                }

            }
        });

        //添加表情页面。
        initEmotionMainFragment();
    }

    //回复评论人的用户名
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    //回复评论人的评论内容
    public void setContent(String content) {
        this.content = content;
    }

    //回复评论主体的心情Id
    public void setDupkId(String dupkId) {
        this.dupkId = dupkId;
    }

    //回复主体评论的昵称
    public void setCommentNickName(String comment_nickName) {
        this.comment_nickName = comment_nickName;
    }

    //回复主体评论的评论主体Id
    public void setCommentDupkId(String comment_dupkId) {
        this.comment_dupkId = comment_dupkId;
    }

    //回复评论人的评论内容。
    public void showCommentPoputWindow() {
        // Reset here so mentions from an earlier reply are not carried over into this one.
        PkIdArray = new JSONArray();//回复的时候清空PkId的数组。
        frame_postcomment.setVisibility(View.VISIBLE);
        tv_doublecontext.setVisibility(View.VISIBLE);//所回复内容
        // The header is the reply prefix formatted with nickName, followed by content shown one of
        // three ways. Text with the string from textToMD5("cigar") goes through readAiteContent,
        // other text with "[" goes through readEmojContent, and anything else is appended as plain
        // text.
        if (content.indexOf(textToMD5("cigar")) >= 0){
            tv_doublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),nickName)).append(readAiteContent(content,CommentMyPostActivity.this,tv_doublecontext, cigarApplication)));
        }else {
            if (content.indexOf("[") >= 0){
                tv_doublecontext.setText(new SpannableStringBuilder(String.format(getResources().getString(R.string.text_replypeople),nickName)).append(readEmojContent(content,CommentMyPostActivity.this,tv_doublecontext)));
            }else {
                tv_doublecontext.setText(String.format(getResources().getString(R.string.text_replypeople),nickName)+content);
            }
        }

        // Asks for the soft keyboard on the reply input; flag 0 requests neither an implicit nor a
        // forced show.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(et_commentcontent, 0);
    }

    /**
     * 初始化表情控制面板Fragment,设置表情键盘
     */
    public void initEmotionMainFragment() {

        //构建传递参数
        Bundle bundle = new Bundle();

        //替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class,bundle);
        emotionMainFragment.setCommentMyPostActivity(CommentMyPostActivity.this,"commentMyPostActivity",cigarApplication);
        //把EmotionMainFragment绑定到评论输入框
        emotionMainFragment.bindToContentView(et_commentcontent);
        //Activity中加载，替换fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment goes into fl_emotionview_mypostcomment. Because the transaction is added to
        // the back stack, a Back press pops this fragment before it finishes the activity.
        fragmentTransaction.replace(R.id.fl_emotionview_mypostcomment, emotionMainFragment);
        //事物管理中添加退回栈
        fragmentTransaction.addToBackStack(null);
        //事物管理提交事物
        fragmentTransaction.commit();
    }

    //查询未读的评论我的、回复我的数量。
    private void getNoReadCommNumRequest(String upkId){

        // Posts upkId to queryAllNoReadCommentNum. Code 0 stores the two counts and builds the
        // screen through initView, and codes -1 and 1001 show fixed messages. Code -3 shows the
        // server error and logs out through the application, and any other code shows the server
        // error, or a fixed message when that error is empty.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryAllNoReadCommentNum", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("LikeMyPostActivity", "------评论我的消息数量-----" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("code");
                    if (status == 0) {
                        // data arrives as a string and is parsed a second time into an object. A
                        // missing count key throws JSONException, which is caught and only logged,
                        // so initView is not run.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        Log.d("jieguo", "----------评论我的-数量--------" + data);
                        noReadCommentNum = data.getInt("msgCommentsCount");
                        noReadReplyNum = data.getInt("msgRepliyCount");

                        initView();
                    }else if (status == -1){
                        Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }else if (status == 1001){
                        Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else if (status == -3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(CommentMyPostActivity.this,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CommentMyPostActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure only dismisses the dialog and shows a toast, so initView
                // never runs and the screen stays unbuilt.
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    //评论我的的请求
    private void getCommentMyPostRequest(RefreshLayout refreshlayout, String queryType){

        // A non-null refreshlayout means pull-to-refresh or load-more started the call and must be
        // finished; null means a loading dialog was shown and must be dismissed. The page sent is
        // the active tab's counter at send time.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", mUserInfo.getPkId()));
        params.add(new OkHttpUtils.Param("queryType", queryType));
        if (queryCommentType.equals("0")){
            params.add(new OkHttpUtils.Param("page", ""+post_page));
        }else if (queryCommentType.equals("1")){
            params.add(new OkHttpUtils.Param("page", ""+comment_page));
        }

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryNoReadMsg", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (refreshlayout != null){
                    refreshlayout.finishRefresh();
                    refreshlayout.finishLoadmore();
                }else {
                    LoadingDialog.LoadingDismiss();
                }
                Log.d("关注的帖子", "------评论我的消息-----" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("code");
                    if (status == 0) {
                        // Drops a response for a tab the user left while waiting, so a late type
                        // "0" page cannot land in the type "1" view. The counters and lists stay
                        // unchanged, though the refresh or dialog was already closed above.
                        if (!queryType.equals(queryCommentType)){
                            return;
                        }
                        // The data array is wrapped as {"data": ...} so that Gson can map it onto
                        // CommentBean's data list.
                        String newData = "{\"data\":"+jsonObject.getString("data")+"}";
                        Log.d("jieguo", "-------评论我的----newData--------" + newData);
                        Gson gson = new Gson();
                        CommentBean commentBean = gson.fromJson(newData,CommentBean.class);

                        List<CommentBean.commentInfo> commentInfoList = new ArrayList<>();
                        Log.d("dsdsdsds","------评论我的----size----"+commentBean.getData().size());
                        if (commentBean.getData().size() > 0){
                            commentInfoList.addAll(commentBean.getData());
                        }

                        if (queryCommentType.equals("0")){
                            // Any code-0 load for this tab hides its unread badge, even one that
                            // returns no rows.
                            frame_newpost.setVisibility(View.GONE);
                            // A first page with no rows swaps the list for the "no data" view,
                            // while an empty later page keeps the list. The counter advances only
                            // on a page with rows: after page 2 comes back empty, the next load
                            // asks for page 2 again.
                            if(post_page > 0 || commentInfoList.size() > 0){
                                tv_nonewdata.setVisibility(View.GONE);
                                mySwipeRefresh.setVisibility(View.VISIBLE);
                                if (post_page == 0){
                                    commentMyPostList.clear();
                                }
                                commentMyPostList.addAll(commentInfoList);
                                // The show list now refers to commentMyPostList itself, and that
                                // list is what gets passed to replaceData below.
                                commentMyPostShowList = commentMyPostList;
                                if (commentInfoList.size() > 0){
                                    post_page++;
                                }
                            }else {
                                tv_nonewdata.setVisibility(View.VISIBLE);
                                mySwipeRefresh.setVisibility(View.GONE);
                            }
                        }else if (queryCommentType.equals("1")){
                            frame_newcommend.setVisibility(View.GONE);
                            // Same paging rules as type "0" with comment_page and
                            // commentMyCommentList. For example, with comment_page at 0 and two
                            // rows returned, the list is cleared and filled with those two rows,
                            // and comment_page becomes 1.
                            if(comment_page > 0 || commentInfoList.size() > 0){
                                tv_nonewdata.setVisibility(View.GONE);
                                mySwipeRefresh.setVisibility(View.VISIBLE);
                                if (comment_page == 0){
                                    commentMyCommentList.clear();
                                }
                                commentMyCommentList.addAll(commentInfoList);
                                commentMyPostShowList = commentMyCommentList;
                                if (commentInfoList.size() > 0){
                                    comment_page++;
                                }
                            }else {
                                tv_nonewdata.setVisibility(View.VISIBLE);
                                mySwipeRefresh.setVisibility(View.GONE);
                            }
                        }

                        // Runs for both tabs, also when the no-data view is shown; in that case
                        // the show list still refers to the list it last held.
                        commentMyPostAdapter.replaceData(commentMyPostShowList);

                    }else if (status == -1){
                        Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }else if (status == -3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(CommentMyPostActivity.this,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (status == 1001){
                        Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else {
                        // If the body has no error key, getString throws and the catch only logs
                        // the trace, so no message is shown.
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CommentMyPostActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Counters and lists are left as they were, so the next load asks for the same
                // page again.
                if (refreshlayout != null){
                    refreshlayout.finishRefresh();
                    refreshlayout.finishLoadmore();
                }else {
                    LoadingDialog.LoadingDismiss();
                }
                Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    //发表回复
    public void publishMsgReply() {
        // Empty input only shows a toast. Otherwise each remembered mention found as "@nick " is
        // rewritten as "|M@nick {pkId}M|", where M is the string from textToMD5("cigar"). For
        // example, "hi @Tom " with pkId 42 becomes "hi |M@Tom {42}M|". String.replace rewrites
        // every occurrence of that mention.
        if (!et_commentcontent.getText().toString().isEmpty()){
            LoadingDialog.LoadingShow(this);
            //修饰其他人的用户名，移除myAiteUserInfo中没被编辑到的对象。
            String finalContent = et_commentcontent.getText().toString();//回复的message
            // Iterator.remove lets entries be dropped during the loop; a user whose "@nick " text
            // was deleted from the input is removed from myAiteUserInfo.
            Iterator<UserBean.UserInfo> iterator = myAiteUserInfo.iterator();
            while (iterator.hasNext()) {
                UserBean.UserInfo userInfo = iterator.next();
                if((finalContent.indexOf("@"+userInfo.getNickName()+" ") >= 0)) {
                    finalContent = finalContent.replace("@"+userInfo.getNickName()+" ", "|"+textToMD5("cigar")+"@"+userInfo.getNickName()+" {"+userInfo.getPkId()+"}"+textToMD5("cigar")+"|");
                } else {
                    iterator.remove();
                }
            }

            //修饰主体回复人的用户名
            if (queryCommentType.equals("1")){
                // For type "1" a mention of the replied-to comment's author with comment_dupkId
                // goes in front of the text, with " : " between nickname and id. Type "0" sends
                // the text without it.
                finalContent = "|"+textToMD5("cigar")+"@"+comment_nickName+" : {"+comment_dupkId+"}"+textToMD5("cigar")+"|"+finalContent;
            }

            // dupkId, set through setDupkId, is sent as the mcpkId parameter.
            SubmitCommentReplyRequest(mUserInfo.getPkId(),finalContent,dupkId);
        }else {
            Toast.makeText(this,getResources().getString(R.string.text_commentnotnull),Toast.LENGTH_LONG).show();
        }
    }

    //回复评论请求。
    private void SubmitCommentReplyRequest(String upkId, String content, String mcpkId){

        // On code 0 the overlay closes, the keyboard hides, the input is cleared and PkIdArray is
        // reset. Either callback dismisses the dialog shown by publishMsgReply. Unlike the list
        // requests, code -1 here shows the server's error text when it is not empty.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("content", content));
        params.add(new OkHttpUtils.Param("mcpkId", mcpkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/publishMsgReply", mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("PublishPostActivity", "------回复成功--------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("code");
                    if (status == 0) {
                        Toast.makeText(CommentMyPostActivity.this, getResources().getString(R.string.text_replysuccess), Toast.LENGTH_LONG).show();
                        frame_postcomment.setVisibility(View.GONE);
                        hideSoftKeyboard(CommentMyPostActivity.this);//隐藏键盘
                        // myAiteUserInfo is not cleared here; at the next send, any entry whose
                        // mention text is absent is dropped.
                        et_commentcontent.setText("");
                        PkIdArray = new JSONArray();//清空已经@人保存的pkid数组
                    }else if (status == -1){
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CommentMyPostActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }else if (status == -3){
                        String error = jsonObject.getString("error");
                        Toast.makeText(CommentMyPostActivity.this,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (status == 1001){
                        Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                    }else {
                        String error = jsonObject.getString("error");
                        if(error.isEmpty()){
                            Toast.makeText(CommentMyPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(CommentMyPostActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(CommentMyPostActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_LONG).show();
            }
        }, params);
    }

    //定义一个隐藏软键盘的方法，在回复窗体消失时候调用
    public void hideSoftKeyboard(Activity activity)
    {
        // Uses the focused view's window token, so nothing is hidden when no view has focus.
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        View view = activity.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //选择表情，显示图片
    public void getEmojpicture(String pictureName) {
        // Each bracketed token that EmotionUtils maps to an asset path gets an ImageSpan with that
        // image, and a token without a path stays as text. The result is then put into the input
        // at the cursor.
        SpannableStringBuilder ssb = new SpannableStringBuilder(pictureName);
        Resources res = getResources();
        // The + sits outside the group, so one or more CJK or word characters between brackets
        // match, while empty brackets or brackets holding other characters do not.
        String regExp = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(ssb);
        while (m.find()) {
            String tempText = m.group();
            int start = m.start();
            String imgPath = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, tempText);
            if (imgPath != null) {
                // The icon size in pixels is 1.3 times the input's text size, with the cast
                // applied to getTextSize() alone before the integer math. A text size of 42.5f
                // gives 42 * 13 / 10 = 54 pixels square.
                int iconSize = (int) et_commentcontent.getTextSize() * 13 / 10;
                AssetManager assetManager = this.getAssets();
                InputStream ims = null;
                try {
                    // If the asset cannot be opened, the error is only printed and ims stays null.
                    ims = assetManager.open(imgPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap = BitmapFactory.decodeStream(ims);
                if (ims != null) {
                    try {
                        ims.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The decoded bitmap is scaled to a square, so a wide or tall image is stretched
                // to iconSize by iconSize.
                bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);

                ImageSpan imageSpan = new ImageSpan(this, bitmap);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token outside
                // the image span.
                ssb.setSpan(imageSpan, start, start + tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        int index = et_commentcontent.getSelectionStart();//获取当前光标的位置
        Editable editable = et_commentcontent.getEditableText();
        // A cursor of -1 or one at the end of the text makes the token append; any other cursor
        // inserts it at that position.
        if (index < 0 || index >= editable.length()) {
            editable.append(ssb);
        } else {
            editable.insert(index, ssb);
        }
        // The cursor then moves to the end of all the text, not just past the inserted token.
        et_commentcontent.setSelection(editable.length());
    }
}
