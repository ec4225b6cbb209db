/*
 * Shows one game in three pager tabs (details, hot comments, newest comments) and handles joining
 * and sharing it. setRootView builds the three fragments and the share helper, reads gpkId,
 * fromActivity and gameStatus from the launching Intent, and either builds the views or opens the
 * login screen. onResume rebuilds the views every time, creating a fresh WXShare that onResume
 * registers and onPause unregisters. Sharing takes two steps: getPicAndShare records the target,
 * title and summary and asks CigarShareUtil for a deep link, then getShareUrl reads that link and
 * dispatches by shareTo to repost, WeChat or QQ. QQ results come back through onActivityResult
 * into CigarApplication.mTencent.
 */
package cigar.jjw.com.cigarvip.optimization.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.MainPageBigPictureActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PublishPostActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.CigarShareUtil;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.SharePopDialog;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;
import cigar.jjw.com.cigarvip.optimization.fragment.GAmeDetailcommentByHotFragment;
import cigar.jjw.com.cigarvip.optimization.fragment.GameDetailFragment;
import cigar.jjw.com.cigarvip.optimization.fragment.GameDetailcommentByTimeFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import com.tencent.connect.share.QQShare;
import java.util.List;

public class GameDetailActivity extends BaseActivity {
    private CigarApplication cigarApplication;
    /**
     * Public and assigned only in initView, which is why setJoinBtnText checks it for null before
     * writing.
     */
    public TextView tv_joingame;
    private LinearLayout linear_joingame;
    public CustomScrollViewPager viewpage_gamedetail;
    private TabLayout tab_gamedetail;
    private List<Fragment> fragmentList; // ViewPager集合
    /**
     * The "" default is replaced by getStringExtra in setRootView, which yields null when the
     * extra is absent.
     */
    private String gpkId, fromActivity = "";                                   // 游戏ID
    private String[] tabTitles;                // tablayout显示的标题
    private GAmeDetailcommentByHotFragment gAmeDetailcommentByHotFragment; // 游戏评论
    private GameDetailcommentByTimeFragment gameDetailcommentByTimeFragment;// 游戏评论最新列表
    private GameDetailFragment gameDetailFragment;                         // 游戏详情
    private MainPageBigPictureActivity mainPageBigPictureActivity;         // 查看大图
    private SwipeRefreshLayout gamedetail_srl;             // 下拉刷新控件
    private CigarShareUtil shareUtil; // 分享
    public String deepLink = "";  //分享网页
    public String shareTitle = "";  //分享标题
    public String shareContext = "";  //分享内容
    /**
     * Holds the target last passed to getPicAndShare, 0 to 4 as matched in getShareUrl; the
     * initial -1 matches no case, so getShareUrl then only refreshes deepLink.
     */
    public int shareTo = -1;  //分享到哪
    /**
     * Read from the Intent with default 0; initView shows the join layout only when this is 2, and
     * reapplies that rule on every resume.
     */
    private int gameStatus;  //游戏状态
    /**
     * Replaced by a new instance in each initView; onResume registers it right after initView, so
     * the listener in use is always the newest one.
     */
    WXShare wxShare;  //微信分享

    public GAmeDetailcommentByHotFragment getgAmeDetailcommentByHotFragment() {
        return gAmeDetailcommentByHotFragment;
    }

    public GameDetailcommentByTimeFragment getGameDetailcommentByTimeFragment() {
        return gameDetailcommentByTimeFragment;
    }


    /**
     * Does nothing if called before initView has found the join text view.
     */
    public void setJoinBtnText(String str){
        if(tv_joingame != null){
            tv_joingame.setText(str);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The fragments are created once here, so every later initView hands the same three instances
     * to a new pager adapter.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_game_detail);
        cigarApplication = (CigarApplication) getApplication();
        gameDetailFragment = new GameDetailFragment();
        gAmeDetailcommentByHotFragment = new GAmeDetailcommentByHotFragment();
        gameDetailcommentByTimeFragment = new GameDetailcommentByTimeFragment();
        shareUtil = new CigarShareUtil(GameDetailActivity.this,"GameDetailActivity" , cigarApplication);

        // The title order must match the fragment order in initView, because getPageTitle looks
        // titles up by page position.
        tabTitles = new String[]{getResources().getString(R.string.text_gamedetail), getResources().getString(R.string.text_gamecommenthotlist),
                getResources().getString(R.string.text_gamecommenttimelist)};
        // gpkId may be null when the extra is absent; it is passed on unchecked to the fragments
        // and the join screen.
        gpkId = getIntent().getStringExtra("gpkId");
        fromActivity = getIntent().getStringExtra("fromActivity");
        gameStatus = getIntent().getIntExtra("gameStatus" , 0);
        Log.d("GameDetailActivity","----gpkId--------"+gpkId);
        // When logged out, the login screen is opened and the views are not built here; onResume
        // still calls initView, so the views get built once this screen resumes.
        if(cigarApplication.getIsLogin()){
            initView();
        }else{
            Intent loginIntent = new Intent(GameDetailActivity.this, LoginActivity.class);
            loginIntent.putExtra("fromActivity","GameDetailActivity");
            startActivity(loginIntent);
        }

    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_gamedetail));
        setTitleBack(true, 0);
        // The right title text is the share entry, handled by the title_rightTv branch of onClick.
        setTitleRightText(getResources().getString(R.string.dialog_share));

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_back) {//返回
            // isFastClick drops repeated taps so a double tap cannot finish twice or open two
            // share dialogs.
            if (!OnMultiClickListener.isFastClick()) {
                finish();
            }
        } else if (i == R.id.title_rightTv) {//分享
            if (!OnMultiClickListener.isFastClick()) {
                SharePopDialog sd = new SharePopDialog(this, 0, SharePopDialog.ShareGame);
                sd.showDialog(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView must run before register, because initView is what creates wxShare.
        initView();
        wxShare.register();

    }

    /**
     * ---------------初始化数据------------------
     */
    private void initView() {
        gamedetail_srl = (SwipeRefreshLayout) findViewById(R.id.gamedetail_srl);
        // Pull-to-refresh is switched off; the layout stays only as a container.
        gamedetail_srl.setEnabled(false);
        //获取成功事件监听
        wxShare = new WXShare(this);
        wxShare.setListener(new WXShare.OnResponseListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(GameDetailActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(GameDetailActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(GameDetailActivity.this, getResources().getString(R.string.share_failed), Toast.LENGTH_LONG).show();
            }
        });


        tv_joingame = (TextView) findViewById(R.id.tv_joingame);//参加游戏
        tv_joingame.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // 跳转到参加游戏页面
                if(cigarApplication.getIsLogin()){
                    Intent intent =  new Intent(GameDetailActivity.this, PublishJoinGameActivity.class);
                    intent.putExtra("gpkId", gpkId);
                    startActivity(intent);

                }else{
                    Intent loginIntent = new Intent(GameDetailActivity.this, LoginActivity.class);
                    loginIntent.putExtra("fromActivity","GameDetailActivity");
                    startActivity(loginIntent);
                }
            }
        });

        linear_joingame = (LinearLayout)findViewById(R.id.linear_joingame);


        // Only status 2 shows the join layout; setJoinGameVisible can override this later.
        if(gameStatus != 2){
            // 状态不是2时不显示
            linear_joingame.setVisibility(View.GONE);
        }else{
            linear_joingame.setVisibility(View.VISIBLE);
        }

        viewpage_gamedetail = (CustomScrollViewPager) findViewById(R.id.viewpage_gamedetail);
        tab_gamedetail = (TabLayout) findViewById(R.id.tab_gamedetail);
        // Tabs are linked before the adapter is set; TabLayout then fills its tabs from
        // getPageTitle when setAdapter is called below.
        tab_gamedetail.setupWithViewPager(viewpage_gamedetail);
        Log.d("GameDetailActivity","----gpkId--1------"+gpkId);


        fragmentList = new ArrayList<Fragment>();
        gameDetailFragment.setGpkId(gpkId);
        fragmentList.add(gameDetailFragment);
        gAmeDetailcommentByHotFragment.setGpkId(gpkId);
        fragmentList.add(gAmeDetailcommentByHotFragment);
        gameDetailcommentByTimeFragment.setGpkId(gpkId);
        fragmentList.add(gameDetailcommentByTimeFragment);
        int lastItem = viewpage_gamedetail.getCurrentItem();
        viewpage_gamedetail.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // A new adapter starts at page 0, so the page shown before (0 on first load) is shown
        // again on every initView.
        viewpage_gamedetail.setCurrentItem(lastItem);

    }

    public GameDetailFragment getGameDetailFragment() {
        return gameDetailFragment;
    }

    public MainPageBigPictureActivity getMainPageBigPictureActivity() {
        return mainPageBigPictureActivity;
    }
    /**
     * 获取链接并分享
     */
    public void getPicAndShare(int flag){
        shareTo = flag;
        GameBean.GameInfo gi =    gameDetailFragment.getGameInfo();
        if(gi == null){
            return;
        }
        shareTitle = gi.getCigarGame().getTitle();
        String sContent = gi.getCigarGame().getContent();
        // The summary is cut to the first 50 characters, e.g. 120 characters of content become
        // characters 0 to 49.
        if(sContent.length() > 50){
            shareContext = sContent.substring(0,50);
        }else{
            shareContext = sContent;
        }

        // Requests the deep link for this game's pkId; getShareUrl later reads it back through
        // getDeepLinkUrl.
        shareUtil.shareDeepLink("gameContent",gi.getCigarGame().getPkId());
    }

    /**
     * 取得分享链接后按目标分享
     */
    public void getShareUrl(){
        deepLink = shareUtil.getDeepLinkUrl();
        switch (shareTo){
            case 0://转发
                // The repost screen receives the whole game info serialized to JSON as msgData,
                // tagged with fromActivity "transpondgame".
                String dataJson = new Gson().toJson(gameDetailFragment.getGameInfo());
                Intent intent0 = new Intent(GameDetailActivity.this, PublishPostActivity.class);
                intent0.putExtra("fromActivity", "transpondgame");
                intent0.putExtra("msgData",dataJson);
                startActivity(intent0);
                break;
            case 1://朋友圈;
            case 2://微信;
                int mTargetScene =( shareTo==1) ? 1 : 0;
                WXShare.shareContextUrl(mTargetScene,GameDetailActivity.this,deepLink,
                        shareTitle,shareContext);
                break;
            case 3://QQ
                shareToQQ();//分享QQ好友
                break;
            case 4://空间
                shareToQzone();//分享到QQ空间
                break;
        }
    }


    /**
     * 分享到 qq  好友
     */
    private void shareToQQ(){
        Bundle params = new Bundle();
        SharedPreferences sp = cigarApplication.getShareInfo();
        String targetUrl = sp.getString("targetUrl", null);
        String appName = sp.getString("title", null);
        String imageUrl = sp.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        // This flag hides the Qzone entry in QQ's share sheet, so this path shares to a friend
        // only.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);

        doShareToQQ(params);
    }

    /**
     * 分享到 qq  空间
     */
    private void shareToQzone(){
        Bundle params = new Bundle();
        SharedPreferences sp = cigarApplication.getShareInfo();
        String targetUrl = sp.getString("targetUrl", null);
        String appName = sp.getString("title", null);
        String imageUrl = sp.getString("imageUrl", null);
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContext);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, deepLink);

        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);

        // Differs from shareToQQ only in this flag, which asks QQ to open Qzone sharing directly.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);

        doShareToQQ(params);
    }

    private void doShareToQQ(Bundle params){
        // The result reaches this listener through onActivityResult. Only completion shows a toast,
        // while errors and cancels stay silent.
        CigarApplication.mTencent.shareToQQ(this, params, new BaseUiListener(){
            @Override
            public void onComplete(Object response) {
                super.onComplete(response);
                Toast.makeText(GameDetailActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *调用QQ分享的时候要重写onActivityResult
     *如果是调用QQ的分享，回调函数通过CigarApplication.mTencent执行
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CigarApplication.mTencent != null){
            CigarApplication.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * All three callbacks are empty, so subclasses override only the results they react to.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 显示或隐藏参加游戏布局
     * @param visible
     */
    public void setJoinGameVisible(boolean visible){
        if(visible){
            linear_joingame.setVisibility(View.VISIBLE);
        }else{
            linear_joingame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so WeChat results are received only while this
        // screen is in front.
        wxShare.unregister();
    }

    @Override
    public void onDestroy() {
        wxShare = null;
        super.onDestroy();

    }
    /**
     * Page count follows the shared fragment list, while titles come from tabTitles by index, so
     * both must stay the same length (3 here).
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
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

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }
}
