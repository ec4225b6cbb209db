/*
 * Lists the signed-in user's own posts in four tabbed pages and shares or forwards a selected
 * post. The four UserXxxPostFragment instances are created up front and all given the user's pkId
 * and the "myhome" marker. They sit in a ViewPager whose titles come from mTitles by position.
 * Sharing uses shared state: setPostContent_item stores the chosen post, and
 * getPicAndShare(shareTo) records the target and builds the title and summary, then asks
 * CigarShareUtil for a deep link. getShareUrl then reads that link and dispatches on shareTo. It
 * either opens PublishPostActivity to forward the post, or shares through WeChat, QQ or Qzone.
 * WXShare is registered in onResume and unregistered in onPause, and QQ results reach the Tencent
 * SDK through onActivityResult.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.adapter.MainPageListQuickAdapter;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.fragment.UserAllPostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserAnswerPostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserElitePostFragment;
import cigar.jjw.com.cigarvip.mine.fragment.UserHotPostFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import com.tencent.connect.share.QQShare;
import java.util.List;

public class MyPostActivity extends BaseActivity{
    private CigarApplication cigarApplication;

    /**
     * Page order is all, then the three tab fragments; mTitles must list its titles in the same
     * order.
     */
    private List<Fragment> mFragments;//直接用Fragment
    /**
     * Empty until initView fills it. getPageTitle indexes it, so it must be filled before the
     * adapter is set.
     */
    private String[] mTitles = new String[]{

    };
    private UserBean.UserInfo mUserInfo;
    private UserAllPostFragment userAllPostFragment;
    private UserHotPostFragment userHotPostFragment;
    private UserElitePostFragment userElitePostFragment;
    private UserAnswerPostFragment userAnswerPostFragment;
    private EditText et_searchmypost;
    /**
     * The post chosen for sharing. getPicAndShare and getShareUrl dereference it without a null
     * check, so it must be set first.
     */
    private PostContentBean.ContentBean postContent_item;
    private CigarShareUtil shareUtil ;

    /**
     * deepLink, shareTitle, shareContext and shareTo are written by getPicAndShare and getShareUrl
     * and read by the share methods. The default shareTo of -1 matches no case in getShareUrl.
     */
    public String deepLink = "";
    public String shareTitle = "";
    public String shareContext = "";
    public int shareTo = -1;
    private WXShare wxShare;

    public UserAllPostFragment getUserAllPostFragment() {
        return userAllPostFragment;
    }

    public UserHotPostFragment getUserHotPostFragment() {
        return userHotPostFragment;
    }

    public UserElitePostFragment getUserElitePostFragment() {
        return userElitePostFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The fragments are created before initView runs because setupViewPager configures them.
     * initView also creates the wxShare object that onResume registers.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_post);
        cigarApplication = (CigarApplication) getApplication();
        shareUtil = new CigarShareUtil(MyPostActivity.this,"MyPostActivity",cigarApplication);
        mUserInfo = cigarApplication.getUserInfo();
        userAllPostFragment = new UserAllPostFragment();
        userHotPostFragment = new UserHotPostFragment();
        userElitePostFragment = new UserElitePostFragment();
        userAnswerPostFragment = new UserAnswerPostFragment();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_mypost));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            // The right title button disables itself and then runs the search only when
            // isFastClick returns false.
            case R.id.title_rightTv:
                setRightBtnEnable(false);
                if (!OnMultiClickListener.isFastClick()) {
                    SearchMyPostRequest();
                }
                break;
        }
    }

    public void initView(){
        //注册分享结果广播
        wxShare = new WXShare(this);
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                // 微信回调：分享成功
                Toast.makeText(MyPostActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                // 微信回调：分享取消
                Toast.makeText(MyPostActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String reason) {
                // 微信回调：分享失败
                Toast.makeText(MyPostActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });

        // Four titles in the same order as the four fragments added in setupViewPager.
        mTitles = new String[]{ getResources().getString(R.string.text_allpost), getResources().getString(R.string.text_mainpagetab2),
                getResources().getString(R.string.text_mainpagetab3), getResources().getString(R.string.text_mainpagetab5)};
        ViewPager vpager = (ViewPager) findViewById(R.id.my_postpage);
        setupViewPager(vpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.my_posttab);
        tabLayout.setupWithViewPager(vpager);

        et_searchmypost  = (EditText) findViewById(R.id.et_searchmypost);
        Drawable drawableRight = getResources().getDrawable(R.drawable.icon_search);//取得图片资源
        // setCompoundDrawables draws nothing unless bounds are set, so the icon is given a 40x40
        // pixel box.
        drawableRight.setBounds(0, 0, 40, 40);//定义图片的大小,依次是左、上、右、下。
        et_searchmypost.setCompoundDrawables(null, null, drawableRight, null);//设置图片给editText
    }

    private void setupViewPager(ViewPager viewPager){
        mFragments = new ArrayList<>();
        // Each fragment gets the current user's pkId and the "myhome" marker before it is added to
        // the pager.
        userAllPostFragment.uPkId = mUserInfo.getPkId();
        userAllPostFragment.setFromUserhome("myhome");
        userHotPostFragment.setFromUserhome("myhome");
        userElitePostFragment.setFromUserhome("myhome");
        userAnswerPostFragment.setFromUserhome("myhome");
        //显示不同类型的文章
        mFragments.add(userAllPostFragment);
        userHotPostFragment.uPkId = mUserInfo.getPkId();
        mFragments.add(userHotPostFragment);
        userElitePostFragment.uPkId = mUserInfo.getPkId();
        mFragments.add(userElitePostFragment);
        userAnswerPostFragment.uPkId = mUserInfo.getPkId();
        mFragments.add(userAnswerPostFragment);
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),mFragments));
        // The limit equals the fragment count (4), so every page is kept alive rather than
        // destroyed when off screen.
        viewPager.setOffscreenPageLimit(mFragments.size());//设置缓存范围，避免fragment被回收
        //设置默认页面
        viewPager.setCurrentItem(0);
        //设置开始显示类型（最新，热门，精华）
        MainPageListQuickAdapter.listType = 0;
    }

    /**
     * No-op base listener, so doShareToQQ only overrides the callbacks it needs.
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
     * Serves pages straight from the given list. Titles come from the outer mTitles array, using
     * the same position.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> list;
        public MyViewPagerAdapter(FragmentManager fm,List<Fragment> list) {
            super(fm);
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
        //设置标题（这里的标题直接取的是页面标题）
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Stores the post that a later getPicAndShare and getShareUrl call will act on.
     */
    public void setPostContent_item(PostContentBean.ContentBean chooce_item) {
        postContent_item = chooce_item;
    }

    //搜索自己的文章
    public void SearchMyPostRequest() {

    }
    /**
     * Builds shareTitle and shareContext from postContent_item and asks shareUtil for a deep link.
     * Message type "1" takes the article path; any other type takes the short-post path.
     */
    public void getPicAndShare(int shareTo){
        this.shareTo = shareTo;
        if(postContent_item.getMsgType().equals("1")) {
            shareTitle = postContent_item.getTitle();
            List<String> picUrlList = new ArrayList<>();
            // Collects the network URL of each attached file so the matching image blocks can be
            // found in the HTML body.
            for (int i = 0; i < postContent_item.getFileUrls().size(); i++) {
                picUrlList.add(postContent_item.getFileUrls().get(i).getNetUrl());
            }
            String htmlContent = postContent_item.getContent();
            // Newlines are removed first so the image-block strings and tag searches below match
            // on a single line.
            String filterHtmlContent = htmlContent.replaceAll("\n", "").trim();
            String tempShareContext = "";
            // HTML content without a "<p>" leaves tempShareContext empty, so the summary is blank.
            if (filterHtmlContent.contains("<html>")) {
                if (filterHtmlContent.contains("<p>")) {
                    for (int i = 0; i < picUrlList.size(); i++) {
                        //把网页中的图片标签换成指定的文字
                        String picItem = String.format("</p><div class='div_img' align='center'> <img src='%s'/> </div><p>", picUrlList.get(i)).trim();
                        if (filterHtmlContent.contains(picItem)) {
                            filterHtmlContent = filterHtmlContent.replace(picItem, getResources().getString(R.string.text_pictext));
                        }
                    }
                    // Adding 3 skips the "<p>" tag itself, so the text starts just after the first
                    // paragraph opening.
                    filterHtmlContent = filterHtmlContent.substring(filterHtmlContent.indexOf("<p>") + 3);
                    int htmlEndPoint = filterHtmlContent.indexOf("</p></body></html>");
                    // Example: "<html><body><p>Hello</p></body></html>" becomes
                    // "Hello</p></body></html>". The end marker is at 5, under 50, so the cut at
                    // the last "</p>" leaves "Hello". Text whose end marker is at 50 or later is
                    // cut to its first 50 characters.
                    if ((htmlEndPoint >= 0 ? htmlEndPoint : filterHtmlContent.length()) >= 50) {
                        filterHtmlContent = filterHtmlContent.substring(0, 50);
                    } else {
                        int lastTextStartPoint = filterHtmlContent.lastIndexOf("</p>");
                        if(lastTextStartPoint < 50){
                            filterHtmlContent = filterHtmlContent.substring(0, lastTextStartPoint);
                        }
                    }
                    tempShareContext = filterHtmlContent;
                }
            } else {
                // Plain content keeps only what follows the first "&". For example, "abc&def"
                // becomes "def"; text without "&" is kept whole.
                int ampPoint = filterHtmlContent.indexOf("&");
                tempShareContext = ampPoint >= 0 ? filterHtmlContent.substring(ampPoint + 1) : filterHtmlContent;
            }
            shareContext = tempShareContext;
            // Articles ask for an "articleContent" deep link keyed by the post's pkId.
            shareUtil.shareDeepLink("articleContent", postContent_item.getPkId());
        }else{
            String shareContextStr = postContent_item.getContent();
            // Short posts use at most the first 50 characters as the summary; for example, an
            // 80-character post is cut to 50.
            if (shareContextStr.length() > 50) {
                shareContext = shareContextStr.substring(0, 50);
            }else{
                shareContext = shareContextStr;
            }
            // The title is the text_tosharepost template filled with the author's nickname.
            shareTitle = String.format(getResources().getString(R.string.text_tosharepost),postContent_item.getCigarUser().getNickName());
            shareUtil.shareDeepLink("postContent",postContent_item.getPkId());
        }
    }

    /**
     * Reads the link from shareUtil and acts on the target stored by getPicAndShare, so the deep
     * link must already be produced. The cases are 0 forward, 1 and 2 WeChat, 3 QQ and 4 Qzone;
     * any other value does nothing.
     */
    public void getShareUrl(){

        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo){
            case 0:
                //转发
                if (!postContent_item.getCanTurn().equals("0")) {
                    if (mUserInfo.getPkId().equals(postContent_item.getCigarUser().getPkId())) {
                        //跳转到发布界面
                        String msgData = new Gson().toJson(postContent_item);
                        Intent tranIntent = new Intent(MyPostActivity.this, PublishPostActivity.class);
                        tranIntent.putExtra("fromActivity", "transpond");
                        tranIntent.putExtra("msgData", msgData);
                        startActivity(tranIntent);
                    } else {
                        new AlertDialog.Builder(MyPostActivity.this)
                                .setTitle(null)
                                .setMessage(R.string.text_notturn)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }
                                ).show();
                    }
                } else {
                    // When canTurn is "0", the post is forwarded without checking the author. It
                    // is passed to the publish screen as JSON under "msgData".
                    String msgData = new Gson().toJson(postContent_item);
                    Intent tranIntent = new Intent(MyPostActivity.this, PublishPostActivity.class);
                    tranIntent.putExtra("fromActivity", "transpond");
                    tranIntent.putExtra("msgData", msgData);
                    startActivity(tranIntent);
                }
                break;
            case 1:
                //朋友圈
                WXShare.shareContextUrl(1,this,deepLink, shareTitle,shareContext);
                break;
            case 2:
                //微信
                WXShare.shareContextUrl(0,this,deepLink, shareTitle,shareContext);
                break;
            case 3:
                //QQ
                shareToQQ();
                break;
            case 4:
                //Qzone
                shareToQzone();
                break;
        }
    }

    /**
     * Shares to QQ using the title and image URL stored in the application's share preferences;
     * each value is null if its key was never saved.
     */
    private void shareToQQ(){
        Bundle params = new Bundle();
        SharedPreferences settings = cigarApplication.getShareInfo();
        String appName = settings.getString("title", null);
        String shareImageUrl = settings.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImageUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // This flag hides the Qzone option in the QQ share dialog.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        doShareToQQ(params);
    }

    /**
     * Builds the same bundle as shareToQQ but sets the auto-open flag so the share goes to Qzone.
     */
    private void shareToQzone(){
        final Bundle params = new Bundle();
        SharedPreferences settings = cigarApplication.getShareInfo();
        String appName = settings.getString("title", null);
        String shareImageUrl = settings.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        doShareToQQ(params);
    }

    /**
     * Only a completed share shows a toast; cancel and error are silently ignored.
     */
    private void doShareToQQ(Bundle params) {
        CigarApplication.mTencent.shareToQQ(this, params, new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(MyPostActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError uiError) {
            }
        });
    }

    //QQ的回调的接口
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Tencent SDK gets the activity result so it can deliver the outcome to the
        // doShareToQQ listener; the check skips this when no instance exists.
        if (CigarApplication.mTencent != null) {
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    public MyPostActivity getContext() {
        return this;
    }

    /**
     * 当前Activity生命周期回调相关方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PostContent","-----xiangqing ---------");
        // Registration here pairs with the unregister in onPause, so WeChat results are only
        // received while this screen is in front.
        wxShare.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("PostContent","-----xiangqing -un--------");
        WXShare.unregister();
    }
}
