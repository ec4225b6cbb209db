/*
 * Registers a new account in three asynchronous steps. The send button asks the SMS SDK for a
 * verification code. The confirm button checks the form locally and then submits the typed code to
 * the SDK. When the SDK confirms the code, RegisterRequest posts the form to the server. SDK
 * results come back through eventHandler, which moves them onto the main looper before touching
 * views. The str_* fields are captured on the confirm click and read later by RegisterRequest, and
 * nicknameLength is kept current by the nickname text watcher.
 */
package cigar.jjw.com.cigarvip.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.StatusBarUtil;
import cigar.jjw.com.cigarvip.mine.activity.WebViewActivity;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.RegisterPage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
    /**
     * Input views, all bound in initView; onCreate must call initView before any click or SDK
     * callback can use them.
     */
    private EditText et_registerPhone, et_registerAuthCode, et_registerNickName, et_registerPassWord,et_invitationcode;
    private CheckBox cb_agree;
    private TextView tv_protocol,tv_privacy;
    private Button btn_registerSendCode, btn_registerconfirm;
    /**
     * Snapshot of the form taken on the confirm click. RegisterRequest reads these after the SMS
     * round trip, so edits made while verification is pending are not sent.
     */
    private String str_registerPhone, str_registerAuthCode, str_registerNickName, str_registerPassWord,str_invitationcode;
    private CigarApplication cigarApplication;
    /**
     * Stays null until the SDK reports that a code was sent, which is why onDestroy checks it
     * before cancelling.
     */
    private TimeCount time;
    /**
     * GB2312 byte length of the nickname, not its character count: ASCII letters count 1 each and
     * Chinese characters 2 each.
     */
    private int nicknameLength = 0;
    /**
     * Shared by both the send-code and submit-code requests; each SDK result is dispatched by its
     * event type.
     */
    EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // Packs event, result and data into a Message so they cross threads together.
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            // A Handler on the main looper runs the callback on the UI thread, whatever thread the
            // SDK calls afterEvent from.
            new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // 60000 ms in 1000 ms steps gives about 60 ticks; TimeCount keeps the
                            // send button disabled until onFinish.
                            time = new TimeCount(60000, 1000);
                            time.start();
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.text_sendcodesuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            ((Throwable) data).printStackTrace();
                            // Restores the send button to the same enabled state that
                            // TimeCount.onFinish sets, so the user can retry.
                            btn_registerSendCode.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_registerSendCode.setClickable(true);
                            btn_registerSendCode.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_SHORT).show();
                        }
                    } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // Only a code the SDK accepts leads to the server registration call.
                            RegisterRequest();
                        } else {
                            ((Throwable) data).printStackTrace();
                            btn_registerSendCode.setText(getResources().getString(R.string.text_replaygetcode));
                            btn_registerSendCode.setClickable(true);
                            btn_registerSendCode.setBackgroundColor(Color.parseColor("#4EB84A"));
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.text_wrongcode), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning false also lets the Handler's own handleMessage run, which does
                    // nothing for a plain Handler.
                    return false;
                }
            }).sendMessage(msg);
        }
    };

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        cigarApplication = (CigarApplication) getApplication();
        // Applies the status bar settings before initView builds the rest of the screen.
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        // setNavigationBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
        initView();
    }

    //点击返回按钮
    public void onClickBack(View view) {
        if (!OnMultiClickListener.isFastClick()) {
            Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        ImageView iv_registerlogo = findViewById(R.id.img_loginlogo);
        int imgwidth,imgheight;
        float ratio;
        // The logo is decoded only to read its aspect ratio. For example, a 400x200 bitmap gives a
        // ratio of 0.5.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
        imgwidth = bitmap.getWidth();
        imgheight = bitmap.getHeight();
        ratio = (float)imgheight/(float)imgwidth;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenH = size.y;
        int screenW = size.x;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_registerlogo.getLayoutParams();
        // The logo is a quarter of the screen width. On a 1080-pixel-wide screen that is 270
        // pixels, and with a ratio of 0.5 the maximum height is 135.
        int realW = screenW/4;
        linearParams.width = realW;
        iv_registerlogo.setLayoutParams(linearParams);
        iv_registerlogo.setMaxWidth(realW);
        iv_registerlogo.setMaxHeight((int) (realW * ratio));

        cb_agree = findViewById(R.id.cb_agree);
        Drawable drawable = getResources().getDrawable(R.drawable.checkboxselector);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first or
        // the checkbox icon would not appear at the intended size.
        drawable.setBounds(0,0,30,30);
        cb_agree.setCompoundDrawables(drawable,null,null,null);
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_protocol.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
                // The agreement URL comes from the application's stored explain info under
                // "protocol", with null as the default.
                intent.putExtra("url",cigarApplication.getExplainInfo().getString("protocol",null));
                startActivity(intent);
            }
        });

        tv_privacy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
                // Same as the protocol link, but reads the "privacy" key.
                intent.putExtra("url",cigarApplication.getExplainInfo().getString("privacy",null));
                startActivity(intent);
            }
        });

        et_registerPhone = findViewById(R.id.et_registerPhone);
        et_registerAuthCode = findViewById(R.id.et_registerAuthCode);
        et_registerNickName = findViewById(R.id.et_registerNickName);
        et_registerPassWord = findViewById(R.id.et_registerPassWord);
        btn_registerSendCode = findViewById(R.id.btn_registerSendCode);
        et_invitationcode = findViewById(R.id.et_invitationcode);
        //点击获取验证码
        btn_registerSendCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The handler is registered just before requesting so the send result reaches it;
                // the phone is trimmed here.
                SMSSDK.registerEventHandler(eventHandler); //注册短信回调
                SMSSDK.getVerificationCode("86", et_registerPhone.getText().toString().trim());
            }
        });
        et_registerNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String oldNickName;
                try {
                    oldNickName = charSequence.toString();
                    // Encoding to GB2312 and decoding as ISO-8859-1 maps each byte to one char, so
                    // length() equals the byte count. For example, "ab" plus two Chinese
                    // characters gives 2 + 4 = 6.
                    String newNickName = new String(oldNickName.getBytes("GB2312"),"ISO-8859-1");
                    nicknameLength = newNickName.length();
                    // Warns on every keystroke once the nickname reaches 20 bytes, but does not
                    // block typing.
                    if (nicknameLength>=20){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.text_nicknametolong),Toast.LENGTH_LONG).show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //点击确定按钮，确定与短信接口验证
        btn_registerconfirm = findViewById(R.id.btn_registerconfirm);
        // RegisterRequest disables this button while the server call runs; both of its callbacks
        // enable it again.
        btn_registerconfirm.setClickable(true);
        btn_registerconfirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Checks run in a fixed order and stop at the first failure: empty password, empty
                // nickname, empty phone, nickname length, phone length, then password format.
                if (cb_agree.isChecked()){
                    str_registerPhone = et_registerPhone.getText().toString();
                    str_registerNickName = et_registerNickName.getText().toString();
                    str_registerPassWord = et_registerPassWord.getText().toString();
                    str_invitationcode = et_invitationcode.getText().toString();
                    if (str_registerPassWord.isEmpty()){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.register_pwdisnull), Toast.LENGTH_LONG).show();
                    } else if (str_registerNickName.isEmpty()){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.register_nicknameisnull),Toast.LENGTH_LONG).show();
                    } else if (str_registerPhone.isEmpty()){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.register_mobileisnull), Toast.LENGTH_LONG).show();
                    } else if (nicknameLength > 20){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.text_nicknametolong), Toast.LENGTH_LONG).show();
                    }else if (str_registerPhone.length() != 11){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.text_mobilebewrong), Toast.LENGTH_LONG).show();
                    } else if (!isPasswordRegex(str_registerPassWord)){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.text_pwdiswrong), Toast.LENGTH_LONG).show();
                    } else {
                        // Removing and then adding eventHandler ensures it is registered before
                        // the submit result arrives, even if the send button was never pressed in
                        // this session.
                        SMSSDK.unregisterEventHandler(eventHandler);
                        SMSSDK.registerEventHandler(eventHandler);
                        SMSSDK.submitVerificationCode("86", et_registerPhone.getText().toString().trim(),et_registerAuthCode.getText().toString().trim());
                    }
                } else {
                    // Without the agreement box ticked, nothing is read or sent; the dialog only
                    // explains what is needed.
                    AlertDialog.Builder agreeProtocol = new AlertDialog.Builder(RegisterActivity.this)
                            .setTitle(getResources().getString(R.string.dialog_tip))
                            .setMessage(getResources().getString(R.string.please_agree))
                            .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    agreeProtocol.create().show();
                }


            }
        });
    }
    //时间倒计时
    class TimeCount extends CountDownTimer {

        /**
         * Both values are in milliseconds and are passed straight to CountDownTimer.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_registerSendCode.setBackgroundColor(Color.parseColor("#B6B6D8"));
            btn_registerSendCode.setClickable(false);
            // Shows whole seconds left, rounded down: 59400 ms shows 59.
            btn_registerSendCode.setText(String.format(getResources().getString(R.string.text_nextsendtime), millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            // Returns the button to its clickable state once the countdown ends.
            btn_registerSendCode.setText(getResources().getString(R.string.text_replaygetcode));
            btn_registerSendCode.setClickable(true);
            btn_registerSendCode.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

    //销毁回调短信
    @Override
    protected void onDestroy() {
        // Unregistering stops SDK results from reaching this activity after it is gone, and
        // cancelling the timer stops ticks from updating its views.
        super.onDestroy();
        SMSSDK.unregisterEventHandler(eventHandler);
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Shows the SDK's own registration page. On success the callback reads "country" and "phone"
     * from the returned map and logs them.
     */
    public void sendCode(Context context) {
        RegisterPage page = new RegisterPage();
        page.setTempCode(null);
        page.setRegisterCallback(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {

                //解析注册结果
                if (result == SMSSDK.RESULT_COMPLETE) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                    String country = (String) phoneMap.get("country");
                    String phone = (String) phoneMap.get("phone");

                    Log.d("dsdsdsd", country + "---------处理成功的结果----------" + phone);
                }
            }
        });
        page.show(context);
    }

    //邮箱正则匹配
    private boolean isEmailRegex(String emailStr) {
        String regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        return Pattern.matches(regex, emailStr);
    }
    //密码为6到18位字母或数字
    private boolean isPasswordRegex(String passwordstr){
        // Accepts only 6 to 18 ASCII letters or digits: "abc123" passes, while "abc12" is too
        // short and "abc_123" contains a character that is not allowed.
        String regex = "^[A-Za-z0-9]{6,18}$";
        return Pattern.matches(regex, passwordstr);
    }

    //注册请求
    private void RegisterRequest(){
        // Blocks a second submit and shows a loading dialog; both onSuccess and onFailure dismiss
        // it and re-enable the button.
        btn_registerconfirm.setClickable(false);
        LoadingDialog.LoadingShow(RegisterActivity.this);
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("nickName",str_registerNickName));
        params.add(new OkHttpUtils.Param("mobile",str_registerPhone));
        params.add(new OkHttpUtils.Param("password",str_registerPassWord));
        // inviteCode is sent only when the user typed one.
        if (!str_invitationcode.isEmpty())
            params.add(new OkHttpUtils.Param("inviteCode",str_invitationcode));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/register", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so a JSON error cannot leave it on
                // screen.
                LoadingDialog.LoadingDismiss();
                btn_registerconfirm.setClickable(true);
                Log.d("fdfdfd","-------注册成功-------"+ response);
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    // Any missing key read with getInt or getString throws JSONException and ends
                    // up in the catch block below.
                    int code = object.getInt("code");
                    if (code == 0){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.register_success),Toast.LENGTH_SHORT).show();
                        // "data" is read as a string and parsed a second time to get pkId.
                        String str_data = object.getString("data");
                        JSONObject dataObject = new JSONObject(str_data);
                        String str_pkId = dataObject.getString("pkId");
                        // On success the mobile and password go on to InputAccountActivity, and
                        // this screen finishes.
                        Intent intent = new Intent(RegisterActivity.this,InputAccountActivity.class);
                        intent.putExtra("pkId",str_pkId);
                        intent.putExtra("mobile",str_registerPhone);
                        intent.putExtra("password",str_registerPassWord);
                        startActivity(intent);
                        finish();
                    } else if (code == -1){
                        String error = object.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(RegisterActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(RegisterActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1015){
                        String error = object.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(RegisterActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(RegisterActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    } else if (code == 1002){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.text_mobileisin),Toast.LENGTH_LONG).show();
                    } else if (code == 1001){
                        Toast.makeText(RegisterActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                    }  else if (code == -3){
                        // For -3 the server message is shown, then the application logs out and
                        // returns to login.
                        String error = object.getString("error");
                        Toast.makeText(RegisterActivity.this,error,Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    } else {
                        String error = object.getString("error");
                        if (error.isEmpty()){
                            Toast.makeText(RegisterActivity.this,getResources().getString(R.string.request_param_error),Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(RegisterActivity.this,error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete response shows request_failed; if the success
                    // toast was already shown, both toasts appear.
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure restores the button and shows request_failed without any
                // parsing.
                LoadingDialog.LoadingDismiss();
                btn_registerconfirm.setClickable(true);
                Toast.makeText(RegisterActivity.this,getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        },params);
    }
}
