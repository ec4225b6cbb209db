/*
 * Shows the posts the logged-in user has shielded, fetched page by page from the
 * msg/queryShieldMsg endpoint, and lets one of them be forwarded or shared to WeChat or QQ.
 * getShieldPostList fills myShieldPostList, and the adapter is built on that same list object, so
 * the list is changed in place and the adapter is then told to refresh. The page field carries
 * paging state between calls. Sharing follows a fixed order: setPostContentItem stores the record,
 * getPicAndShare builds the title and summary and asks shareUtil for a deep link, and getShareUrl
 * reads that link back and dispatches on the saved shareTo. onNewIntent takes a post passed back
 * in and removes its record through UpdateList.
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
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.homepage.util.SpaceItemDecoration;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.adapter.MyShieldPostQuickAdapter;
import cigar.jjw.com.cigarvip.mine.bean.MyShieldPostBean;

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

public class ShieldPostListActivity extends BaseActivity {
    private TextView tv_shieldpostisnull;
    private RecyclerView recycle_shieldpost;
    private MyShieldPostQuickAdapter myShieldPostAdapter;
    private UserBean.UserInfo mUserInfo;
    private List<MyShieldPostBean.MyShieldPostList> myShieldPostList;
    private CigarApplication cigarApplication;
    private SmartRefreshLayout shieldpost_swiperefreshlayout;
    /**
     * Set to ONREFRESH or ONLOADMORE by the refresh-layout listeners and empty before either runs.
     * Its only effect is deciding whether an empty page adds the no-more-data footer.
     */
    private String shieldpost_loadType="";
    private String upkId;
    /**
     * Paging sent as strings. size stays "20". page is the next page to request: it starts at "0",
     * goes back to "0" on pull-to-refresh, and moves forward only when a response holds at least
     * one record.
     */
    private String size="20", page="0";
    private CigarShareUtil shareUtil;
    /**
     * Share state written by getPicAndShare and read by getShareUrl, shareToQQ and shareToQzone.
     * shareTo stays -1 until a share starts; getShareUrl then uses 0 for forwarding, 1 and 2 for
     * WeChat, 3 for a QQ friend and 4 for Qzone.
     */
    public String deepLink="";
    public String shareTitle="";
    public String shareContext="";
    public int shareTo=-1;
    private WXShare wxShare;
    /**
     * The shield record being shared. getPicAndShare and getShareUrl dereference it without a null
     * check, so it must be set before either is called.
     */
    public MyShieldPostBean.MyShieldPostList PostContent;
    public void setPostContentItem(MyShieldPostBean.MyShieldPostList PostContent){
        this.PostContent=PostContent;

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because the body below reads the extra through getIntent().
        setIntent(intent);
        if (intent!=null&&intent.getStringExtra("postcontent")!=null&&!intent.getStringExtra("postcontent").isEmpty()){
            String listitemjsonString = getIntent().getStringExtra("postcontent");
            Gson gson = new Gson();
            // Gson builds a new object here, so this post can never be the same instance as a
            // stored message; UpdateList can only match it through the pkId comparison.
            PostContentBean.ContentBean postContent = gson.fromJson(listitemjsonString, PostContentBean.ContentBean.class);
            UpdateList(postContent);
        }
    }

    @Override
    protected void onDestroy() {
        myShieldPostList=new ArrayList<>();
        wxShare=null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_shield_post_list);
        cigarApplication=(CigarApplication)getApplication();
        shareUtil=new CigarShareUtil(this,"ShieldPostListActivity",cigarApplication);
        mUserInfo= cigarApplication.getUserInfo();

        // WeChat share results turn into toasts. The helper is registered in onResume and
        // unregistered in onPause.
        wxShare=new WXShare(this);
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() { Toast.makeText(ShieldPostListActivity.this,
                    getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ShieldPostListActivity.this,
                        getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFail(String s) { Toast.makeText(ShieldPostListActivity.this,
                    getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            } });
        // This exact list instance is later handed to the adapter in initView and then changed in
        // place by getShieldPostList and UpdateList.
        myShieldPostList=new ArrayList<>();

    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_setshieldpost));
        setTitleBack(true,0);

        initView();

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            finish();
        }

    }


    private void initView() {
        upkId=mUserInfo.getPkId();
        //获取屏蔽帖子列表
        LoadingDialog.LoadingShow(ShieldPostListActivity.this);
        // A null refresh layout tells the callbacks to close the loading dialog shown just above,
        // instead of finishing a refresh or load-more animation.
        getShieldPostList(upkId,null);

        tv_shieldpostisnull=findViewById(R.id.tv_shieldpostisnull);
        tv_shieldpostisnull.setVisibility(View.GONE);

        shieldpost_swiperefreshlayout = findViewById(R.id.shieldpost_swiperefreshlayout);
        shieldpost_swiperefreshlayout.setVisibility(View.VISIBLE);

        shieldpost_swiperefreshlayout.setEnableRefresh(true);//启用刷新
        shieldpost_swiperefreshlayout.setEnableLoadmore(true);//启用加载
        //shieldpost_swiperefreshlayout刷新
        shieldpost_swiperefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                shieldpost_loadType ="ONREFRESH";
                // Going back to page "0" makes the response replace the whole list instead of
                // being appended to it.
                page="0";
                getShieldPostList(upkId,refreshlayout);
            }
        });
        //shieldpost_swiperefreshlayout加载
        shieldpost_swiperefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                shieldpost_loadType ="ONLOADMORE";
                // page is left as it is: it already points past the last non-empty page received.
                getShieldPostList(upkId,refreshlayout);

            }
        });
        recycle_shieldpost=findViewById(R.id.recycle_shieldpost);
        myShieldPostAdapter= new MyShieldPostQuickAdapter(R.layout.item_mainpagelist, myShieldPostList,cigarApplication,this);

        recycle_shieldpost.setAdapter(myShieldPostAdapter);
        recycle_shieldpost.addItemDecoration(new SpaceItemDecoration(10,5,10,5));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this );
        recycle_shieldpost.setLayoutManager (layoutManager );
        layoutManager .setOrientation(RecyclerView.VERTICAL);
        myShieldPostAdapter.notifyDataSetChanged();

    }

    /**
     * Sends upkId, page and size together with the user's token. Both callbacks first close
     * whichever indicator started the request, so neither a successful nor a failed call leaves
     * the screen showing a spinner.
     */
    private void getShieldPostList(String upkId, final RefreshLayout refreshlayout) {
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        params.add(new OkHttpUtils.Param("upkId", upkId));
        params.add(new OkHttpUtils.Param("page", page));
        params.add(new OkHttpUtils.Param("size", size));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"msg/queryShieldMsg",mUserInfo.getToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (refreshlayout!=null){
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                }else {
                    LoadingDialog.LoadingDismiss();
                }

                try {
                    JSONObject jsonobject = new JSONObject(result);
                    Log.d("sdsdsds","-------屏蔽帖子列表---------"+result);
                    int code = jsonobject.getInt("code");
                    if (code == 0) {
                        String data = jsonobject.getString("data");
                        // Wraps the raw data value as {"data": ...} so Gson can map it onto
                        // MyShieldPostBean. For example, [{...}] becomes {"data":[{...}]}.
                        String newData = "{\"data\":" + data + "}";
                        Log.d("jieguo","----------屏蔽帖子列表-newData--------"+newData);
                        //Gson解析
                        Gson gson = new Gson();
                        MyShieldPostBean shieldPostBean = gson.fromJson(newData, MyShieldPostBean.class);

                        // A non-empty first page replaces the whole list; a later page is
                        // appended, and the next load-more asks for the page after it.
                        if (shieldPostBean.getData().size() > 0) {
                            if (page.equals("0")) myShieldPostList.clear();
                            page = String.valueOf(Integer.parseInt(page) + 1);
                            myShieldPostList.addAll(shieldPostBean.getData());
                            myShieldPostAdapter.replaceData(myShieldPostList);
                            shieldpost_swiperefreshlayout.setVisibility(View.VISIBLE);
                            tv_shieldpostisnull.setVisibility(View.GONE);
                        } else {
                            // An empty page while records are already shown means the end was
                            // reached. Load-more adds one no-more-data footer, with old footers
                            // removed first; a refresh only clears the footer and keeps the
                            // current records. With no records at all, the empty-state text takes
                            // the list's place.
                            if (myShieldPostList.size() > 0) {
                                myShieldPostAdapter.removeAllFooterView();
                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.item_mainpagefooter, null);
                                TextView tv_itemfooter = itemView.findViewById(R.id.tv_itemfooter);
                                if (shieldpost_loadType.equals("ONLOADMORE")) {
                                    tv_itemfooter.setText(getResources().getString(R.string.text_nomoredata));
                                    myShieldPostAdapter.addFooterView(itemView);

                                } else {
                                    myShieldPostAdapter.removeAllFooterView();
                                }

                            } else {
                                tv_shieldpostisnull.setVisibility(View.VISIBLE);
                                shieldpost_swiperefreshlayout.setVisibility(View.GONE);
                            }


                        }


                    } else if (code == -1) {
                        //参数有空参数未录入
                        String error = jsonobject.getString("error");
                        // The server's error text is shown when it has any; otherwise a generic
                        // parameter-error message is shown.
                        if (error.isEmpty()) {
                            Toast.makeText(ShieldPostListActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ShieldPostListActivity.this,
                                    error, Toast.LENGTH_LONG).show();
                        }
                    }else if (code == -3) {
                        String error = jsonobject.getString("error");
                        Toast.makeText(ShieldPostListActivity.this,
                                error, Toast.LENGTH_LONG).show();
                        // After showing the server's message, control passes to the application's
                        // LogoutAndLogin.
                        ShieldPostListActivity.this.cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        //用户不存在
                        Toast.makeText(ShieldPostListActivity.this,
                                getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        // Any other code is reported the same way as -1.
                        String error = jsonobject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(ShieldPostListActivity.this,
                                    getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ShieldPostListActivity.this,
                                    error, Toast.LENGTH_LONG).show();
                        }


                    }
                } catch (JSONException e) {
                    // A malformed body or a missing field is only printed. The indicator was
                    // already closed above, so the screen does not stay in a loading state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (refreshlayout!=null){
                    refreshlayout.finishLoadmore();
                    refreshlayout.finishRefresh();
                }else {
                    LoadingDialog.LoadingDismiss();
                }
                // page and the list stay unchanged after a failure, so a retry asks for the same
                // page again.
                Toast.makeText(ShieldPostListActivity.this,
                        getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();

            }

        },params);


    }
    public int getPosition(PostContentBean.ContentBean contentItem) {
        // Returns indexOf over the adapter's data, which gives -1 when no element equals
        // contentItem.
        return myShieldPostAdapter.getData().indexOf(contentItem);
    }
    /**
     * Removes the shield record of the given post (the record's own post, which a deleted post's
     * record hands in as null, or one matched by the post's pkId).
     */
    public void UpdateList(PostContentBean.ContentBean contentItem) {
        // Only the first matching record is removed. The adapter is refreshed even when nothing
        // matched.
        for (int i = 0; i < myShieldPostList.size(); i++) {
            // The identity test comes first, so a null contentItem matches a record whose getMsg()
            // is null. The null check keeps getPkId from being called on a null argument.
            if (myShieldPostList.get(i).getMsg() == contentItem || (contentItem != null && contentItem.getPkId().equals(myShieldPostList.get(i).getMpkId()))) {
                myShieldPostList.remove(i);
                break;
            }
        }
        myShieldPostAdapter.replaceData(myShieldPostList);
        myShieldPostAdapter.notifyDataSetChanged();

    }
    /**
     * Saves shareTo, builds shareTitle and shareContext from the stored record's message, then
     * asks shareUtil for a deep link keyed by the message pkId. Message type "1" is an article,
     * whose HTML body is reduced to a short plain summary. Any other type is a post: its first 50
     * characters become the summary, and its title is a formatted string containing the author's
     * nickname.
     */
    public void getPicAndShare(int shareTo) {
        this.shareTo=shareTo;
        String withoutHtml="";
        if (this.PostContent.getMsg().getMsgType().equals("1")) {
            // 文章类型
            shareTitle = this.PostContent.getMsg().getTitle();
            List<String> urls = new ArrayList<>();

            // The image URLs are collected so each matching image block in the body can be
            // replaced with the picture placeholder text.
            for (int i = 0; i < this.PostContent.getMsg().getFileUrls().size(); i++) {
                urls.add(this.PostContent.getMsg().getFileUrls().get(i).getNetUrl());
            }
            String content = this.PostContent.getMsg().getContent();
            // Newlines are removed so the body can be compared with the single-line image blocks
            // built below.
            withoutHtml=content.replaceAll("\n","").trim();
            if (withoutHtml.contains("<html>")) {
                if (withoutHtml.contains("<p>")) {
//                                正文替换图片
                    for (int i = 0; i < urls.size(); i++) {
                        // A block must match this template exactly, spacing included; any block
                        // that differs stays in the summary unchanged.
                        String imgDiv = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>", urls.get(i)).trim();
                        if (withoutHtml.contains(imgDiv)) {
                            withoutHtml = withoutHtml.replace(imgDiv, getResources().getString(R.string.text_pictext));
                        }
                    }
                    // Drops everything up to and including the first <p>; the +3 skips the tag
                    // itself. For example, "<html><body><p>Hi</p>" becomes "Hi</p>".
                    withoutHtml = withoutHtml.substring(withoutHtml.indexOf("<p>") + 3);
                    int htmlEndPoint = withoutHtml.indexOf("</p></body></html>");
                    // Text of 50 characters or more before the closing tags is cut to 50
                    // characters. Shorter text is cut at its last "</p>". For example,
                    // "Hello</p></body></html>" has its last "</p>" at index 5, so the summary is
                    // "Hello".
                    if ((htmlEndPoint >= 0 ? htmlEndPoint : withoutHtml.length()) >= 50) {
                        withoutHtml = withoutHtml.substring(0, 50);
                    } else {
                        if (withoutHtml.lastIndexOf("</p>") < 50) {
                            withoutHtml = withoutHtml.substring(0, withoutHtml.lastIndexOf("</p>"));
                        }

                    }
                } else {
                    // HTML that has no <p> at all gives an empty summary.
                    withoutHtml = "";
                }

            } else {
//                    文章没有<html>
                withoutHtml = withoutHtml.substring(withoutHtml.indexOf("&") + 1);
            }
            this.shareContext=withoutHtml;
            // getShareUrl later reads the link requested here through shareUtil.getDeepLinkUrl.
            shareUtil.shareDeepLink("articleContent",this.PostContent.getMsg().getPkId());


        } else {
            //帖子类型
            withoutHtml = this.PostContent.getMsg().getContent();
            // A post is cut to its first 50 characters. For example, a 120-character post shares
            // characters 0 to 49.
            if (withoutHtml.length() > 50) {
                withoutHtml = withoutHtml.substring(0, 50);
            }
            this.shareContext=withoutHtml;
            this.shareTitle=String.format(this.getResources().getString(R.string.text_tosharepost),this.PostContent.getMsg().getCigarUser().getNickName());
            shareUtil.shareDeepLink("postContent",this.PostContent.getMsg().getPkId());

        }
    }
    /**
     * Reads the deep link from shareUtil and sends the prepared title, summary and link to the
     * target saved in shareTo. A value outside 0 to 4, such as the initial -1, matches no case and
     * does nothing.
     */
    public void getShareUrl() {
        deepLink=shareUtil.getDeepLinkUrl();
        switch(shareTo){
            case 0:
                // When getCanTurn() is "0", anyone may forward the post. Otherwise only its
                // author may, and everyone else gets a notice dialog.
                if (PostContent.getMsg().getCanTurn().equals("0")){
                    Gson gson=new Gson();
                    // Forwarding passes the serialized message to PublishPostActivity as msgData;
                    // the deep link read above is not used in this case.
                    String msgData = gson.toJson(PostContent.getMsg());
                    Intent intent = new Intent(this, PublishPostActivity.class);
                    intent.putExtra("fromActivity", "transpond");
                    Log.d("shieldMsg","-----ostContent----->>"+msgData);
                    intent.putExtra("msgData", msgData);
                    startActivity(intent);
                }else {
                    // The user counts as the author when the logged-in pkId equals the pkId of the
                    // message's author.
                    if (mUserInfo.getPkId().equals(PostContent.getMsg().getCigarUser().getPkId())) {
                        Gson gson=new Gson();
                        String msgData = gson.toJson(PostContent.getMsg());
                        Intent intent = new Intent(this, PublishPostActivity.class);
                        intent.putExtra("fromActivity", "transpond");
                        intent.putExtra("msgData", msgData);
                        startActivity(intent);
                    }else {
                        new AlertDialog.Builder(this)
                                .setTitle(null)
                                .setMessage(R.string.text_notturn)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                }).show();
                    }



                }

                break;
            case 1:
                WXShare.shareContextUrl(1,this,deepLink, shareTitle, shareContext);
                break;
            case 2:
                WXShare.shareContextUrl(0,this, deepLink,shareTitle, shareContext);

                break;

            case 3:
                shareToQQ();

                break;
            case 4:
                shareToQzone();
                break;
        }

    }
    // 分享内容到QQ好友
    private void shareToQQ() {
        Bundle params = new Bundle();
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        String appName = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);


    }

    // 分享内容到QQ空间
    private void shareToQzone() {
        Bundle params = new Bundle();
        SharedPreferences shareInfo = cigarApplication.getShareInfo();
        String appName = shareInfo.getString("title", null);
        String imageUrl = shareInfo.getString("imageUrl", null);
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
     * Only completion is reported to the user; cancel and error reach BaseUiListener's empty
     * handlers.
     */
    private void doShareToQQ(final Bundle params) {
        CigarApplication.mTencent.shareToQQ(this, params, new BaseUiListener(){
            @Override
            public void onComplete(Object response){
                super.onComplete(response);

                Toast.makeText(ShieldPostListActivity.this,
                        getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();

            }

        });
    }
    /**
     * Passes results on to the Tencent instance so the listener given in doShareToQQ can receive
     * the share outcome. Nothing is passed when mTencent is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * IUiListener with empty handlers; doShareToQQ subclasses it and overrides only onComplete.
     */
    private class BaseUiListener implements IUiListener {


        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError e) {

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PostContent","-----xiangqing ---------");
        // register here is paired with unregister in onPause, so the helper is registered only
        // while this screen is in the foreground.
        wxShare.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PostContent","-----xiangqing -un--------");
        wxShare.unregister();

    }

    public ShieldPostListActivity getContex() {
        return ShieldPostListActivity.this;
    }

}
