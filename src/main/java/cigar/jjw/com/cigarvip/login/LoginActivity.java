package cigar.jjw.com.cigarvip.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.login.util.KeyBoardShowListener;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.StatusBarUtil;
import cigar.jjw.com.cigarvip.tencent.Util;
import cigar.jjw.com.cigarvip.wxapi.WXEntryActivity;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.log.SLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private CheckBox cb_autologin;//自动登录
    private Button btn_register;//注册
    private TabLayout tab_loginway;//登录方式
    private LinearLayout linear_loginformobile, linear_loginforpwd;//手机号登录 密码登录
    private boolean isMobileLogin = false;
    private static SharedPreferences sp_account;
    private EditText et_loginverificode, et_login_mobile, et_login_account, et_login_pwd; //   验证码   手机号  账号   密码
    private Button btn_loginverifisend, btn_login;//验证码发送,登录
    private TimeCount time;
    private TextView btn_forgetpwd;
    private Button btn_wxlogin, btn_qqlogin;

    private IWXAPI iwxapi;
    public static LoginActivity loginActivity;
    public static Context mContext;

    private static CigarApplication cigarApplication;
    private static String fromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.black));//设置navigationBar背景
        }

        mContext = LoginActivity.this;
        loginActivity = this;

        cigarApplication = (CigarApplication) getApplication();

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        fromActivity = this.getIntent().getStringExtra("fromActivity");
        initView();
    }

    public void initView() {
        //获取适配屏幕宽度，算出logo
        ImageView img_loginlogo = (ImageView) findViewById(R.id.img_loginlogo);
        Bitmap logo = BitmapFactory.decodeResource(LoginActivity.this.getResources(), R.drawable.icon_logo);
        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();
        float logo_scale = logo_height / (float) logo_width;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        int screenWidth = size.x;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_loginlogo.getLayoutParams();
        layoutParams.width = screenWidth / 4;
        img_loginlogo.setLayoutParams(layoutParams);
        img_loginlogo.setMaxWidth(screenWidth / 4);
        img_loginlogo.setMaxHeight((int) ((screenWidth / 4) * logo_scale));
        tab_loginway = (TabLayout) findViewById(R.id.tab_loginway);
        tab_loginway.addTab(tab_loginway.newTab().setText(getResources().getString(R.string.login_mobilelogin)));
        tab_loginway.addTab(tab_loginway.newTab().setText(getResources().getString(R.string.login_accountlogin)));
        tab_loginway.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals(getResources().getString(R.string.login_mobilelogin))) {
                    linear_loginformobile.setVisibility(View.VISIBLE);
                    linear_loginforpwd.setVisibility(View.GONE);
                    isMobileLogin = true;
                } else if (tab.getText().equals(getResources().getString(R.string.login_accountlogin))) {
                    linear_loginformobile.setVisibility(View.GONE);
                    linear_loginforpwd.setVisibility(View.VISIBLE);
                    isMobileLogin = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        linear_loginformobile = (LinearLayout) findViewById(R.id.linear_loginformobile);
        linear_loginforpwd = (LinearLayout) findViewById(R.id.linear_loginforpwd);
        linear_loginformobile.setVisibility(View.VISIBLE);
        linear_loginforpwd.setVisibility(View.GONE);
        isMobileLogin = true;

        et_loginverificode = (EditText) findViewById(R.id.et_loginverificode);
        btn_loginverifisend = (Button) findViewById(R.id.btn_loginverifisend);

        sp_account = this.getSharedPreferences("Cigar_LoginSetting", Context.MODE_PRIVATE);
        et_login_mobile = (EditText) findViewById(R.id.et_login_mobile);
        et_login_account = (EditText) findViewById(R.id.et_login_account);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (isMobileLogin) {
                    str_loginPhone = et_login_mobile.getText().toString().trim();
                    SMSSDK.registerEventHandler(eventHandler);
                    SMSSDK.submitVerificationCode("86", str_loginPhone, et_loginverificode.getText().toString().trim());//提交验证码，触发事件，在registerEventHandler注册后
                } else {
                    LoadingDialog.LoadingShow(LoginActivity.this);
                    LoginRequest(et_login_account.getText().toString(), et_login_pwd.getText().toString());
                }
            }
        });

        btn_forgetpwd = (TextView) findViewById(R.id.btn_forgetpwd);
        btn_forgetpwd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ChangePassWordActivity.class);
                intent.putExtra("FromActivity", "LoginActivity");
                startActivity(intent);
            }
        });
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        cb_autologin = (CheckBox) findViewById(R.id.cb_autologin);

        new KeyBoardShowListener(LoginActivity.this).setKeyboardListener(new KeyBoardShowListener.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
            }
        }, LoginActivity.this);

        btn_wxlogin = (Button) findViewById(R.id.btn_wxlogin);
        btn_qqlogin = (Button) findViewById(R.id.btn_qqlogin);

        btn_wxlogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                WXLogin();
            }
        });

        btn_qqlogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                QQLogin();
            }
        });
    }

    String str_loginPhone;

    /**
     * 点击获取验证码
     *
     * @param view
     */
    public void LoginToSendCode(View view) {
        str_loginPhone = et_login_mobile.getText().toString().trim();
        if (str_loginPhone.length() == 11) {
            // 注册一个事件回调，用于处理发送验证码和提交验证码的结果
            SMSSDK.registerEventHandler(eventHandler);
            // 触发操作
            SMSSDK.getVerificationCode("86", str_loginPhone);//获取验证码，服务器端将发送短信模板
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_LONG).show();
        }
    }

    EventHandler eventHandler = new EventHandler() {
        public void afterEvent(int event, int result, Object data) {
            //  根据结果显示相关提示或进行相关处理
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //验证码验证成功
                            str_loginPhone = et_login_mobile.getText().toString().trim();
                            LoadingDialog.LoadingShow(LoginActivity.this);
                            LoginRequest(str_loginPhone, "");
                        } else {
                            Throwable throwable = (Throwable) data;
                            throwable.printStackTrace();
                            btn_loginverifisend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_loginverifisend.setClickable(true);
                            btn_loginverifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.text_wrongcode), Toast.LENGTH_SHORT).show();
                        }
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            //验证码发送成功
                            time = new TimeCount(60000, 1000);
                            time.start();
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.text_sendcodesuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Throwable throwable = (Throwable) data;
                            throwable.printStackTrace();
                            btn_loginverifisend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_loginverifisend.setClickable(true);
                            btn_loginverifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return false;
                }
            }).sendMessage(msg);//发送消息
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler); //反注册eventHandler
        if (time != null) {
            time.cancel();
        }
        loginActivity = null;
        mContext = null;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_loginverifisend.setBackgroundColor(Color.parseColor("#B6B6D8"));
            btn_loginverifisend.setClickable(false);
            btn_loginverifisend.setText("(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            btn_loginverifisend.setText(getResources().getString(R.string.text_replaygetcode));
            btn_loginverifisend.setClickable(true);
            btn_loginverifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    /**
     * 登录请求
     *
     * @param account  账号手机号
     * @param password 密码
     */

    private void LoginRequest(String account, String password) {

        List<OkHttpUtils.Param> params = new ArrayList<>();
        if (isMobileLogin) {
            params.add(new OkHttpUtils.Param("mobile", account));
        } else {
            params.add(new OkHttpUtils.Param("loginAccount", account));
            params.add(new OkHttpUtils.Param("password", password));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/login", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                if (cb_autologin.isChecked()) {
                    System.out.println("自动登录已选中");
                    sp_account.edit().putBoolean("AUTO_ISCHECK", true).commit();//设置默认是自动登录状态
                } else {
                    System.out.println("自动登录没有选中");
                    sp_account.edit().putBoolean("AUTO_ISCHECK", false).commit();//设置默认不是自动登录状态
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    Log.d("sdssdsd", "--------登录结果--------" + response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserBean.UserInfo userInfo = gson.fromJson(data, UserBean.UserInfo.class);
                        if (userInfo.getStatus().equals(99)) {
                            Toast.makeText(LoginActivity.this, "该账号已被冻结", Toast.LENGTH_SHORT).show();
                        } else {
                            cigarApplication.setUserInfo(userInfo);
                            cigarApplication.setIsLogin(true);
                            if (fromActivity == null || fromActivity.equals("")) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("fromActivityName", "LoginActivity");
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }
                        }
                    } else if (code == -1) {
                        String reason = jsonObject.getString("error");
                        if (!reason.isEmpty()) {
                            Toast.makeText(LoginActivity.this, reason, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1001) {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == 1015) {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(LoginActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActivity.this, reason, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActivity.this, reason, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Log.d("LoginActivity", "----------e.getMessage()-----" + e.getMessage());
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * 按名字清空指定的sharepreference
     */
    public void deleteSpFile(String spName) {
        SharedPreferences sharedPreferences = this.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().commit();
        }
        StringBuilder url = new StringBuilder();
        url.append("/data/data/" + this.getPackageName() + "/shared_prefs").append("/").append(spName).append(".xml");
        File file = new File(url.toString());
        if (file.exists()) {
            file.delete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        }
        if (requestCode == 10100
                && resultCode == 11101) {
            Tencent.handleResultData(data, new BaseUiListener());
        }
    }

    /**
     * 登录QQ账号
     */
    public void QQLogin() {
        if (!CigarApplication.mTencent.isSessionValid()) {
            CigarApplication.mTencent.login(this, "all", loginListener);
        } else {
            updateUserInfo();
        }
    }

    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Util.showResultDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            try {
                openidString = ((JSONObject) response).getString("openid");
                access_token = ((JSONObject) response).getString("access_token");
                expires_in = ((JSONObject) response).getString("expires_in");
                CigarApplication.mTencent.setOpenId(openidString);
                CigarApplication.mTencent.setAccessToken(access_token, expires_in);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(LoginActivity.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(LoginActivity.this, "onCancel: ");
            Util.dismissDialog();
        }
    }

    public static void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                CigarApplication.mTencent.setAccessToken(token, expires);
                CigarApplication.mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private String access_token = "";
    private String expires_in = "";
    private static String openidString = ""; //设置openid字符串
    private UserInfo mInfo;

    private void updateUserInfo() {
        if (CigarApplication.mTencent != null && CigarApplication.mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    Log.d("Login", "--------QQ用户信息--------" + response.toString());
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    new Thread() {

                        @Override
                        public void run() {

                            JSONObject json = (JSONObject) response;
                            if (json.has("figureurl")) {
                                Bitmap bitmap = null;
                                try {
                                    bitmap = Util.getbitmap(json.getString("figureurl_qq_2"));
                                } catch (JSONException e) {
                                    SLog.e("TAG", "Util.getBitmap() jsonException : " + e.getMessage());
                                }
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }

                    }.start();
                }

                @Override
                public void onCancel() {

                }

            };
            mInfo = new UserInfo(this, CigarApplication.mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // 用户信息含昵称时进行QQ登录
                JSONObject response = (JSONObject) msg.obj;
                if (response.has("nickname")) {
                    getInfo(response);
                }
            } else if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
            }
        }

    };

    public static void getInfo(JSONObject response) {
        try {
            String picurl;
            String nickname = response.getString("nickname");//用户昵称
            String picurl_bigpic = response.getString("figureurl_qq_2");//大头像
            if (picurl_bigpic != null && !picurl_bigpic.equals("")) {
                picurl = response.getString("figureurl_qq_2");//大头像
            } else {
                picurl = response.getString("figureurl_qq_1");
            }
            String gender = "0";
            if (response.has("gender")) {
                String sex = response.getString("gender");//性别
                if (sex.equals("男")) {
                    gender = "1";
                } else if (sex.equals("女")) {
                    gender = "2";
                }
            }
            LoadingDialog.LoadingShow(mContext);
            QQLoginRequest(openidString, picurl, nickname, gender);//登录成功以后再进行登录绑定工作
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //通过QQ登录接口获取信息
    public static void QQLoginRequest(String openid, String picurl, String loginnickname, String sex) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("openid", openid));
        params.add(new OkHttpUtils.Param("picUrl", picurl));
        params.add(new OkHttpUtils.Param("nickName", loginnickname));
        params.add(new OkHttpUtils.Param("sex", sex));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/loginbyQQ", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                Log.d("dfdffff", "-----QQ登录--response----------" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.login_qqloginsuccess), Toast.LENGTH_SHORT).show();
                        sp_account.edit().putBoolean("AUTO_ISCHECK", true).commit();//设置默认是自动登录状态
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserBean.UserInfo userInfo = gson.fromJson(data, UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(userInfo);
                        cigarApplication.setIsLogin(true);
                        if (fromActivity == null || fromActivity.equals("")) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("fromActivityName", "LoginActivity");
                            mContext.startActivity(intent);
                            loginActivity.finish();
                        } else {
                            loginActivity.finish();
                        }
                    } else if (code == -1) {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.login_addmobile), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(mContext, VerificationPhoneActivity.class);
                        intent.putExtra("FromActivity", "QQLogin");
                        intent.putExtra("bindType", "2");
                        intent.putExtra("openId", openid);
                        intent.putExtra("loginnickname", loginnickname);
                        intent.putExtra("loginpicurl", picurl);
                        intent.putExtra("sex", sex);
                        mContext.startActivity(intent);
                        loginActivity.finish();
                    } else if (code == 1015) {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.login_qqloginfaild), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("LoginActivity", "----------isExit---0-------" + intent);
        if (intent != null) {
            Log.d("LoginActivity", "----------isExit---1--------" + intent.getStringExtra("fromActivity"));
            Log.d("LoginActivity", "----------isExit---2--------" + intent.getBooleanExtra(TAG_EXIT, false));
            if (intent.getStringExtra("fromActivity") != null && !intent.getStringExtra("fromActivity").equals("wxlogin")) {
                WXLoginRequest(LoginActivity.this.getIntent().getStringExtra("openId"),
                        LoginActivity.this.getIntent().getStringExtra("headimgurl"),
                        LoginActivity.this.getIntent().getStringExtra("nickName")
                        , LoginActivity.this.getIntent().getStringExtra("sex"));
            }
            if (intent.getBooleanExtra(TAG_EXIT, false)) {
                finish();//如果是直接关闭当前的Activity
            }
        }
    }

    private final String TAG_EXIT = "exit";
    /**
     * 微信登录
     */
    public void WXLogin() {
        if (!iwxapi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            Toast.makeText(LoginActivity.this, mContext.getResources().getString(R.string.login_nowx), Toast.LENGTH_LONG).show();
            return;
        } else {
            WXEntryActivity.FromType = "Login";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            iwxapi.sendReq(req);
        }
    }

    public static void WXLoginRequest(String openid, String picurl, String loginnickname, String sex) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("openid", openid));
        params.add(new OkHttpUtils.Param("picUrl", picurl));
        params.add(new OkHttpUtils.Param("nickName", loginnickname));
        params.add(new OkHttpUtils.Param("sex", sex));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/loginbyWeChat", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Log.d("dfdffff", "-----wx登录--response----------" + response);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.login_wxloginsuccess), Toast.LENGTH_SHORT).show();
                        sp_account.edit().putBoolean("AUTO_ISCHECK", true).commit();//设置默认是自动登录状态
                        cigarApplication.setIsLogin(true);
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserBean.UserInfo userInfo = gson.fromJson(data, UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(userInfo);
                        if (fromActivity == null || fromActivity.equals("")) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("fromActivityName", "LoginActivity");
                            mContext.startActivity(intent);
                            loginActivity.finish();
                        } else {
                            loginActivity.finish();
                        }
                    } else if (code == -1) {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1001) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.login_addmobile), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(mContext, VerificationPhoneActivity.class);
                        intent.putExtra("FromActivity", "wxLogin");
                        intent.putExtra("bindType", "1");
                        intent.putExtra("openId", openid);
                        intent.putExtra("loginnickname", loginnickname);
                        intent.putExtra("loginpicurl", picurl);
                        intent.putExtra("sex", sex);
                        mContext.startActivity(intent);
                        loginActivity.finish();
                    } else if (code == 1015) {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(mContext, "该账号已被冻结", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        String reason = jsonObject.getString("error");
                        if (reason.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, reason, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(mContext, "WX登录失败！请重试", Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
