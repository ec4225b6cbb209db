/*
 * Binds a WeChat or QQ login to a mobile number. The user requests an SMS code for an 11-character
 * number and submits it; once the SMS SDK confirms the code, the number, openId and bindType are
 * posted to the server. SMS SDK results reach the shared eventHandler, which moves them to the
 * main thread and there drives the countdown, the resend button and the network call. Login state
 * is shared through CigarApplication and its userinfo table, and both are cleared when the code is
 * rejected or when back is pressed with an incomplete profile.
 */
package cigar.jjw.com.cigarvip.login;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方(微信或QQ)登录时的绑定账号
 */

public class BindOtherActivity extends BaseActivity {

    /**
     * The field is static, so all instances share it. initView sets it from the application's
     * database, and it is used only to clear the userinfo table.
     */
    private static SQLiteDatabase myDatebase;
    private CigarApplication cigarApplication;
    private String FromActivity;
    private EditText et_verifiphone,et_verificode;
    private Button btn_verifisend,btn_bindotherfirm;
    private TimeCount time;
    private String str_registerPhone;
    /**
     * bindType and openId come from the launching intent and are passed unchanged to the bind
     * request.
     */
    public String bindType,openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_bindother);
        cigarApplication = (CigarApplication) getApplication();
        // FromActivity steers the back button and must be present, because onClick calls equals on
        // it.
        FromActivity = getIntent().getStringExtra("FromActivity");
        bindType = getIntent().getStringExtra("bindType");
        openId = getIntent().getStringExtra("openId");

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_bindaccount));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                if (!OnMultiClickListener.isFastClick()) {
                    if (FromActivity.equals("SettingAvtivity")){
                        finish();
                    }else {
                        // Leaving the flow from anywhere other than settings returns to
                        // LoginActivity instead of just closing the screen.
                        startActivity(new Intent(BindOtherActivity.this,LoginActivity.class));
                        finish();
                    }
                }
                break;
        }
    }

    public void initView(){

        myDatebase = cigarApplication.getDateBase();

        et_verifiphone = (EditText) findViewById(R.id.et_verifiphone);
        et_verificode = (EditText) findViewById(R.id.et_verificode);

        btn_verifisend = (Button)findViewById(R.id.btn_verifisend);
        btn_verifisend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                str_registerPhone = et_verifiphone.getText().toString().trim();
                // Only the trimmed length is checked, and it must be exactly 11 characters; the
                // digits themselves are not validated. "86" is passed as the country code.
                if (str_registerPhone.length() != 11) {
                    Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_LONG).show();
                }else {
                    SMSSDK.registerEventHandler(eventHandler); //注册短信回调
                    SMSSDK.getVerificationCode("86", str_registerPhone);
                }
            }
        });

        btn_bindotherfirm = (Button)findViewById(R.id.btn_bindotherfirm);
        btn_bindotherfirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                str_registerPhone = et_verifiphone.getText().toString().trim();
                // The confirm button sends the current field values straight to the SDK. Its
                // result arrives in eventHandler, not here.
                SMSSDK.registerEventHandler(eventHandler);
                SMSSDK.submitVerificationCode("86", str_registerPhone, et_verificode.getText().toString().trim());
            }
        });
    }

    /**
     * 验证消息的回调
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // afterEvent may be called on any thread. Its arguments are therefore packed into a
            // Message and handled by a Handler on the main looper, where the views and toasts
            // below can be touched.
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
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // 60000 ms counted in 1000 ms steps gives the one-minute resend lock
                            // that TimeCount shows.
                            time = new TimeCount(60000, 1000);
                            time.start();
                            Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.text_sendcodesuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            ((Throwable) data).printStackTrace();
                            // When a request fails, the SDK passes a Throwable as data, and it is
                            // printed. The button is re-enabled at once so the user can retry.
                            btn_verifisend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_verifisend.setClickable(true);
                            btn_verifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_SHORT).show();
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // The phone number is read again at success time, so any edit made
                            // after requesting the code is the number that gets bound.
                            str_registerPhone = et_verifiphone.getText().toString().trim();
                            LoadingDialog.LoadingShow(BindOtherActivity.this);
                            //进行下一步操作-绑定微信或QQ
                            BindOthersRequest(str_registerPhone,openId,bindType);
                        } else {
                            ((Throwable) data).printStackTrace();
                            btn_verifisend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_verifisend.setClickable(true);
                            btn_verifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.text_wrongcode), Toast.LENGTH_SHORT).show();
                            // A rejected code also deletes every stored userinfo row (pkId > 0)
                            // and marks the app logged out, so the partial third-party login does
                            // not persist.
                            myDatebase.delete("userinfo", "pkId > ?", new String[]{"0"});
                            cigarApplication.setIsLogin(false);
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well; for this
                    // plain Handler that adds nothing.
                    return false;
                }
            }).sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SDK results from reaching the views of a destroyed activity. The
        // timer is cancelled only if a code was ever sent.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * 获取验证码的倒计时
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_verifisend.setBackgroundColor(Color.parseColor("#B6B6D8"));
            btn_verifisend.setClickable(false);
            // Whole seconds left come from integer division; for example, 45500 ms left shows 45.
            btn_verifisend.setText(String.format(getResources().getString(R.string.text_nextsendtime),millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the enabled green state, matching the failure branches in eventHandler.
            btn_verifisend.setText(getResources().getString(R.string.text_replaygetcode));
            btn_verifisend.setClickable(true);
            btn_verifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }
    
    @Override
    public void onBackPressed() {
        // A profile still missing a mobile number or address means binding did not finish. The
        // local login is discarded before the normal back handling closes the screen.
        if (cigarApplication.getUserInfo().getMobile() == null || cigarApplication.getUserInfo().getAddress() == null) {
            myDatebase.delete("userinfo", "pkId > ?", new String[]{"0"});
            cigarApplication.setIsLogin(false);
        }
        super.onBackPressed();
    }

    private void BindOthersRequest(String mobile, String openid, String bindType) {
        List<OkHttpUtils.Param> paramList = new ArrayList<OkHttpUtils.Param>();
        paramList.add(new OkHttpUtils.Param("mobile", mobile));
        paramList.add(new OkHttpUtils.Param("openid", openid));
        paramList.add(new OkHttpUtils.Param("bindType", bindType));
        // Posts mobile, openid and bindType along with the user token. Both callbacks first
        // dismiss the loading dialog shown before this call.
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+ "user/weChatOrQQBind",
                cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        LoadingDialog.LoadingDismiss();
                        try {
                            Log.d("dsdsdsds","---------绑定微信或QQ-----------" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Code 0 means the account is bound: the data object replaces the
                            // cached UserInfo and the screen closes. Code -3 shows the server
                            // error and calls LogoutAndLogin. Codes 1002 and 1001 show fixed
                            // messages. Any other code shows the server's error text, or a generic
                            // parameter message when that text is empty.
                            if (code == 0) {
                                Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.text_bindsuccess), Toast.LENGTH_LONG).show();
                                String userMessage = jsonObject.getString("data");
                                UserBean.UserInfo userInfo = new Gson().fromJson(userMessage,
                                        UserBean.UserInfo.class);
                                cigarApplication.setUserInfo(userInfo);

                                finish();

                            }else if (code == 1002) {
                                Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.text_bindfailed), Toast.LENGTH_LONG).show();
                            }else if (code == -3) {
                                String error = jsonObject.getString("error");
                                Toast.makeText(BindOtherActivity.this, error, Toast.LENGTH_LONG).show();

                                cigarApplication.LogoutAndLogin();
                            } else if (code == 1001) {
                                //用户不存在
                                Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            } else {
                                String error = jsonObject.getString("error");
                                if (error.isEmpty()) {
                                    Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(BindOtherActivity.this, error, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed. The loading dialog is already
                            // gone, and the screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LoadingDialog.LoadingDismiss();
                        // A network failure leaves the screen open, with the entered number and
                        // code still in place.
                        Toast.makeText(BindOtherActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    }
                }, paramList);
    }
}
