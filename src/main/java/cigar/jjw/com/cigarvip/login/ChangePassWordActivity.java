/*
 * Lets a user reset their password by proving they own a mobile number with an SMS code. The send
 * button asks SMSSDK for a code. The confirm button checks both new-password fields locally and
 * then submits the code. Both buttons register the same eventHandler, which moves results to the
 * main thread and, once the code is verified, calls resetPwdRequest with the values held in
 * str_cpPhone and str_newPwd. The server's reply code decides the outcome: a toast and finish when
 * the screen was opened from LoginActivity, otherwise a dialog that can clear local login state
 * and start a new login. TimeCount locks the send button for a 60-second cooldown after a code is
 * sent.
 */
package cigar.jjw.com.cigarvip.login;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import cn.jpush.im.android.api.JMessageClient;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends BaseActivity{

    /**
     * Cooldown timer for the send button. It stays null until a code is sent successfully, and
     * onDestroy cancels it so its ticks stop changing the button after the screen is gone.
     */
    private TimeCount time;

    private Button btn_changepwdconfirm,btn_cpsend;
    private EditText et_cpphone,et_cpcode,et_oldpwd,et_newpwd,et_newpwd2;
    /**
     * FromActivity comes from an intent extra and chooses the success path in resetPwdRequest.
     * str_cpPhone and str_newPwd are written by the click listeners and read later by
     * eventHandler, so they hold whatever was typed at the last click.
     */
    private String FromActivity,str_cpPhone,str_newPwd;
    private CigarApplication cigarApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the layout and reads the extras here. initView has to run after setContentView because
     * it looks views up by id.
     */
    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_change_pass_word);
        cigarApplication=(CigarApplication) getApplication();
        FromActivity=getIntent().getStringExtra("FromActivity");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_changepwd));
        setTitleBack(true, 0);
    }

    /**
     * Only the title bar's back button is handled, and finish runs only when
     * OnMultiClickListener.isFastClick returns false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                if (!OnMultiClickListener.isFastClick()){
                    finish();
                }
                break;
        }
    }

    public void initView(){
        btn_changepwdconfirm=findViewById(R.id.btn_changepwdconfirm);
        et_cpphone=findViewById(R.id.et_cpphone);
        et_cpcode=findViewById(R.id.et_cpcode);
        et_oldpwd=findViewById(R.id.et_oldpwd);
        et_newpwd=findViewById(R.id.et_newpwd);
        et_newpwd2=findViewById(R.id.et_newpwd2);
        btn_cpsend=findViewById(R.id.btn_cpsend);

        // The old-password field is hidden. Identity is proven by the SMS code instead, and only
        // the mobile number and new password go to the server.
        et_oldpwd.setVisibility(View.GONE);

        btn_cpsend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                str_cpPhone=et_cpphone.getText().toString().trim();
                // Only the length is checked, so any 11-character input, for example
                // "12345678901", passes. Any other length shows the wrong-number toast and SMSSDK
                // is not called.
                if (str_cpPhone.length()!=11){
                    Toast.makeText(ChangePassWordActivity.this,getResources().getString(R.string.text_mobilebewrong),Toast.LENGTH_LONG).show();
                }else {
                    // The handler is registered before the request so that SMSSDK's result reaches
                    // eventHandler. onDestroy unregisters it once.
                    SMSSDK.registerEventHandler(eventHandler);
                    SMSSDK.getVerificationCode("86", str_cpPhone);
                }
            }
        });

        btn_changepwdconfirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                str_cpPhone=et_cpphone.getText().toString().trim();
                str_newPwd=et_newpwd.getText().toString().trim();
                // Both entries must match the 6-18 character pattern before they are compared. For
                // example, "abc12" fails on length and "abc_123" passes.
                if (!isPasswordRegex(str_newPwd) || !isPasswordRegex(et_newpwd2.getText().toString().trim())) {
                    Toast.makeText(ChangePassWordActivity.this, R.string.text_pwdiswrong, Toast.LENGTH_LONG).show();
                } else {
                    if (str_newPwd.equals(et_newpwd2.getText().toString().trim())) {
                        String str_cpCode = et_cpcode.getText().toString().trim();
                        // The code is only checked for being empty here. SMSSDK decides whether it
                        // is correct and reports back through eventHandler.
                        if (str_cpCode.isEmpty()) {
                            Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.text_wrongcode), Toast.LENGTH_LONG).show();
                        } else {
                            SMSSDK.registerEventHandler(eventHandler);
                            // Nothing is sent to the app server at this point. resetPwdRequest
                            // runs only after SMSSDK reports the code as verified.
                            SMSSDK.submitVerificationCode("86", str_cpPhone, str_cpCode);
                        }
                    } else {
                        Toast.makeText(ChangePassWordActivity.this, R.string.text_pwdnotsame, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // time is null if no code was ever sent, which is why it is checked before cancel.
        if (time != null) {
            time.cancel();
        }
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    // 密码正则表达式（6-18个字符，由字母、数字、下划线构成）
    private boolean isPasswordRegex(String password) {
        // The pattern is anchored, so the whole string must match. "pass_word1" passes, "pass
        // word" fails on the space, and a 19-character string fails on length.
        String reg = "^[A-Za-z0-9_]{6,18}$";
        return Pattern.matches(reg, password);
    }

    //监听短信验证码事件
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // afterEvent会在子线程被调用，因此如果后续有UI相关操作，需要将数据发送到UI线程
            Message msg = new Message();
            // event, result and data travel in arg1, arg2 and obj, so the main-thread callback can
            // rebuild them.
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            // A Handler built on the main looper runs this callback on the UI thread, where toasts
            // and button changes are allowed.
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // 60000 ms in total with 1000 ms ticks gives about one onTick per
                            // second, each showing the seconds left.
                            time = new TimeCount(60000, 1000);
                            time.start();
                            Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.text_sendcodesuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            ((Throwable) data).printStackTrace();
                            // When sending fails, the send button gets back the same text,
                            // clickability and color that TimeCount.onFinish sets, so the user can
                            // ask for a code again.
                            btn_cpsend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_cpsend.setClickable(true);
                            btn_cpsend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_SHORT).show();
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // 验证码校验通过，提交重置密码
                            LoadingDialog.LoadingShow(ChangePassWordActivity.this);
                            resetPwdRequest(str_cpPhone, str_newPwd);
                        } else {
                            ((Throwable) data).printStackTrace();
                            btn_cpsend.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_cpsend.setClickable(true);
                            btn_cpsend.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.text_wrongcode), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Returning false means the message is not marked as handled, so Handler's own
                    // handleMessage also runs. That method does nothing by default.
                    return false;
                }
            }).sendMessage(msg);
        }
    };


    /********************************************************/
    /******************** 云端接口 **************************/
    /********************************************************/
    //设置密码
    private void resetPwdRequest(String str_cpPhone,String newPwd) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        // Only the mobile number and the new password are posted to user/resetPwd.
        params.add(new OkHttpUtils.Param("mobile", str_cpPhone));
        params.add(new OkHttpUtils.Param("password", newPwd));


        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"user/resetPwd", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("dsdsdsds", "---------设置手机号-----------" + response);
                    JSONObject jb = new JSONObject(response);
                    // If the "code" key is missing, getInt throws JSONException. The exception is
                    // only printed, and the loading dialog has already been dismissed.
                    int code = jb.getInt("code");
                    switch (code) {
                        case 0:
                            // When the screen was opened from LoginActivity, a toast is shown and
                            // the screen closes. From anywhere else, a dialog offers to log in
                            // again.
                            if ("LoginActivity".equals(FromActivity)){
                                Toast.makeText(ChangePassWordActivity.this,R.string.text_resetpwdsuccess,Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                AlertDialog ad = new AlertDialog.Builder(ChangePassWordActivity.this).setTitle(R.string.dialog_tip)
                                        .setMessage(R.string.text_resetpwdsuccess)
                                        .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {    // 设置一个确定按钮
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {  // 响应用户点击操作
                                                if (!OnMultiClickListener.isFastClick()){
                                                    //应用内退出登录
                                                    cigarApplication.getDateBase().delete("userinfo", "pkId > ?", new String[]{"" + 0});
                                                    cigarApplication.setIsLogin(false);
                                                    File f = new File("/sdcard/temp.jpg");
                                                    if (f.exists() && f.isFile()) {
                                                        f.delete();
                                                    }
                                                    //JMessage退出登录
                                                    JMessageClient.logout();
                                                    CigarApplication.mTencent.logout(ChangePassWordActivity.this);
                                                    cigarApplication.loginAgain();
                                                    dialog.dismiss();
                                                }

                                            }
                                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (!OnMultiClickListener.isFastClick()){
                                                    dialog.dismiss();
                                                }
                                            }
                                        })
                                        .show();
                            }

                            break;
                        case -3:
                            // For -3, the server's error text is shown and then LogoutAndLogin is
                            // called.
                            String error3 = jb.getString("error");
                            Toast.makeText(ChangePassWordActivity.this, error3, Toast.LENGTH_LONG).show();
                            cigarApplication.LogoutAndLogin();
                            break;
                        case 1001:
                            Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            break;
                        case 1002:
                            // For 1002, a dialog is shown whose two buttons both just dismiss it.
                            AlertDialog ad = new AlertDialog.Builder(ChangePassWordActivity.this).setTitle(R.string.dialog_tip)
                                    .setMessage(R.string.text_mobilenotfind)
                                    .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {    // 设置一个确定按钮
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {  // 响应用户点击操作
                                            if (!OnMultiClickListener.isFastClick()){
                                                dialog.dismiss();
                                            }

                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!OnMultiClickListener.isFastClick()){
                                                dialog.dismiss();
                                            }

                                        }
                                    })
                                    .show();
                            break;
                        default:
                            // getString throws JSONException if "error" is missing. An empty value
                            // falls back to the generic parameter-error text.
                            String error = jb.getString("error");
                            if (error.isEmpty()) {
                                Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ChangePassWordActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(ChangePassWordActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }


    /**
     * Runs the send button's cooldown. Each tick disables the button and shows the seconds left,
     * and onFinish turns it back on.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_cpsend.setBackgroundColor(Color.parseColor("#B6B6D8"));
            btn_cpsend.setClickable(false);
            // millisUntilFinished / 1000 truncates, so 59400 ms shows 59.
            btn_cpsend.setText(String.format(getResources().getString(R.string.text_nextsendtime), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btn_cpsend.setText(getResources().getString(R.string.text_replaygetcode));
            btn_cpsend.setClickable(true);
            btn_cpsend.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

}
