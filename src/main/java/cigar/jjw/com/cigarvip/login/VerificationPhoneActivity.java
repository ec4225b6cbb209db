package cigar.jjw.com.cigarvip.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cigar.jjw.com.cigarvip.main.MainActivity;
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

public class VerificationPhoneActivity extends BaseActivity {

    private EditText et_verifiphone, et_verificode, et_invitecode;

    private Button btn_verifisend, btn_phoneconfirm;

    private String str_registerPhone, str_invitecode, FromActivity;

    private TimeCount time;

    private SQLiteDatabase myDatebase;

    private CigarApplication cigarApplication;

    private String pkId = "";

    private boolean isBindSuccess = false;

    private String login_picurl = "", login_nickname = "", openId = "", bindType = "", sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_verification_phone);
        cigarApplication = (CigarApplication) this.getApplication();
        FromActivity = getIntent().getStringExtra("FromActivity");
        bindType = getIntent().getStringExtra("bindType");
        openId = getIntent().getStringExtra("openId");
        login_nickname = getIntent().getStringExtra("loginnickname");
        login_picurl = getIntent().getStringExtra("loginpicurl");
        if (getIntent().getStringExtra("sex") != null) sex = getIntent().getStringExtra("sex");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_verificationphone));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            if (!OnMultiClickListener.isFastClick()) {
                if (FromActivity.equals("SettingAvtivity")) {
                    finish();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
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
                            time = new TimeCount(60000, 1000);
                            time.start();
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.text_sendcodesuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            ((Throwable) data).printStackTrace();
                            btn_verifisend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_verifisend.setClickable(true);
                            btn_verifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_SHORT).show();
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            str_registerPhone = et_verifiphone.getText().toString().trim();
                            LoadingDialog.LoadingShow(VerificationPhoneActivity.this);
                            BindOthersRequest(str_registerPhone, openId, bindType);
                        } else {
                            ((Throwable) data).printStackTrace();
                            btn_verifisend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_verifisend.setClickable(true);
                            btn_verifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.text_wrongcode), Toast.LENGTH_SHORT).show();
                            myDatebase.delete("userinfo", "pkId > ?", new String[]{"0"});
                            cigarApplication.setIsLogin(false);
                        }
                    }
                    return false;
                }
            }).sendMessage(msg);
        }
    };

    public void initView() {
        myDatebase = cigarApplication.getDateBase();
        et_verifiphone = (EditText) findViewById(R.id.et_verifiphone);
        et_verificode = (EditText) findViewById(R.id.et_verificode);
        et_invitecode = (EditText) findViewById(R.id.et_invitecode);
        btn_verifisend = (Button) findViewById(R.id.btn_verifisend);
        btn_verifisend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                str_registerPhone = et_verifiphone.getText().toString().trim();
                if (str_registerPhone.length() != 11) {
                    Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_LONG).show();
                } else {
                    SMSSDK.registerEventHandler(eventHandler);
                    // 1. 通过规则判断手机号
                    // 2. 通过sdk发送短信验证
                    SMSSDK.getVerificationCode("86", str_registerPhone);
                }
            }
        });

        btn_phoneconfirm = (Button) findViewById(R.id.btn_phoneconfirm);
        btn_phoneconfirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (!FromActivity.equals("QQLogin") && !FromActivity.equals("wxLogin")) {
                    Intent intent = new Intent(VerificationPhoneActivity.this, ChangePassWordActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    str_registerPhone = et_verifiphone.getText().toString().trim();
                    str_invitecode = et_invitecode.getText().toString().trim();
                    SMSSDK.registerEventHandler(eventHandler);
                    SMSSDK.submitVerificationCode("86", str_registerPhone, et_verificode.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
        SMSSDK.unregisterEventHandler(eventHandler); //解除注册的短信事件监听器
    }

    @Override
    public void onBackPressed() {
        if (!FromActivity.equals("QQLogin") && !FromActivity.equals("wxLogin")) {
            super.onBackPressed();
        } else {
            if (cigarApplication.getUserInfo() != null && cigarApplication.getUserInfo().getMobile() != null && cigarApplication.getUserInfo().getAddress() != null) {
                super.onBackPressed();
            } else {
                myDatebase.delete("userinfo", "pkId > ?", new String[]{"0"});
                cigarApplication.setIsLogin(false);
                super.onBackPressed();
            }
        }
    }

    //验证完手机号的请求数据
    private void InputMobilePhoneRequest(String mobile, String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mobile", mobile));
        params.add(new OkHttpUtils.Param("pkId", pkId));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/mobileBind", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("dsdsdsds", "---------设置手机号-----------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        UserBean.UserInfo userInfo = gson.fromJson(jsonObject.getString("data"), UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(userInfo);
                        Log.d("dsdsdsds", "---------FromActivity-----------" + FromActivity);
                        if (FromActivity.equals("QQLogin") || FromActivity.equals("wxLogin")) {
                            cigarApplication.setUserInfo(userInfo);
                            cigarApplication.setIsLogin(true);
                            Intent intent = new Intent(VerificationPhoneActivity.this, MainActivity.class);
                            intent.putExtra("fromActivityName", "LoginActivity");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(VerificationPhoneActivity.this, InputAccountActivity.class);
                            intent.putExtra("pkId", pkId);
                            startActivity(intent);
                        }
                        finish();
                    } else if (code == 1002) {
                        Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.text_mobileisin), Toast.LENGTH_LONG).show();
                        showAlterDialog();
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    private void showAlterDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.dialog_tip));
        dialog.setMessage(getResources().getString(R.string.text_bindfaildtip));
        dialog.setPositiveButton(getResources().getString(R.string.text_confirm), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!OnMultiClickListener.isFastClick()) {
                        Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.login_faild), Toast.LENGTH_SHORT).show();
                        myDatebase.delete("userinfo", "pkId > ?", new String[]{"0"});
                        cigarApplication.setIsLogin(false);
                        finish();
                    }
                    }
                });
        dialog.show();
    }

    public void BindOthersRequest(String mobile, String openid, String bindType) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mobile", mobile));
        params.add(new OkHttpUtils.Param("openid", openid));
        if (!(login_picurl == null)) {
            if (!login_picurl.equals("")) {
                params.add(new OkHttpUtils.Param("picUrl", login_picurl));
            }
        }
        if (!(login_nickname == null)) {
            if (!login_nickname.equals("")) {
                params.add(new OkHttpUtils.Param("nickName", login_nickname));
            }
        }
        params.add(new OkHttpUtils.Param("bindType", bindType));
        if (!str_invitecode.isEmpty()) {
            params.add(new OkHttpUtils.Param("inviteCode", str_invitecode));
        }
        if (!sex.isEmpty()) {
            params.add(new OkHttpUtils.Param("sex", sex));
        }
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/weChatOrQQBind", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("dsdsdsds", "---------绑定微信或QQ-----------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.text_bindsuccess), Toast.LENGTH_LONG).show();
                        Gson gson = new Gson();
                        UserBean.UserInfo userInfo = gson.fromJson(jsonObject.getString("data"), UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(userInfo);
                        cigarApplication.setIsLogin(true);
                        getSharedPreferences("Cigar_LoginSetting", MODE_PRIVATE).edit().putBoolean("AUTO_ISCHECK", true).commit();
                        Intent intent = new Intent(VerificationPhoneActivity.this, MainActivity.class);
                        intent.putExtra("fromActivityName", "LoginActivity");
                        startActivity(intent);
                        finish();
                    } else if (code == 1002) {
                        Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.text_bindfailed), Toast.LENGTH_LONG).show();
                        showAlterDialog();
                    } else if (code == -3) {
                        String error = jsonObject.getString("error");
                        Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else if (code == 1001) {
                        Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    } else if (code == -1) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1015) {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        String error = jsonObject.getString("error");
                        if (error.isEmpty()) {
                            Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VerificationPhoneActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(VerificationPhoneActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    // 定义计数器内部类TimeCount
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 计时过程
        @Override
        public void onTick(long millisUntilFinished) {
            //防止计时过程中重复点击
            btn_verifisend.setBackgroundColor(Color.parseColor("#B6B6D8"));
            btn_verifisend.setClickable(false);
            btn_verifisend.setText("(" + millisUntilFinished / 1000 + ")");
        }

        // 计时完毕的方法
        @Override
        public void onFinish() {
            btn_verifisend.setText(getResources().getString(R.string.text_replaygetcode));
            btn_verifisend.setClickable(true);
            btn_verifisend.setBackgroundColor(Color.parseColor("#4EB84A"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
