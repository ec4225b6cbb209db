/*
 * Runs the settings screen. It shows whether QQ, WeChat and a mobile number are bound, using the
 * user info held by CigarApplication, and wires each row to open another screen or run a local
 * action. Clearing the cache deletes the image disk cache, three post tables and the external
 * cache directory. Binding a third-party account has two paths. A QQ login finishes in
 * BaseUiListener. A WeChat authorisation comes back through onNewIntent. Both end in the static
 * BindOthersRequest, which uses mContext and cigarApplication and the static views refreshed by
 * refreshPage, so setRootView and initview must have run first.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.login.BindEMailActivity;
import cigar.jjw.com.cigarvip.login.ChangePassWordActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.LoadingDialog;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.tencent.Util;
import cigar.jjw.com.cigarvip.wxapi.WXEntryActivity;

import cn.jpush.im.android.api.JMessageClient;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden onClick handles only the title back button; every other row gets its own
 * OnMultiClickListener in initview.
 */
public class SettingActivity extends BaseActivity{


    private RelativeLayout relative_email, relative_mobile, relative_changepassword, relative_setmessage, relative_clearcache, relative_clearchatlist ,
            relative_helpandfeedback, relative_complainandpropose ,relative_about, relative_shieldpost, relative_shielduser, relative_bindwx,
            relative_bindqq, relative_waterset;
    /**
     * These views are static so the static refreshPage, called from the bind request callback, can
     * reach them; they hold the views of the last instance that ran initview.
     */
    private static ImageView img_nobindqq, img_nobindwx;
    private ImageView img_nobindmobile;
    private static TextView tv_bindqq, tv_bindwx;
    private TextView tv_bindmobile;
    private IWXAPI iwxapi; //微信

    /**
     * Passed to mTencent.login. Its doComplete runs after BaseUiListener.onComplete has parsed the
     * response, and it copies token, expiry and openid into mTencent again through
     * initOpenidAndToken.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
        }
    };
    /**
     * Set in setRootView; the static BindOthersRequest and refreshPage read user info and the
     * token through it.
     */
    private static CigarApplication cigarApplication;
    /**
     * Written by BaseUiListener.onComplete and sent as the openid of the QQ bind request;
     * onNewIntent declares a local of the same name, which leaves this field unchanged.
     */
    private static String openidString = "";

    /**
     * Filled from the QQ login response and used only to hand the token and its expiry to
     * mTencent.
     */
    private String access_token = "", expires_in = "";
    /**
     * Gives the static network callbacks a Context for toasts and string resources.
     */
    private static Context mContext;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_setting);
        // mContext and cigarApplication are assigned before initview, because initview reads the
        // user info from cigarApplication straight away.
        mContext = SettingActivity.this;
        cigarApplication = (CigarApplication) getApplication();
        // Creates the WeChat API handle that the bind row uses to check for the app and send the
        // authorisation request.
        iwxapi = WXAPIFactory.createWXAPI(SettingActivity.this, "YOUR_WECHAT_APP_ID", false);
        initview();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_set));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        // The screen finishes only when OnMultiClickListener.isFastClick returns false for this
        // tap.
        if (view.getId() == R.id.title_back){
            if (!OnMultiClickListener.isFastClick()) {
                finish();
            }
        }
    }

    public void initview(){
        relative_email = findViewById(R.id.relative_email);
        // The email row is hidden, so its listener fires only if the row is made visible
        // elsewhere.
        relative_email.setVisibility(View.GONE);
        relative_email.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, BindEMailActivity.class);
                intent.putExtra("FromActivity", "SettingAvtivity");
                startActivity(intent);
            }
        });
        relative_mobile = findViewById(R.id.relative_mobile);
        relative_changepassword = findViewById(R.id.relative_changepassword);
        relative_changepassword.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ChangePassWordActivity.class);
                intent.putExtra("FromActivity", "SettingAvtivity");
                startActivity(intent);
            }
        });
        relative_setmessage = findViewById(R.id.relative_setmessage);
        relative_setmessage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, SetMessageActivity.class);
                startActivity(intent);
            }
        });
        relative_clearcache = findViewById(R.id.relative_clearcache);
        relative_clearcache.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // On confirm, the three post tables are emptied only when cleanCatchDisk returns
                // true. clearCache runs either way.
                new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                        .setMessage(getResources().getString(R.string.text_clearcache))
                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // cleanCatchDisk returns false only when an exception escapes. A missing
                        // folder or a file that will not delete still gives true, so the tables
                        // are usually cleared.
                        if(cleanCatchDisk()){
                            SQLiteDatabase sql = cigarApplication.getDateBase();
                            // With "0" bound, the clauses read_num >= 0 and _id >= 0 match every
                            // row whose value is zero or more, which in effect empties the table.
                            String[] array = new String[]{"0"};
                            sql.delete("hotpostlist", "read_num >= ?", array);
                            sql.delete("elitepostlist", "_id >= ?", array);
                            sql.delete("focuspostlist", "_id >= ?", array);
                        }
                        // Wipes the external cache directory and shows the success toast whatever
                        // the outcome above.
                        clearCache();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        relative_clearchatlist = findViewById(R.id.relative_clearchatlist);
        relative_clearchatlist.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                        .setMessage(getResources().getString(R.string.text_clearchatlist))
                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog is tied only to the 2000 ms timer, not to the deletes
                        // below.
                        LoadingDialog.LoadingShow(SettingActivity.this);
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                LoadingDialog.LoadingDismiss();
                                // The timer task runs on the Timer's background thread, which has
                                // no Looper of its own, so the toast is shown on the UI thread and
                                // the timer's thread ends with this one task.
                                timer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SettingActivity.this, getResources().getString(R.string.text_cleardone), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        },2000);

                        // These deletes run at once on the dialog's click thread, right after the
                        // timer is scheduled, so they finish well before the 2000 ms task hides
                        // the dialog.
                        SQLiteDatabase sql = cigarApplication.getDateBase();
                        String[] array = new String[]{"0"};
                        sql.delete("aitemypostlist", "_id >= ?", array);
                        sql.delete("commentmypostlist", "_id >= ?", array);
                        sql.delete("likemypostlist", "_id >= ?", array);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        relative_helpandfeedback = findViewById(R.id.relative_helpandfeedback);
        relative_helpandfeedback.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });
        relative_complainandpropose = findViewById(R.id.relative_complainandpropose);
        relative_complainandpropose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ComplainProposeActivity.class);
                startActivity(intent);
            }
        });
        relative_about = (RelativeLayout) findViewById(R.id.relative_about);
        relative_about.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        img_nobindqq = findViewById(R.id.img_nobindqq);
        img_nobindwx = findViewById(R.id.img_nobindwx);
        tv_bindqq = findViewById(R.id.tv_bindqq);
        tv_bindwx = findViewById(R.id.tv_bindwx);
        // A QQ id counts as bound only when it is non-null and non-empty. Bound hides the "not
        // bound" image and shows the bound text; refreshPage repeats this rule, so keep the two in
        // step.
        if (cigarApplication.getUserInfo().getQqid() != null && !cigarApplication.getUserInfo().getQqid().equals("")){
            img_nobindqq.setVisibility(View.GONE);
            tv_bindqq.setVisibility(View.VISIBLE);
        }else {
            img_nobindqq.setVisibility(View.VISIBLE);
            tv_bindqq.setVisibility(View.GONE);
        }
        if (cigarApplication.getUserInfo().getWechatid() != null && !cigarApplication.getUserInfo().getWechatid().equals("")){
            img_nobindwx.setVisibility(View.GONE);
            tv_bindwx.setVisibility(View.VISIBLE);
        }else {
            img_nobindwx.setVisibility(View.VISIBLE);
            tv_bindwx.setVisibility(View.GONE);
        }

        relative_bindwx = (RelativeLayout) findViewById(R.id.relative_bindwx);
        relative_bindwx.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Tapping does nothing once a WeChat id is stored; the request is sent only while
                // the account has no WeChat binding.
                if (cigarApplication.getUserInfo().getWechatid() == null || cigarApplication.getUserInfo().getWechatid().equals("")){
                    if (!iwxapi.isWXAppInstalled()) {
                        Toast.makeText(SettingActivity.this, getResources().getString(R.string.login_nowx), Toast.LENGTH_LONG).show();
                    } else {
                        // The static FromType is set to "Bind" before sendReq, so the value is
                        // already in place when WXEntryActivity handles the reply.
                        WXEntryActivity.FromType = "Bind";
                        final SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo is the WeChat scope that asks the user to authorise
                        // access to their profile.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        iwxapi.sendReq(req);
                    }
                }
            }
        });
        relative_bindqq = findViewById(R.id.relative_bindqq);
        relative_bindqq.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (cigarApplication.getUserInfo().getQqid() == null || cigarApplication.getUserInfo().getQqid().equals("")){
                    // Login starts only while the Tencent session is invalid; with a valid session
                    // a tap does nothing and no bind request is sent.
                    if (!CigarApplication.mTencent.isSessionValid()) {
                        // The SDK returns its result to onActivityResult, which passes it back to
                        // the Tencent SDK with a listener.
                        CigarApplication.mTencent.login(SettingActivity.this, "all", loginListener);
                    }
                }
            }
        });

        tv_bindmobile = findViewById(R.id.tv_bindmobile);
        img_nobindmobile = findViewById(R.id.img_nobindmobile);
        // When a mobile number is stored, the number itself is shown in place of the "not bound"
        // image.
        if (cigarApplication.getUserInfo().getMobile() != null && !cigarApplication.getUserInfo().getMobile().equals("")){
            img_nobindmobile.setVisibility(View.GONE);
            tv_bindmobile.setVisibility(View.VISIBLE);
            tv_bindmobile.setText(cigarApplication.getUserInfo().getMobile());
        }else {
            img_nobindmobile.setVisibility(View.VISIBLE);
            tv_bindmobile.setVisibility(View.GONE);
        }
        relative_waterset = findViewById(R.id.relative_waterset);
        relative_waterset.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WatermarkActivity.class);
                startActivity(intent);
            }
        });
        relative_shieldpost = findViewById(R.id.relative_shieldpost);
        relative_shieldpost.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ShieldPostListActivity.class);
                startActivity(intent);
            }
        });
        relative_shielduser = findViewById(R.id.relative_shielduser);
        relative_shielduser.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ShieldUserListActivity.class);
                startActivity(intent);
            }
        });
        // Held in a local, since no other method touches this row.
        RelativeLayout relative_writeoff = findViewById(R.id.relative_writeoff);
        relative_writeoff.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Account removal takes two confirmations and then an instruction dialog. Continue
                // opens FeedBackActivity and finishes this screen; no removal request is sent from
                // here. Cancel on the first dialog shows a thank-you dialog. A null listener on
                // the later Cancel buttons just dismisses the dialog.
                new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                        .setMessage("账号注销后所有资料将清空，确定注销吗？")
                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                                        .setMessage("注销账号是不可恢复的操作，注销后你将无法再使用本账号或找回你添加的任何内容或信息（即使你使用相同的手机号码再次注册并使用灰灰）！是否确定注销？")
                                        .setPositiveButton(getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener(){
                                            public void onClick(DialogInterface dialog, int which) {
                                                new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                                                        .setMessage("请在‘我的’->‘联系客服’界面提交注销账号原因和联系方式，客服会在1~3个工作日联系你进行处理！")
                                                        .setPositiveButton(getResources().getString(R.string.text_goon), new DialogInterface.OnClickListener(){
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                                                                // The key here is fromActivity with a lower-case f,
                                                                // not the FromActivity used by the email and
                                                                // password rows.
                                                                intent.putExtra("fromActivity", "联系客服");
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new AlertDialog.Builder(SettingActivity.this).setTitle(getResources().getString(R.string.dialog_tip))
                                .setMessage("感谢您的信赖")
                                .setPositiveButton(getResources().getString(R.string.text_confirm), null).show();
                    }
                }).show();
            }
        });
    }

    /**
     * Rebuilds the QQ and WeChat binding indicators from the current user info after a successful
     * bind. It touches the static views, so initview must have run. The mobile indicator is not
     * refreshed here.
     */
    public static void refreshPage(){
        if (cigarApplication.getUserInfo().getQqid() != null && !cigarApplication.getUserInfo().getQqid().equals("")){
            img_nobindqq.setVisibility(View.GONE);
            tv_bindqq.setVisibility(View.VISIBLE);
        }else {
            img_nobindqq.setVisibility(View.VISIBLE);
            tv_bindqq.setVisibility(View.GONE);
        }
        if (cigarApplication.getUserInfo().getWechatid() != null && !cigarApplication.getUserInfo().getWechatid().equals("")){
            img_nobindwx.setVisibility(View.GONE);
            tv_bindwx.setVisibility(View.VISIBLE);
        }else {
            img_nobindwx.setVisibility(View.VISIBLE);
            tv_bindwx.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for these codes go back to the Tencent SDK with a new BaseUiListener, not with
        // loginListener. Completion reported through it skips the doComplete override, but
        // onComplete still stores the credentials and sends the bind request.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        }
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, new BaseUiListener());
        }
    }

    /**
     * getString throws when any of the three keys is missing; the exception is swallowed and
     * nothing is set. The values reach mTencent only when all three are non-empty.
     */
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
        } catch(Exception e) {
        }
    }

    /*
     * @绑定第三方登录
     */
    public static void BindOthersRequest(String mobileString, String openidString, String bindType){

        // The request posts mobile, openid and bindType with the user token. The QQ path sends
        // bindType "2"; the WeChat path sends whatever bindType its intent carried.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("mobile", mobileString));
        params.add(new OkHttpUtils.Param("openid", openidString));
        params.add(new OkHttpUtils.Param("bindType", bindType));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/weChatOrQQBind", cigarApplication.getUserToken(), new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Dismissed on success and on failure. The QQ path shows the dialog before
                // calling; the onNewIntent path does not.
                LoadingDialog.LoadingDismiss();
                try{
                    Log.d("dsdsdsds", "---------绑定微信或QQ-----------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Code 0 parses "data" into a UserInfo, stores it and refreshes the
                    // indicators. 1002 and 1001 show fixed messages. -3 shows the server error and
                    // calls LogoutAndLogin. Any other code only dismisses the dialog.
                    if(code == 0){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_bindsuccess), Toast.LENGTH_LONG).show();
                        Gson gson = new Gson();
                        String myuserinfo = jsonObject.getString("data");
                        UserBean.UserInfo mUserinfo = gson.fromJson(myuserinfo, UserBean.UserInfo.class);
                        cigarApplication.setUserInfo(mUserinfo);
                        refreshPage();
                    }else if (code == 1002){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.text_bindfailed), Toast.LENGTH_LONG).show();
                    }else if (code == -3){
                        String jsonError = jsonObject.getString("error");
                        Toast.makeText(mContext, jsonError, Toast.LENGTH_LONG).show();
                        cigarApplication.LogoutAndLogin();
                    }else if (code == 1001){
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_usernotin), Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Exception e) {
                LoadingDialog.LoadingDismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Handles the QQ login result. A null or empty JSON response shows a failure dialog and stops.
     * Otherwise it stores openid, token and expiry, runs the doComplete hook and starts the bind
     * request.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Util.showResultDialog(SettingActivity.this, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(SettingActivity.this, "返回为空", "登录失败");
                return;
            }
            try {
                // A missing key throws at that assignment and skips the ones after it. The
                // exception is only printed, so the bind below still runs with whatever
                // openidString holds.
                openidString = ((JSONObject) response).getString("openid");
                access_token = ((JSONObject) response).getString("access_token");
                expires_in = ((JSONObject) response).getString("expires_in");
                CigarApplication.mTencent.setOpenId(openidString);
                CigarApplication.mTencent.setAccessToken(access_token, expires_in);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            doComplete((JSONObject)response);
            LoadingDialog.LoadingShow(SettingActivity.this);
            // "2" is the bindType this screen sends for a QQ binding.
            BindOthersRequest(cigarApplication.getUserInfo().getMobile(), openidString, "2");
        }
        /**
         * Empty hook that subclasses override; loginListener overrides it to log and call
         * initOpenidAndToken.
         */
        protected void doComplete(JSONObject values) {
        }
        @Override
        public void onError(UiError e) {
            // Errors and cancels only toast and close the Util dialog; no bind request is made.
            Util.toastMessage(SettingActivity.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }
        @Override
        public void onCancel() {
            Util.toastMessage(SettingActivity.this, "onCancel: ");
            Util.dismissDialog();
        }
    }

    /** * 清除本应用内部图片缓存(/data/data/<包名>/cache/image_manager_disk_cache) * */
    public boolean cleanCatchDisk() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // For package cigar.jjw.com.cigarvip this gives
            // "data/data/cigar.jjw.com.cigarvip/cache/image_manager_disk_cache".
            String diskpath = "data/data/"  + info.packageName + "/cache/image_manager_disk_cache";
            return deleteFolderFile(diskpath, true);
        } catch (Exception e) {e.printStackTrace(); return false;}
    }


    /**
     * Depth-first: each child is deleted (with deleteThisPath true) before its parent is checked,
     * so a directory can be removed once it is empty. It returns true unless an exception is
     * thrown; File.delete results are not checked, so true does not prove anything was removed. A
     * path that does not exist is not a directory, its delete simply fails, and true is returned.
     */
    private boolean deleteFolderFile(String filePath, boolean deleteThisPath) {

        try {
            File file = new File(filePath);
            if (file.isDirectory()) {// 如果下面还有文件
                File files[] = file.listFiles();
                for (File file1 : files) {
                    deleteFolderFile(file1.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {

                if (!file.isDirectory()) {// 如果是文件，删除

                    file.delete();

                } else {// 目录

                    // A directory is removed only when it is empty after its children were
                    // handled; one child that failed to delete keeps the whole chain of parents.
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();

                    }

                }

            }
            return true;

        } catch (Exception e) {

            e.printStackTrace();

            return false;

        }

    }

    /**
     * Deletes the app's external cache directory tree and then always shows the success toast.
     */
    public void clearCache() {
        deleteDirFile(getExternalCacheDir());
        Toast.makeText(this,"清除缓存成功！",Toast.LENGTH_SHORT).show();
    }

    /**
     * Same depth-first pattern as deleteFolderFile but without a try/catch, so an exception
     * reaches the caller. The directory passed in is itself deleted once empty.
     */
    public void deleteDirFile(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                deleteDirFile(new File(file.getPath()));
            }
        }
        if (!dir.isDirectory()) {
            dir.delete();
        } else {
            if (dir.listFiles().length == 0) {
                dir.delete();
            }
        }
    }

    /**
     * Clears the local login, then signs out of the SDKs. Rows with pkId > 0 are deleted from
     * userinfo, isLogin is set false, and a leftover /sdcard/temp.jpg is removed if it is a
     * regular file. It then logs out of JMessage and Tencent and hands over to loginAgain.
     */
    public void LogOut(View v){           //退出登录,跳到登陆界面
        SQLiteDatabase sql = cigarApplication.getDateBase();
        String deleteWhere = "pkId > ?";
        String[] array = new String[]{"0"};
        sql.delete("userinfo", deleteWhere, array);
        cigarApplication.setIsLogin(false);

        File out_file = new File("/sdcard/temp.jpg");
        if (out_file.exists() && out_file.isFile()) {
            out_file.delete();
        }
        JMessageClient.logout();
        CigarApplication.mTencent.logout(this);
        cigarApplication.loginAgain();
    }

    //Activity在运行时接收到NewIntent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below return this new intent; without it they would
        // read the intent that first started the activity.
        setIntent(intent);
        // Binding is triggered only when the new intent carries fromActivity "wxlogin". The
        // mobile, openId and bindType values are then read from that same intent.
        if (intent != null && getIntent().getStringExtra("fromActivity") != null && getIntent().getStringExtra("fromActivity").equals("wxlogin")){
            // This local shadows the static openidString, so the field keeps its QQ value.
            String openidString = getIntent().getStringExtra("openId");
            String mobile = getIntent().getStringExtra("mobile");
            String bindType = getIntent().getStringExtra("bindType");
            // No loading dialog is shown on this path, although BindOthersRequest dismisses one
            // when the request finishes.
            BindOthersRequest(mobile, openidString, bindType);
        }
    }
}
