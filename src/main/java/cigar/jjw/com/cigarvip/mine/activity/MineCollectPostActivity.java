/*
 * Shows the signed-in user's collected posts in a pull-to-refresh list and shares a chosen post by
 * repost, WXShare, QQ or QZone. setRootView builds the share helpers, sets the layout and starts
 * the first page request, then wires the list in initView. getMyCollectRequest posts to
 * msg/queryCollect and passes the reshaped data to refreshPosyList, which uses loadType and
 * postPage to replace or append rows. Sharing is a sequence over shared fields: setPostContent
 * stores the post, getPicAndShare builds shareTitle and shareContext and asks CigarShareUtil for a
 * deep link, and getShareUrl reads that link and dispatches on shareTo.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.adapter.MineCollectPostAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MineCollectBean;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.tencent.connect.share.QQShare;
import org.json.JSONObject;

/**
 * Overrides the BaseActivity hooks setRootView, initWidght and onClick; list state and share state
 * live in fields that the request callbacks and share methods read and write.
 */
public class MineCollectPostActivity extends BaseActivity {

    private SmartRefreshLayout swipe_mycollectpost;
    private RecyclerView recycle_mycollectpost;
    private TextView tv_nonewdata;

    /**
     * Rows shown in the adapter, kept in the same order, because updateList removes by one shared
     * index from both.
     */
    private List<MineCollectBean.MineCollectList> myCollectList;
    private MineCollectPostAdapter mineCollectListAdapter;
    /**
     * Holds the last parsed page and is replaced by every successful response.
     */
    private MineCollectBean mineCollectbean;

    /**
     * Page number sent with the next request: a refresh sends 0, a non-empty refresh sets it to 1,
     * and each non-empty load-more adds 1, so the pages requested run 0, 1, 2 and so on.
     */
    private int postPage = 0;
    /**
     * Either "ONREFRESH" or "ONLOADMORE", set before each request and read by refreshPosyList to
     * choose between replacing and appending and to pick the empty-page message.
     */
    private String loadType = "";
    /**
     * Set to 10 in setRootView and passed as the size argument of each request call.
     */
    private int size;
    private CigarApplication cigarApplication;
    private UserBean.UserInfo mUserInfo;
    private CigarShareUtil shareUtil;
    /**
     * Share state filled by getPicAndShare and getShareUrl and read by the QQ and QZone bundles.
     */
    public String deepLink = "";
    public String shareTitle = "";
    public String shareContext = "";
    /**
     * Stays -1 until getPicAndShare sets a target; getShareUrl has no case for -1, so it does
     * nothing with that value.
     */
    public int shareTo = -1;
    /**
     * Set by setPostContent; getPicAndShare and getShareUrl read it directly, so it must be set
     * before either of them is called.
     */
    private MineCollectBean.MineCollectList PostContent;
    /**
     * Created in setRootView, registered in onResume, unregistered in onPause and cleared in
     * onDestroy.
     */
    private WXShare wxShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        wxShare= null;
        super.onDestroy();
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // 控件初始化任务放到该方法中，可以用于实现对布局视图中控件的 监听处理、设置数据等等
        cigarApplication= (CigarApplication)getApplication();
        shareUtil=new CigarShareUtil(this,"MineCollectPostActivity",cigarApplication);
        // Must be non-null here, because its pkId is read right away for the first request.
        mUserInfo = cigarApplication.getUserInfo();
        wxShare = new WXShare(this);
        // These callbacks only show a toast, and they fire while wxShare is registered between
        // onResume and onPause.
        wxShare.setListener(new WXShare.OnResponseListener(){
            @Override
            public void onSuccess(){
                Toast.makeText(MineCollectPostActivity.this,getResources().getString(R.string.share_success),Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancel(){
                Toast.makeText(MineCollectPostActivity.this,getResources().getString(R.string.share_cancel),Toast.LENGTH_LONG).show();
            }
            @Override
            public void onFail(String message){
                Toast.makeText(MineCollectPostActivity.this,getResources().getString(R.string.share_failed),Toast.LENGTH_LONG).show();
            }

        });

        myCollectList= new ArrayList<>();
        mineCollectbean=new MineCollectBean();
        setContentView(R.layout.activity_minecollectpost);
        // The first load shows the full-screen loading dialog instead of the pull-down header and
        // passes null as refreshlayout, so the callback dismisses the dialog.
        LoadingDialog.LoadingShow(this);
        loadType="ONREFRESH";
        postPage=0;
        size=10;
        // The request starts before initView runs. refreshPosyList uses the adapter and views that
        // initView creates, so the response is expected to arrive after initView returns.
        getMyCollectRequest(mUserInfo.getPkId(),""+postPage,""+size,null);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        // 标题栏相关属性可以再这里进行设置，可具体查看方法源码
        setTitleName(getResources().getString(R.string.text_collect));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // 控件点击事件可以放到这个方法里面处理
        if (v.getId() == R.id.title_back) {
            // Only the title bar back button is handled here; it closes the activity.
            finish();
        }

    }
    /**
     * 初始化控件并设置监听
     */
    private void initView() {
        tv_nonewdata = (TextView) findViewById(R.id.tv_nonewdata);
        tv_nonewdata.setVisibility(View.GONE);

        swipe_mycollectpost = (SmartRefreshLayout) findViewById(R.id.swipe_mycollectpost);
        recycle_mycollectpost = (RecyclerView) findViewById(R.id.recycle_mycollectpost);

        // The adapter starts with the data list of the freshly constructed bean and gets this
        // activity as its last argument.
        mineCollectListAdapter=new MineCollectPostAdapter(R.layout.item_mainpagelist,mineCollectbean.getData(),cigarApplication,null,this);
        recycle_mycollectpost.setAdapter(mineCollectListAdapter);

        recycle_mycollectpost.addItemDecoration(new SpaceItemDecoration(0, 0, 20, 0));
        // 设置RecyclerView的布局管理器为LinearLayoutManager
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recycle_mycollectpost.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mineCollectListAdapter.notifyDataSetChanged();
         //SmartRefreshLayout控件
        swipe_mycollectpost.setEnableLoadmore(true);
        swipe_mycollectpost.setEnableRefresh(true);
        swipe_mycollectpost.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 0 and turns load-more back on, because an empty
                // load-more turns it off.
                loadType="ONREFRESH";
                postPage=0;
                swipe_mycollectpost.setEnableLoadmore(true);
                getMyCollectRequest(mUserInfo.getPkId(),""+postPage,""+size,refreshlayout);
            }
        });
        //上拉加载的监听事件
        swipe_mycollectpost.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more keeps postPage at the value the last non-empty page left.
                loadType="ONLOADMORE";
                getMyCollectRequest(mUserInfo.getPkId(),""+postPage,""+size,refreshlayout);

            }
        });
    }
    /**
     * Sends upkId and page with the user's token as request parameters. Both callbacks stop the
     * pull-down indicators, or dismiss the loading dialog when refreshlayout is null, before doing
     * anything else.
     */
    private void getMyCollectRequest(String upkId, String page, String size, final RefreshLayout refreshlayout) {

        List<OkHttpUtils.Param> parameters = new ArrayList<OkHttpUtils.Param>();
        parameters.add(new OkHttpUtils.Param("upkId",upkId));
        parameters.add(new OkHttpUtils.Param("page", ""+page));
        Log.d("sdss","-------------page------------"+page);
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryCollect",
                mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response){
                        if (refreshlayout!=null){
                            // Both finish calls are made, so the one callback stops whichever
                            // gesture started the request.
                            refreshlayout.finishRefresh();
                            refreshlayout.finishLoadmore();

                        }else {
                            LoadingDialog.LoadingDismiss();
                        }
                        JSONObject jsonObject;
                        try {
                            // The indicators are already stopped, so a JSONException only prints
                            // its stack trace and leaves the list as it was.
                            jsonObject = new JSONObject(response);
                            Log.d("sdss","-------------获取收藏帖子请求成功------------"+response);
                            int code = jsonObject.getInt("code");
                            if (code==0){
                                String data= jsonObject.getString("data");
                                // Removes backslash-quote sequences next to the array brackets and
                                // wraps the text so that Gson can map it onto MineCollectBean; for
                                // example, a data value of [{...}] becomes {"data":[{...}]}.
                                String newData = "{\"data\":" + data.replace("\\\"[","[").replace("]\\\"","]") + "}";
                                //获取收藏的列表数据后，进行刷新数据
                                refreshPosyList(newData);
                            }
                            else if(code==-1){//-1	请求参数错误
                                // Code -1 shows the server's error text, or the generic
                                // parameter-error string when that text is empty.
                                String error=jsonObject.getString("error");
                                if (error.isEmpty()){
                                    Toast.makeText(MineCollectPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(MineCollectPostActivity.this,error,Toast.LENGTH_LONG).show();
                                }
                            }
                            else if (code == -3) {
                                // Code -3 shows the server message and then calls the
                                // application's logout-and-login routine.
                                String error = jsonObject.getString("error");
                                Toast.makeText(MineCollectPostActivity.this, error, Toast.LENGTH_LONG).show();
                                cigarApplication.LogoutAndLogin();
                            }else if(code==1001){
                                // Code 1001 shows a fixed string and ignores any server text.
                                Toast.makeText(MineCollectPostActivity.this, getResources().getString(R.string.request_usernotin),Toast.LENGTH_LONG).show();
                            }
                            else  {
                                // Any other code is handled like -1.
                                String error=jsonObject.getString("error");
                                if (error.isEmpty()){
                                    Toast.makeText(MineCollectPostActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(MineCollectPostActivity.this,error,Toast.LENGTH_LONG).show();
                                }
                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                        @Override
                        public void onFailure(Exception e) {
                            if (refreshlayout!=null){
                                refreshlayout.finishRefresh();
                                refreshlayout.finishLoadmore();
                            }else {
                                LoadingDialog.LoadingDismiss();
                            }
                            // A network failure shows a short toast and leaves the list unchanged.
                            Toast.makeText(MineCollectPostActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
                    }
                }, parameters);
    }

    /**
     * Parses one page and applies it according to loadType: a non-empty page replaces or extends
     * the rows, and an empty page adds a footer and may show the empty view.
     */
    public void refreshPosyList(String data) {
        Log.d("sdss","-------------获取收藏帖子getData------------"+data);
        mineCollectbean=new Gson().fromJson(data,MineCollectBean.class);
        // Only a non-empty page moves postPage forward, so an empty response never skips a page.
        if (mineCollectbean.getData().size()>0){
            if (loadType.equals("ONREFRESH")){
                // After a refresh that fetched page 0, the next load-more asks for page 1. Each
                // later non-empty load-more then adds 1.
                postPage=1;
            } else postPage++;
            if ( !loadType.equals("ONLOADMORE")){
                // A refresh empties the adapter through a new list, fills myCollectList with the
                // new page, and inserts that page at position 0.
                myCollectList.clear();
                myCollectList= new ArrayList<>();
                mineCollectListAdapter.replaceData(myCollectList);
                myCollectList.addAll(mineCollectbean.getData());

                mineCollectListAdapter.addData(0,myCollectList);
            }else {
                // New items are inserted after the rows already shown (the item count
                // would also count the footer).
                int i=mineCollectListAdapter.getData().size();
                mineCollectListAdapter.addData(i,mineCollectbean.getData());
                // Keeps myCollectList in step with the adapter so that the indexes stay aligned.
                myCollectList.addAll(mineCollectbean.getData());
            }
            tv_nonewdata.setVisibility(View.GONE);
            swipe_mycollectpost.setVisibility(View.VISIBLE);
        }else {
            // An empty page first removes any earlier footer, so one footer is added at a time.
            // After an empty load-more, load-more stays disabled until the next refresh.
            mineCollectListAdapter.removeAllFooterView();
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new footer is inflated for each empty page. The call removeAllFooterView above
            // keeps only this one attached.
            RelativeLayout layout= (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter, null);
            TextView tv= (TextView) layout.findViewById(R.id.tv_itemfooter);
            if (loadType.equals("ONLOADMORE")){
                // On an empty load-more the footer reads "no more data".
                tv.setText(getResources().getString(R.string.text_nomoredata));
                swipe_mycollectpost.setEnableLoadmore(false);
            }else if(loadType.equals("ONREFRESH")){
                // An empty refresh shows a toast, clears the rows and shows tv_nonewdata. Its
                // footer keeps the text from the layout.
                Toast.makeText(this,getResources().getString(R.string.text_nonewdata),Toast.LENGTH_LONG).show();
                myCollectList.clear();
                mineCollectListAdapter.replaceData(myCollectList);
                tv_nonewdata.setVisibility(View.VISIBLE);
            }
            mineCollectListAdapter.addFooterView(layout);
        }

        mineCollectListAdapter.notifyDataSetChanged();
    }
    /**
     * Scans myCollectList for the entry with a matching mpkId and removes the same index from both
     * the list and the adapter.
     */
    public void updateList(String mpkId) {
        for (int i = 0; i < myCollectList.size(); i++) {
            if (myCollectList.get(i).getMpkId().equals(mpkId)) {
                myCollectList.remove(i);
                mineCollectListAdapter.remove(i);
                mineCollectListAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setPostContent(MineCollectBean.MineCollectList PostContent) {
        this.PostContent=PostContent;
    }

    /**
     * Builds shareTitle and shareContext from PostContent and then asks shareUtil for a deep link.
     * The link kind is "articleContent" when msgType is "1" and "postContent" otherwise.
     */
    public void getPicAndShare(int shareTo) {
        this.shareTo=shareTo;
        if(PostContent.getMsg().getMsgType().equals("1")){
            shareTitle =PostContent.getMsg().getTitle();
            List<String> picUrl = new ArrayList<>();
            // Gathers the network URL of each attached file, and these URLs are used to find the
            // image blocks in the HTML.
            for (int i = 0; i < PostContent.getMsg().getFileUrls().size(); i++) {
                picUrl.add(PostContent.getMsg().getFileUrls().get(i).getNetUrl());
            }
            String mconetnt;
            mconetnt = PostContent.getMsg().getContent();
            String subStr="";
            // Newlines are removed and the ends are trimmed, so that tags and image blocks are
            // matched within one continuous string.
            String replaceHead = mconetnt.replaceAll("\n", "");
            replaceHead = replaceHead.trim();
            // Only HTML content that has a <p> gets a summary. HTML without <p> leaves subStr
            // empty.
            if (replaceHead.contains("<html>")) {
                if (replaceHead.contains("<p>")) {
                    // 图片块替换为图片占位文字
                    for (int i = 0; i <picUrl.size() ; i++) {
                        // Only image blocks that match this markup exactly, including its spaces
                        // and quotes, are replaced with the picture placeholder text.
                        String sImgDiv=String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>",picUrl.get(i)).trim();
                        if (replaceHead.contains(sImgDiv)){
                            replaceHead=replaceHead.replace(sImgDiv,getResources().getString(R.string.text_pictext));
                        }

                    }

                    // The summary is the text after the first <p>, cut to 50 characters, or cut at
                    // the last </p> when the text before the closing tags is shorter. For example,
                    // "Hello</p></body></html>" becomes "Hello".
                    String subhead=   replaceHead.substring(replaceHead.indexOf("<p>") + 3);
                    int endPoint = subhead.indexOf("</p></body></html>");

                    if ((endPoint >= 0 ? endPoint : subhead.length())>=50){
                        subhead=subhead.substring(0,50);
                    }else if (subhead.lastIndexOf("</p>") < 50) {
                        subhead=subhead.substring(0,subhead.lastIndexOf("</p>"));
                    }

                    subStr=subhead;

                }

            } else {
                // Plain content keeps the text after its first "&". For example, "abc&Hello" gives
                // "Hello". With no "&", indexOf returns -1, so the whole string is kept.
                subStr = replaceHead.substring(replaceHead.indexOf("&") + 1);
            }
            shareContext=subStr;
            shareUtil.shareDeepLink("articleContent",PostContent.getMsg().getPkId());
        } else {
            String content = PostContent.getMsg().getContent();
            // For other types the summary is the first 50 characters. A 60-character post is cut
            // to 50, and a 30-character post is used whole.
            if (content.length()>50){
                shareContext= content.substring(0, 50);
            }else {
                shareContext=content;
            }
            // The title is a formatted string built from the author's nickname.
            shareTitle =String.format(getResources().getString(R.string.text_tosharepost),PostContent.getMsg().getCigarUser().getNickName());
            shareUtil.shareDeepLink("postContent",PostContent.getMsg().getPkId());
        }
    }
    /**
     * Reads the deep link that shareUtil now holds and uses the shareTo value set by
     * getPicAndShare to pick the target. Any value other than 0 to 4 does nothing.
     */
    public void getShareUrl(){
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo){
            case 0:
                // A repost opens PublishPostActivity when canTurn is "0" or the current user
                // wrote the post. Otherwise only a notice dialog is shown.
                if(PostContent.getMsg().getCanTurn().equals("0")){
                    // The message is serialized to JSON and passed as msgData, with fromActivity
                    // set to "transpond".
                    String data= new Gson().toJson(PostContent.getMsg());
                    Intent intent=new Intent(MineCollectPostActivity.this, PublishPostActivity.class);
                    intent.putExtra("fromActivity", "transpond");
                    intent.putExtra("msgData",data);
                    startActivity(intent);
                }else {
                    if (mUserInfo.getPkId().equals(PostContent.getMsg().getCigarUser().getPkId())){
                        String data= new Gson().toJson(PostContent.getMsg());
                        Intent intent=new Intent(MineCollectPostActivity.this, PublishPostActivity.class);
                        intent.putExtra("fromActivity", "transpond");
                        intent.putExtra("msgData",data);
                        startActivity(intent);
                    }else {
                        // The dialog only shows the notice and closes when its confirm button is
                        // pressed.
                        new AlertDialog.Builder(MineCollectPostActivity.this)
                                .setTitle(null)
                                .setMessage(R.string.text_notturn)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
                break;
            // Cases 1 and 2 both pass the same link, title and summary to WXShare.shareContextUrl.
            // They differ only in the first argument.
            case 1:
                WXShare. shareContextUrl(1, this,deepLink,shareTitle,shareContext);
                break;
            case 2:
                WXShare. shareContextUrl(0, this,deepLink,shareTitle,shareContext);
                break;
            case 3:// "QQ"
                shareToQQ();
                break;
            case 4://QQZone
                shareToQzone();
                break;
        }
    }
    /**
     * QQ分享
     */
    private void shareToQQ() {
        Bundle params = new Bundle();
        SharedPreferences shareInfo= cigarApplication.getShareInfo();
        // The app name and image URL come from the application's share preferences and are null
        // when the keys are missing.
        String appName=shareInfo.getString("title",null);
        String imageUrl=shareInfo.getString("imageUrl",null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);// 标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);// 摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);// 内容地址
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);//应用名称
        // The QQ bundle hides the QZone item, while shareToQzone builds the same fields with the
        // auto-open QZone flag instead.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * 分享到QZone
     */
    private void shareToQzone() {
        Bundle params = new Bundle();

        SharedPreferences shareInfo=cigarApplication.getShareInfo();
        String appName=shareInfo.getString("title",null);
        String imageUrl=shareInfo.getString("imageUrl",null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }
    /**
     * 分享到QQ
     */
    private void doShareToQQ(final Bundle params) {
        // Uses the static CigarApplication.mTencent instance. Only a completed share shows a
        // toast.
        CigarApplication.mTencent.shareToQQ(MineCollectPostActivity.this, params, new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(MineCollectPostActivity.this,getResources().getString(R.string.share_success),Toast.LENGTH_SHORT).show();
            }

            // Cancel and error are overridden with empty bodies, so the user gets no message for
            // them.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError uiError) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to mTencent when it exists, so the QQ SDK can deliver the share
        // outcome to the listener in doShareToQQ.
        if (null != CigarApplication.mTencent) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        Log.d("PostContent","-----xiangqing ---------");
        // Registers wxShare while the activity is in the foreground, paired with unregister in
        // onPause.
        wxShare.register();
    }
    @Override
    protected void onPause(){
        super.onPause();
        Log.d("PostContent","-----xiangqing -un--------");
        wxShare.unregister();
    }
    /**
     * Empty IUiListener that doShareToQQ extends, overriding only the callbacks it needs.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {
        }

    }

    /**
     * Returns this activity itself, typed as MineCollectPostActivity.
     */
    public MineCollectPostActivity getContext() {
        return this;
    }

}
