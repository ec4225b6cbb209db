/*
 * Asks the user to pick an account name to bind to an existing user, identified by the pkId in the
 * launching intent. Confirming checks the text locally and posts it with pkId to user/accountBind.
 * On success, the returned user data replaces the application's UserInfo and PersonalDataActivity
 * opens. Pressing back instead logs in with the mobile and password from the same intent and, on
 * success, stores the user and opens MainActivity. Both requests show the loading dialog, and each
 * callback dismisses it before reading the server's code.
 */
package cigar.jjw.com.cigarvip.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.main.util.StatusBarUtil;
import cigar.jjw.com.cigarvip.mine.activity.PersonalDataActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAccountActivity extends Activity {

    private EditText et_inputaccount;
    /**
     * Opened in onClickBack and written in LoginRequest's success callback, so it is only set once
     * the back path has run.
     */
    private static SharedPreferences sp_account;

    /**
     * Replaced in onCreate by intent extras. getStringExtra returns null for a missing extra, so
     * these can end up null.
     */
    private String pkId = "";
    private String mobile = "";
    private String password = "";
    private CigarApplication cigarApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_account);
        cigarApplication = (CigarApplication) getApplication();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);        //根布局适配系统窗口
        StatusBarUtil.setTranslucentStatus(this);  //一般的沉浸式,默认不会改变状态栏字体颜色
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        pkId = getIntent().getStringExtra("pkId");
        mobile = getIntent().getStringExtra("mobile");
        password = getIntent().getStringExtra("password");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back does not just close the screen. It logs in with the intent's credentials, and the
     * preferences must be opened first because the login callback writes to them.
     */
    public void onClickBack(View view) {
        if (!OnMultiClickListener.isFastClick()) {
            sp_account = getSharedPreferences("Cigar_LoginSetting", MODE_PRIVATE);
            LoadingDialog.LoadingShow(this);
            LoginRequest(mobile,password);
        }

    }



    private  void LoginRequest(String mobile, final String password) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("loginAccount",mobile));
        params.add(new OkHttpUtils.Param("password",password));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"user/login", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                // AUTO_ISCHECK is saved with commit, which writes synchronously, whatever code the
                // server returns.
                sp_account.edit().putBoolean("AUTO_ISCHECK", true).commit();
                try {
                    JSONObject jb=new JSONObject(response);
                    Log.d("sdssdsd","--------登录结果--------"+response);
                    int code=jb.getInt("code");
                    switch (code){
                        case 0:
                            Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.login_success),Toast.LENGTH_SHORT).show();
                            String userData = jb.getString("data");
                            Gson gson = new Gson();
                            UserBean.UserInfo userInfo = gson.fromJson(userData, UserBean.UserInfo.class);
                            cigarApplication.setUserInfo(userInfo);
                            cigarApplication.setIsLogin(true);
                            Intent intent = new Intent(InputAccountActivity.this, MainActivity.class);
                            // fromActivityName is passed as "LoginActivity" so that MainActivity
                            // receives the same launch tag.
                            intent.putExtra("fromActivityName", "LoginActivity");
                            startActivity(intent);
                            finish();
                            break;
                        case -1:
                            String err1 = jb.getString("error");
                            if (!err1.isEmpty()) {
                                Toast.makeText(InputAccountActivity.this, err1, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 1001:        //该用户未注册
                            Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            break;
                        case 1015:   //APP用户被冻结
                            // For 1015, the server's error is shown, or a fixed frozen-account
                            // message if it is empty, and then LogoutAndLogin is called.
                            String error4 = jb.getString("error");
                            if (error4.isEmpty()) {
                                Toast.makeText(InputAccountActivity.this, "该账号已被冻结", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(InputAccountActivity.this, error4, Toast.LENGTH_LONG).show();
                            }
                            cigarApplication.LogoutAndLogin();
                            break;
                        default:
                            String err2 = jb.getString("error");
                            if (!err2.isEmpty()) {
                                Toast.makeText(InputAccountActivity.this, err2, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    // Any parse failure, including a missing "code", "data" or "error" key, ends
                    // with the generic request-failed toast.
                    e.printStackTrace();
                    Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Log.d("LoginActivity","----------e.getMessage()-----"+e.getMessage());
                Toast.makeText(InputAccountActivity.this,getResources().getString(R.string.request_failed),Toast.LENGTH_SHORT).show();
            }
        },params);
    }

    public void onClickSuccess(View view) {
        if (!OnMultiClickListener.isFastClick()) {
            // The text is not trimmed, so leading or trailing spaces make isAccountRegex fail.
            String account = et_inputaccount.getText().toString();
            // Empty input gets the not-empty toast. Other input must pass isAccountRegex before
            // anything is sent.
            if (!TextUtils.isEmpty(account)) {
                if (isAccountRegex(account)) {
                    LoadingDialog.LoadingShow(this);
                    InputAccountRequest(account,pkId);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.text_inputstriswrong), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.text_accountnotnull), Toast.LENGTH_LONG).show();
            }
        }

    }

    private void initView() {
        et_inputaccount = findViewById(R.id.et_inputaccount);
    }

    // 账号正则表达式（6-15个字符，由字母、数字、下划线构成）
    private boolean isAccountRegex(String account) {
        // The pattern is anchored to 6-15 letters, digits or underscores. "cigar_01" passes, "abc"
        // is too short, and "my.name" fails on the dot.
        String reg = "^[A-Za-z0-9_]{6,15}$";
        return Pattern.matches(reg, account);
    }


    private void InputAccountRequest(String account, String pkId) {
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("account", account));
        params.add(new OkHttpUtils.Param("pkId", pkId));

        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL+"user/accountBind", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LoadingDialog.LoadingDismiss();
                try {
                    Log.d("dsdsds", "----------设置账号---------" + response);
                    JSONObject jb = new JSONObject(response);
                    int code = jb.getInt("code");
                    switch (code) {
                        case 0:
                            // The server returns the bound user's data, which replaces the
                            // application's UserInfo before PersonalDataActivity opens.
                            String userData = jb.getString("data");
                            Gson gson = new Gson();
                            UserBean.UserInfo userInfo = gson.fromJson(userData, UserBean.UserInfo.class);
                            cigarApplication.setUserInfo(userInfo);
                            Intent intent=new Intent(InputAccountActivity.this,PersonalDataActivity.class);
                            intent.putExtra("fromActivityName","MainActivity");
                            startActivity(intent);
                            finish();
                            break;
                        case -1:
                            String err1 = jb.getString("error");
                            if (err1.isEmpty()) {
                                Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(InputAccountActivity.this, err1, Toast.LENGTH_LONG).show();
                            }
                            break;
                        // For 1002, the name is already taken and the screen stays open so the
                        // user can try another.
                        case 1002:    //账号已被使用
                            Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.text_accountisin), Toast.LENGTH_LONG).show();
                            break;
                        case 1001:    //该用户未注册
                            Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                            break;
                        case -3:
                            // For -3, the server's error is shown and then LogoutAndLogin is
                            // called.
                            String error3 = jb.getString("error");
                            Toast.makeText(InputAccountActivity.this, error3, Toast.LENGTH_LONG).show();
                            cigarApplication.LogoutAndLogin();
                            break;
                        default:
                            // getString throws JSONException if "error" is missing. An empty value
                            // falls back to the parameter-error text.
                            String err2 = jb.getString("error");
                            if (err2.isEmpty()) {
                                Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_param_error), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(InputAccountActivity.this, err2, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(InputAccountActivity.this, getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

}
