package cigar.jjw.com.cigarvip.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.CigarPavilionFragment;
import cigar.jjw.com.cigarvip.homepage.MainFragment;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.main.util.CustomScrollViewPager;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.MineFragment;
import cigar.jjw.com.cigarvip.optimization.OptimizationFragment;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面：首页、雪茄馆、优选、我的 四个页面和底部的切换栏。
 * 保存“我的”页面用到的未读数（点赞、评论、@、竞猜回复、系统通知、打赏、通知），
 * 这些数由服务器的未读接口和到达的推送更新。
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    //自定义推送消息的本地广播
    public static final String MESSAGE_RECEIVED_ACTION = "cigar.jjw.com.cigarvip.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;

    private static MainActivity mainActivity;

    //未读数
    public int newLaudNum = 0, newCommentNum = 0, newAiteNum = 0, newGameReplyNum = 0,
            newSystemNoticeNum = 0, newPrizeArticleNum = 0, newNoticeNum = 0;
    //是否有未读的聊天消息
    public boolean isNewMessage = false;

    private CigarApplication cigarApplication;
    private CustomScrollViewPager main_viewpager;
    private TextView[] tabViews;
    private View view_minebadge;
    private MainFragment mainFragment;
    private MineFragment mineFragment;
    private MessageReceiver mMessageReceiver;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        cigarApplication = (CigarApplication) getApplication();
        initView();

        mMessageReceiver = new MessageReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));

        showPushContent(getIntent());
    }

    private void initView() {
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_cigar),
                (TextView) findViewById(R.id.tv_tab_optimization),
                (TextView) findViewById(R.id.tv_tab_mine)};
        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    main_viewpager.setCurrentItem(position, false);
                }
            });
        }
        view_minebadge = findViewById(R.id.view_minebadge);

        mainFragment = new MainFragment();
        mineFragment = new MineFragment();
        final List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mainFragment);
        fragmentList.add(new CigarPavilionFragment());
        fragmentList.add(new OptimizationFragment());
        fragmentList.add(mineFragment);

        main_viewpager = (CustomScrollViewPager) findViewById(R.id.main_viewpager);
        main_viewpager.setScrollable(false);
        main_viewpager.setOffscreenPageLimit(fragmentList.size() - 1);
        // 旧式适配器会调用 setUserVisibleHint，页面据此刷新（ViewPagerFragment.onFragmentVisibleChange）
        main_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        });
        main_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        selectTab(0);
        updateMineBadge();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
            tabViews[i].setTextColor(ContextCompat.getColor(this,
                    i == position ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPushContent(intent);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        signInChat();
    }

    /**
     * 已登录的用户登录聊天：用户名和密码都是用户的 pkId（聊天里对方的 targetId），
     * 聊天账号不存在（801003）时先注册；登录后把昵称同步到聊天账号
     */
    private void signInChat() {
        final String pkId = cigarApplication.getUserPkId();
        UserInfo chatUser = JMessageClient.getMyInfo();
        if (!cigarApplication.getIsLogin() || chatUser != null && chatUser.getUserName().equals(pkId)) {
            return;
        }
        final String nickName = cigarApplication.getUserInfo().getNickName();
        final BasicCallback signedIn = new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                Log.d(TAG, "---------聊天登录--------- " + responseCode + " " + responseMessage);
                if (responseCode == 0) {
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    myInfo.setNickname(nickName);
                    JMessageClient.updateMyInfo(UserInfo.Field.all, myInfo, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            Log.d(TAG, "---------聊天昵称--------- " + responseCode + " " + responseMessage);
                        }
                    });
                }
            }
        };
        JMessageClient.login(pkId, pkId, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 801003) {
                    JMessageClient.register(pkId, pkId, new BasicCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage) {
                            JMessageClient.login(pkId, pkId, signedIn);
                        }
                    });
                } else {
                    signedIn.gotResult(responseCode, responseMessage);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * 点开的推送类型未知时（PushMessageReceiver 最后一个分支）显示它的标题和内容
     */
    private void showPushContent(Intent intent) {
        String title = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String content = intent.getStringExtra("cn.jpush.android.ALERT");
        if (!TextUtils.isEmpty(content)) {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(getResources().getString(R.string.text_confirm), null)
                    .show();
        }
    }

    /**
     * 聊天消息未读状态（MineFragment 从 JMessage 取得）
     */
    public void HasNewMessage(boolean isNewMessage, int unreadNum) {
        this.isNewMessage = isNewMessage && unreadNum > 0;
        updateMineBadge();
    }

    /**
     * “我的”标签上的红点：有未读聊天消息或任一未读数大于 0 时显示
     */
    private void updateMineBadge() {
        int notice = newLaudNum + newCommentNum + newAiteNum + newGameReplyNum + newSystemNoticeNum
                + newPrizeArticleNum + newNoticeNum;
        view_minebadge.setVisibility(isNewMessage || notice > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 未读数变化后刷新“我的”页面的角标和底部红点
     */
    private void refreshNotice() {
        mineFragment.ReadNewNotice(this);
        updateMineBadge();
    }

    /**
     * 从服务器读取全部未读数（点赞、评论与回复、@、竞猜回复、系统通知、打赏），读完后刷新角标。未登录时不读。
     */
    public void getNoReadMsgNum(CigarApplication cigarApplication) {
        if (!cigarApplication.getIsLogin()) {
            return;
        }
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "msg/queryAllNoReadNum", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        JSONObject num = jsonObject.getJSONObject("data");
                        newLaudNum = num.optInt("newLaudNum");
                        newCommentNum = num.optInt("newCommentNum");
                        newAiteNum = num.optInt("newAiteNum");
                        newGameReplyNum = num.optInt("newGameReplyNum");
                        newSystemNoticeNum = num.optInt("newSystemNoticeNum");
                        newPrizeArticleNum = num.optInt("newPrizeArticleNum");
                        refreshNotice();
                    } else {
                        // 未读数只是后台刷新，失败不打扰用户（登录失效由“我的”页面自己的请求处理）
                        Log.d(TAG, "---------未读数获取失败--------- " + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "---------未读数请求失败--------- " + e);
            }
        }, params);
    }

    /**
     * 到达的通知按 extras 里的 msgType 给对应的未读数加一
     */
    public void getNewPushMessage(NotificationMessage message) {
        countPush(message.notificationExtras);
    }

    private void countPush(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        String msgType;
        try {
            msgType = new JSONObject(extras).optString("msgType");
        } catch (JSONException e) {
            Log.d(TAG, "---------推送附加字段无法解析--------- " + extras);
            return;
        }
        if (msgType.equals("laudMsg") || msgType.equals("laudCommentMsg")) {
            newLaudNum++;
        } else if (msgType.equals("commentMsg") || msgType.equals("replyMsg")) {
            newCommentNum++;
        } else if (msgType.equals("relateMsg")) {
            newAiteNum++;
        } else if (msgType.equals("gameReply")) {
            newGameReplyNum++;
        } else if (msgType.equals("sysNoticeList")) {
            newSystemNoticeNum++;
        } else if (msgType.equals("prizeArticle")) {
            newPrizeArticleNum++;
        } else if (msgType.equals("noticeMsg")) {
            newNoticeNum++;
        } else {
            return;
        }
        refreshNotice();
    }

    /**
     * 前台时收到的自定义推送（PushMessageReceiver 以本地广播转来），同样按 msgType 计数
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                Log.d(TAG, "---------收到自定义消息--------- " + intent.getStringExtra(KEY_MESSAGE));
                countPush(intent.getStringExtra(KEY_EXTRAS));
            }
        }
    }

    /**
     * 首页列表点“分享”时记下要分享的帖子（交给首页）
     */
    public void setPostContent_item(PostContentBean.ContentBean contentBean) {
        mainFragment.setPostContent_item(contentBean);
    }

    /**
     * 分享面板的选择（0 站内转发，1 朋友圈，2 微信，3 QQ，4 QQ空间）交给首页处理
     */
    public void getPicAndShare(int shareTo) {
        mainFragment.getPicAndShare(shareTo);
    }
}
