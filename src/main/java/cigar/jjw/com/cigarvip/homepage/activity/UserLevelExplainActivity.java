/*
 * Shows a level-explanation screen: a WebView loads the page URL passed in the intent, and when
 * the viewed user id matches the signed-in user, native panels above it show that user's level
 * progress. setRootView reads the intent extras and, depending on levelType, starts one of two
 * POST requests. It then calls initView, which looks up the panels, hides them and configures the
 * WebView. Each request's success handler parses the JSON reply into a bean field and calls
 * initUserLevelData or initExpertData, which reveal the matching panel and fill its labels,
 * counters and progress bar. Other reply codes show a toast instead, and code -3 also hands off to
 * the application's logout-and-login flow.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.RewardLevelBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserLevelBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.mine.activity.MyIntegralActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLevelExplainActivity extends BaseActivity {

    /**
     * Supplies the signed-in user's id and token, resolves drawables by name for the expert icons,
     * and runs the logout-and-login flow.
     */
    private CigarApplication cigarApplication;

    /**
     * Page address taken from the intent extra "url" and loaded into the WebView whichever user is
     * being viewed.
     */
    private String url;
    /**
     * Id of the user whose level is explained; it is compared with the signed-in user's id to
     * decide whether native level data is requested and shown.
     */
    private String upkId;
    /**
     * Expected to be "userlevel" or "expertlevel"; any other value starts no request.
     */
    private String levelType;

    private WebView web_onlyweb;
    /**
     * Outer container for the native level panels, visible only when viewing one's own level.
     */
    private LinearLayout linear_levelinfo;
    /**
     * The three panels are hidden by initView and each is revealed only when its data arrives, so
     * after an error or a failed request they all stay hidden.
     */
    private LinearLayout linear_userlevel;
    private LinearLayout linear_rewardlevel;
    private LinearLayout linear_knowedgelevel;

    //用户级别相关信息
    private UserLevelBean userLevelBean;
    //打赏级别与知识级别 相关信息
    private RewardLevelBean rewardLevelBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        // The layout must be set before initView runs, because initView finds every view by id in
        // it.
        setContentView(R.layout.activity_user_level_explain);
        cigarApplication = (CigarApplication) getApplication();

        url = getIntent().getStringExtra("url");
        upkId = getIntent().getStringExtra("upkid");
        levelType = getIntent().getStringExtra("levelType");

        // Precondition: the intent must carry "upkid", since equals is called on it directly. For
        // another user's id, no request is made and only the web page appears.
        if (upkId.equals(cigarApplication.getUserPkId())) {
            // The loading dialog is shown before the request and dismissed first thing in both of
            // its callbacks.
            if ("userlevel".equals(levelType)) {
                LoadingDialog.LoadingShow(this);
                getUserLevel();
            } else if ("expertlevel".equals(levelType)) {
                LoadingDialog.LoadingShow(this);
                getExpertLevel();
            }
        }

        // initView runs after the request is started and assigns the panel fields that the
        // response handlers later write to.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        // The title text comes from string resources; the back button's clicks arrive in onClick
        // below.
        setTitleName(getResources().getString(R.string.text_levelexplain));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled; it closes the screen.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {

        linear_levelinfo = (LinearLayout) findViewById(R.id.linear_levelinfo);
        // Same ownership check as in setRootView, so the info container is visible exactly when a
        // level request may have been sent.
        if (upkId.equals(cigarApplication.getUserPkId())) {
            //主题是用户自身的话
            linear_levelinfo.setVisibility(View.VISIBLE);
        } else {
            //主题不是自己的话
            linear_levelinfo.setVisibility(View.GONE);
        }

        linear_userlevel = (LinearLayout) findViewById(R.id.userlevel);
        linear_rewardlevel = (LinearLayout) findViewById(R.id.rewardlevel);
        linear_knowedgelevel = (LinearLayout) findViewById(R.id.knowedgelevel);

        // All three panels start hidden; the data methods switch on only the ones that have data.
        linear_userlevel.setVisibility(View.GONE);
        linear_rewardlevel.setVisibility(View.GONE);
        linear_knowedgelevel.setVisibility(View.GONE);

        web_onlyweb = (WebView) findViewById(R.id.web_onlyweb);

        WebSettings webSettings = web_onlyweb.getSettings();
        // JavaScript is enabled for the loaded page. Zoom is allowed by gesture, but no on-screen
        // zoom buttons are drawn.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);  //设置不出现放大缩小的控件
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        // The URL is used as passed in the intent.
        web_onlyweb.loadUrl(url);

    }

    /**
     * 初始化用户等级数据
     */
    private void initUserLevelData() {

        // userLevelBean is set only by getUserLevel's success branch, so this stays null, and the
        // method draws nothing, until a code-0 reply is parsed.
        if (userLevelBean != null) {
            //显示出用户等级的数据部分
            linear_userlevel.setVisibility(View.VISIBLE);
            linear_rewardlevel.setVisibility(View.GONE);
            linear_knowedgelevel.setVisibility(View.GONE);

            // Each panel holds children with the same ids, so every lookup is scoped to
            // linear_userlevel to get this panel's copy rather than the first match in the whole
            // layout.
            LinearLayout linear_needscore = (LinearLayout) linear_userlevel.findViewById(R.id.linear_needscore);
            TextView tv_nowlevel = (TextView) linear_userlevel.findViewById(R.id.tv_nowlevel);
            TextView tv_thislevel = (TextView) linear_userlevel.findViewById(R.id.tv_thislevel);
            TextView tv_nextlevel = (TextView) linear_userlevel.findViewById(R.id.tv_nextlevel);
            ProgressBar progress_level = (ProgressBar) linear_userlevel.findViewById(R.id.progress_level);
            TextView tv_nowscorenum = (TextView) linear_userlevel.findViewById(R.id.tv_nowscorenum);
            TextView tv_needscorenum = (TextView) linear_userlevel.findViewById(R.id.tv_needscorenum);
            TextView tv_levelfull = (TextView) linear_userlevel.findViewById(R.id.tv_levelfull);
            tv_levelfull.setVisibility(View.GONE);
            // In this panel the icon is looked up in the outer info container and always hidden;
            // the expert panels use their own icon instead.
            ImageView img_experticon = (ImageView) linear_levelinfo.findViewById(R.id.img_experticon);
            img_experticon.setVisibility(View.GONE);

            TextView tv_howscore = (TextView) linear_userlevel.findViewById(R.id.tv_howscore);
            // Only the user-level panel keeps this link working; the two expert panels hide
            // tv_howscore.
            tv_howscore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  如何获取积分
                    Intent intent = new Intent(UserLevelExplainActivity.this, MyIntegralActivity.class);
                    startActivity(intent);
                }
            });

            //当前等级已经是最大等级
            if (userLevelBean.getData().getUserLevel() == userLevelBean.getData().getMaxLevel()) {
                //显示等级满格
                tv_levelfull.setVisibility(View.VISIBLE);
                // At the top level there is no next level, so the remaining-score row and the
                // next-level label are hidden and the "full" label is shown.
                linear_needscore.setVisibility(View.GONE);
                tv_nextlevel.setVisibility(View.GONE);
            } else {
                //不是最满格
                tv_levelfull.setVisibility(View.GONE);
                // Below the top level the remaining-score row is shown. The next-level label is
                // not reset to visible here; it relies on its layout default.
                linear_needscore.setVisibility(View.VISIBLE);
            }

            //设置等级
            tv_nowlevel.setText("LV." + userLevelBean.getData().getUserLevel());
            tv_thislevel.setText("LV." + userLevelBean.getData().getUserLevel());
            // Example: level 3, max 5, score 120, next-level score 200 gives "LV.3", "LV.3",
            // "LV.4", score "120", still needed "80", and a bar at 120 out of 200. At the max
            // level "LV.6" is still set but hidden.
            tv_nextlevel.setText("LV." + (userLevelBean.getData().getUserLevel() + 1));

            //设置当前的积分信息
            tv_nowscorenum.setText("" + userLevelBean.getData().getUserScore());
            //设置还需要的积分信息
            tv_needscorenum.setText("" + (userLevelBean.getData().getNextScore() - userLevelBean.getData().getUserScore()));

            //设置进度条最大值
            progress_level.setMax(userLevelBean.getData().getNextScore());
            //设置进度条当前值
            progress_level.setProgress(userLevelBean.getData().getUserScore());

        }

    }

    /**
     * 初始化用户的其他数据
     */
    private void initExpertData() {

        //隐藏用户等级的数据部分
        linear_userlevel.setVisibility(View.GONE);

        // This is called only from getExpertLevel's success branch, right after rewardLevelBean is
        // assigned. Either half of the reply may be absent, and each half drives its own panel.
        if (rewardLevelBean.getRewardExpert() != null) {
            RewardLevelBean.ExpertLevelInfo expertLevelInfo = rewardLevelBean.getRewardExpert();
            //显示打赏等级
            linear_rewardlevel.setVisibility(View.VISIBLE);

            // The same child ids as the user panel, looked up inside linear_rewardlevel so this
            // panel's copies are filled.
            LinearLayout linear_needscore = (LinearLayout) linear_rewardlevel.findViewById(R.id.linear_needscore);
            TextView tv_nowlevel = (TextView) linear_rewardlevel.findViewById(R.id.tv_nowlevel);
            TextView tv_thislevel = (TextView) linear_rewardlevel.findViewById(R.id.tv_thislevel);
            TextView tv_nextlevel = (TextView) linear_rewardlevel.findViewById(R.id.tv_nextlevel);
            ProgressBar progress_level = (ProgressBar) linear_rewardlevel.findViewById(R.id.progress_level);
            TextView tv_nowscorenum = (TextView) linear_rewardlevel.findViewById(R.id.tv_nowscorenum);
            TextView tv_needscorenum = (TextView) linear_rewardlevel.findViewById(R.id.tv_needscorenum);
            TextView tv_levelfull = (TextView) linear_rewardlevel.findViewById(R.id.tv_levelfull);
            tv_levelfull.setVisibility(View.GONE);

            TextView tv_howscore = (TextView) linear_rewardlevel.findViewById(R.id.tv_howscore);
            tv_levelfull.setVisibility(View.GONE);
            // The reward panel has no "how to earn score" link, so that label is hidden.
            tv_howscore.setVisibility(View.GONE);

            //设置区别控件(悬赏等级相关)
            TextView tv_allnum = (TextView) linear_rewardlevel.findViewById(R.id.tv_allnum);
            // The shared layout's counter captions are relabelled here: the reward panel counts
            // rewards instead of score.
            tv_allnum.setText("当前等级悬赏次数：");

            TextView tv_neednum = (TextView) linear_rewardlevel.findViewById(R.id.tv_neednum);
            tv_neednum.setText("升级还需悬赏次数：");

            ImageView img_experticon = (ImageView) linear_rewardlevel.findViewById(R.id.img_experticon);
            // The icon appears only for a level above zero. The drawable is found by name, so
            // level 2 resolves "reward_lv2", and a drawable with that name must exist for every
            // level the server can return.
            if (expertLevelInfo.getRewardLevel() > 0) {
                img_experticon.setVisibility(View.VISIBLE);
                //设置专家等级图标
                String rewardLevel = "reward_lv" + expertLevelInfo.getRewardLevel();
                img_experticon.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(rewardLevel)));
            } else {
                img_experticon.setVisibility(View.GONE);
            }

            //当前等级已经是最大等级
            if (expertLevelInfo.getRewardLevel() == expertLevelInfo.getMaxLevel()) {
                //显示等级满格
                tv_levelfull.setVisibility(View.VISIBLE);
                // At the max reward level the remaining-count row and next-level label are hidden,
                // as in the user panel.
                linear_needscore.setVisibility(View.GONE);
                tv_nextlevel.setVisibility(View.GONE);
            } else {
                //不是最满格
                tv_levelfull.setVisibility(View.GONE);
                linear_needscore.setVisibility(View.VISIBLE);
            }

            //设置等级
            tv_nowlevel.setText("LV." + expertLevelInfo.getRewardLevel());
            tv_thislevel.setText("LV." + expertLevelInfo.getRewardLevel());
            // Example: reward level 2, reward count 7, next-level count 10 gives "LV.2", "LV.3",
            // count "7", still needed "3", and a bar at 7 out of 10.
            tv_nextlevel.setText("LV." + (expertLevelInfo.getRewardLevel() + 1));

            //设置当前的悬赏次数
            tv_nowscorenum.setText("" + expertLevelInfo.getRewardNum());
            //设置升级还需要的悬赏次数
            tv_needscorenum.setText("" + (expertLevelInfo.getNextNum() - expertLevelInfo.getRewardNum()));

            //设置进度条最大值
            progress_level.setMax(expertLevelInfo.getNextNum());
            //设置进度条当前值
            progress_level.setProgress(expertLevelInfo.getRewardNum());

        }

        // Checked independently of the reward half, so both expert panels can be visible at once.
        if (rewardLevelBean.getKnowledgeExpert() != null) {
            RewardLevelBean.KnowledgeLevelInfo knowledgeLevelInfo = rewardLevelBean.getKnowledgeExpert();
            //显示知识贡献等级
            linear_knowedgelevel.setVisibility(View.VISIBLE);

            LinearLayout linear_needscore = (LinearLayout) linear_knowedgelevel.findViewById(R.id.linear_needscore);
            TextView tv_nowlevel = (TextView) linear_knowedgelevel.findViewById(R.id.tv_nowlevel);
            TextView tv_thislevel = (TextView) linear_knowedgelevel.findViewById(R.id.tv_thislevel);
            TextView tv_nextlevel = (TextView) linear_knowedgelevel.findViewById(R.id.tv_nextlevel);
            ProgressBar progress_level = (ProgressBar) linear_knowedgelevel.findViewById(R.id.progress_level);
            TextView tv_nowscorenum = (TextView) linear_knowedgelevel.findViewById(R.id.tv_nowscorenum);
            TextView tv_needscorenum = (TextView) linear_knowedgelevel.findViewById(R.id.tv_needscorenum);
            TextView tv_levelfull = (TextView) linear_knowedgelevel.findViewById(R.id.tv_levelfull);
            tv_levelfull.setVisibility(View.GONE);

            TextView tv_howscore = (TextView) linear_knowedgelevel.findViewById(R.id.tv_howscore);
            tv_levelfull.setVisibility(View.GONE);
            tv_howscore.setVisibility(View.GONE);

            //设置区别控件(被悬赏等级相关)
            TextView tv_allnum = (TextView) linear_knowedgelevel.findViewById(R.id.tv_allnum);
            // Captions changed to "times rewarded" to tell this panel apart from the reward panel
            // above, which uses the same layout.
            tv_allnum.setText("当前等级被悬赏次数：");

            TextView tv_neednum = (TextView) linear_knowedgelevel.findViewById(R.id.tv_neednum);
            tv_neednum.setText(" 升级还需被悬赏次数：");

            ImageView img_experticon = (ImageView) linear_knowedgelevel.findViewById(R.id.img_experticon);
            // Same icon rule as the reward panel: for answer level 4 the name is "knowledge_lv4",
            // and no icon is shown at level 0.
            if (knowledgeLevelInfo.getAnswerLevel() > 0) {
                img_experticon.setVisibility(View.VISIBLE);
                //设置专家等级图标
                String answerLevel = "knowledge_lv" + knowledgeLevelInfo.getAnswerLevel();
                img_experticon.setImageDrawable(getResources().getDrawable(cigarApplication.getResourceId(answerLevel)));
            } else {
                img_experticon.setVisibility(View.GONE);
            }

            //当前等级已经是最大等级
            if (knowledgeLevelInfo.getAnswerLevel() == knowledgeLevelInfo.getMaxLevel()) {
                //显示等级满格
                tv_levelfull.setVisibility(View.VISIBLE);
                // At the max answer level the remaining-count row and next-level label are hidden.
                linear_needscore.setVisibility(View.GONE);
                tv_nextlevel.setVisibility(View.GONE);
            } else {
                //不是最满格
                tv_levelfull.setVisibility(View.GONE);
                linear_needscore.setVisibility(View.VISIBLE);
            }

            //设置等级
            tv_nowlevel.setText("LV." + knowledgeLevelInfo.getAnswerLevel());
            tv_thislevel.setText("LV." + knowledgeLevelInfo.getAnswerLevel());
            // Example: answer level 1, count 4, next-level count 9 gives "LV.1", "LV.2", count
            // "4", still needed "5", and a bar at 4 out of 9.
            tv_nextlevel.setText("LV." + (knowledgeLevelInfo.getAnswerLevel() + 1));

            //设置当前的被悬赏次数
            tv_nowscorenum.setText("" + knowledgeLevelInfo.getAnswerNum());
            //设置升级还需要的被悬赏次数
            tv_needscorenum.setText("" + (knowledgeLevelInfo.getNextNum() - knowledgeLevelInfo.getAnswerNum()));

            //设置进度条最大值
            progress_level.setMax(knowledgeLevelInfo.getNextNum());
            //设置进度条当前值
            progress_level.setProgress(knowledgeLevelInfo.getAnswerNum());

        }

    }

    /**
     * 请求用户等级
     */
    private void getUserLevel() {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        // The signed-in user's id is sent. It equals upkId here, because this is only called
        // inside the ownership check.
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));

        // Posts to the user-level endpoint with the user's token; the parameter list is passed as
        // the last argument.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/getUserLevelInfo", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes whichever branch runs and
                // even if the JSON is malformed.
                LoadingDialog.LoadingDismiss();

                try {
                    JSONObject result = new JSONObject(response);
                    int code = result.getInt("code");

                    if (code == 0) {
                        String object = result.getString("data");
                        // The data value is wrapped as {"data": ...} so Gson maps it onto
                        // UserLevelBean, whose values are then read through getData().
                        object = "{\"data\":" + object + "}";
                        userLevelBean = new Gson().fromJson(object, UserLevelBean.class);
                        initUserLevelData();
                    } else if (code == -1) {
                        // getString throws JSONException if "error" is missing; that is caught
                        // below, and no toast is shown.
                        String error = result.getString("error");
                        if (error.isEmpty()) {
                            //请求参数错误
                            Toast.makeText(UserLevelExplainActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UserLevelExplainActivity.this,
                                    error,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1001) {
                        //用户未登录提示信息
                        Toast.makeText(UserLevelExplainActivity.this,
                                getResources().getString(R.string.request_usernotin),
                                Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        //提示错误信息并重新登录
                        String error = result.getString("error");
                        Toast.makeText(UserLevelExplainActivity.this,
                                error,
                                Toast.LENGTH_LONG).show();
                        // The message is toasted before the logout-and-login flow starts, so the
                        // user sees why they are signed out.
                        cigarApplication.LogoutAndLogin();
                    } else {
                        // Any other code is handled like -1: the server's message, or a generic
                        // parameter-error text if it is empty.
                        String error = result.getString("error");
                        if (error.isEmpty()) {
                            //请求参数错误
                            Toast.makeText(UserLevelExplainActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UserLevelExplainActivity.this,
                                    error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed; the panels stay hidden and no message
                    // reaches the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure only closes the dialog, with no toast, leaving the web page
                // as the only content.
                LoadingDialog.LoadingDismiss();
            }
        }, params);

    }

    /**
     * 请求用户知识类级别类别
     */
    private void getExpertLevel() {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        // Sends the signed-in user's id, which equals upkId because the call is made only for the
        // user's own level.
        params.add(new OkHttpUtils.Param("upkId", cigarApplication.getUserPkId()));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/getUserExpertLevelInfo", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();

                try {
                    JSONObject result = new JSONObject(response);
                    int code = result.getInt("code");

                    if (code == 0) {
                        String object = result.getString("data");
                        // Unlike the user-level reply, the data value is parsed directly without a
                        // wrapper, and the reward and knowledge halves are read from the bean's
                        // own fields.
                        rewardLevelBean = new Gson().fromJson(object, RewardLevelBean.class);
                        initExpertData();
                    } else if (code == -1) {
                        String error = result.getString("error");
                        if (error.isEmpty()) {
                            //请求参数错误
                            Toast.makeText(UserLevelExplainActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UserLevelExplainActivity.this,
                                    error,
                                    Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1001) {
                        //用户未登录提示信息
                        Toast.makeText(UserLevelExplainActivity.this,
                                getResources().getString(R.string.request_usernotin),
                                Toast.LENGTH_LONG).show();
                    } else if (code == -3) {
                        //提示错误信息并重新登录
                        String error = result.getString("error");
                        Toast.makeText(UserLevelExplainActivity.this,
                                error,
                                Toast.LENGTH_LONG).show();
                        // As in getUserLevel, code -3 toasts the server message and then starts
                        // the logout-and-login flow.
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String error = result.getString("error");
                        if (error.isEmpty()) {
                            //请求参数错误
                            Toast.makeText(UserLevelExplainActivity.this,
                                    getResources().getString(R.string.request_param_error),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(UserLevelExplainActivity.this,
                                    error,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure only the dialog is dismissed; both expert panels remain hidden.
                LoadingDialog.LoadingDismiss();
            }
        }, params);

    }
}
