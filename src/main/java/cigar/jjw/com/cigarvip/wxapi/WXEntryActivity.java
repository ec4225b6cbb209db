/*
 * Receives the results of WeChat requests that the app started, either sign-in authorization or
 * sharing. An authorization result starts a chain of two GET requests to WX_API_URL: the code is
 * exchanged for a token and openid, and the user profile is fetched. Depending on FromType, the
 * openid then goes to SettingActivity for binding or to LoginActivity for login. Network or parse
 * failures show the auth-failed toast, and the page finishes in every branch. Share results are
 * rebroadcast unchanged inside a WXShare.Response.
 */
package cigar.jjw.com.cigarvip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.login.LoginActivity;
import cigar.jjw.com.cigarvip.main.util.WXShare;
import cigar.jjw.com.cigarvip.mine.activity.SettingActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调页：授权结果换取 openid 和用户信息后，按 FromType 去登录（"Login"）或绑定（"Bind"）；
 * 分享结果以广播 WXShare.ACTION_SHARE_RESPONSE 转给 WXShare。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /**
     * 发起授权的地方："Login"（登录页）或 "Bind"（设置页绑定微信）
     */
    public static String FromType = "";
    /**
     * 微信接口地址，由 CigarApplication 启动时从字符串资源 wx_api_url 读取。
     */
    public static String WX_API_URL;

    /**
     * Created in onCreate and reused in onNewIntent when the page receives another result.
     */
    private IWXAPI api;
    /**
     * Both requests in the authorization chain go through this one client.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXShare.APP_ID, false);
        // handleIntent decodes the SDK result in the intent and calls back onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        // Only authorization results are handled here; every other response type is treated as a
        // share result.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Returns without finishing, so the page stays open until getUserInfo or fail
                // closes it.
                getAccessToken(((SendAuth.Resp) resp).code);
                return;
            }
            // Any non-OK code, such as cancel or denial, shows the failure toast, and the page
            // closes below.
            Toast.makeText(this, getResources().getString(R.string.login_wxauthfailed), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(WXShare.ACTION_SHARE_RESPONSE);
            intent.putExtra(WXShare.EXTRA_RESULT, new WXShare.Response(resp));
            // The share flow receives the response through this broadcast.
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * 用授权码换 access_token 和 openid
     */
    private void getAccessToken(String code) {
        // Values are joined into the query string as they are, without URL encoding.
        String url = WX_API_URL + "sns/oauth2/access_token?appid=" + WXShare.APP_ID
                + "&secret=" + WXShare.SECRET + "&code=" + code + "&grant_type=authorization_code";
        get(url, new JsonCallback() {
            @Override
            public void onJson(JSONObject json) throws JSONException {
                // If the reply lacks access_token or openid, for example an error reply, getString
                // throws and get() turns that into fail().
                getUserInfo(json.getString("access_token"), json.getString("openid"));
            }
        });
    }

    /**
     * 取微信昵称、头像和性别
     */
    private void getUserInfo(String accessToken, final String openId) {
        String url = WX_API_URL + "sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        get(url, new JsonCallback() {
            @Override
            public void onJson(JSONObject json) throws JSONException {
                String nickName = json.getString("nickname");
                String headimgurl = json.getString("headimgurl");
                // Sex is optional and defaults to 0, so a reply without it yields "0".
                String sex = String.valueOf(json.optInt("sex", 0));
                // Only the exact value "Bind" takes the binding path. Any other value, including
                // the empty default, goes to login.
                if ("Bind".equals(FromType)) {
                    CigarApplication cigarApplication = (CigarApplication) getApplication();
                    Intent intent = new Intent(WXEntryActivity.this, SettingActivity.class);
                    intent.putExtra("fromActivity", "wxlogin");
                    intent.putExtra("openId", openId);
                    // The binding path reads the mobile number from the signed-in user kept by
                    // CigarApplication.
                    intent.putExtra("mobile", cigarApplication.getUserInfo().getMobile());
                    intent.putExtra("bindType", "1");
                    startActivity(intent);
                } else {
                    LoginActivity.WXLoginRequest(openId, headimgurl, nickName, sex);
                }
                finish();
            }
        });
    }

    /**
     * GET 请求，结果 JSON 在主线程交给 callback；网络或解析失败提示授权失败并关闭本页。
     */
    private void get(String url, final JsonCallback callback) {
        // enqueue runs the call on OkHttp's threads, so both outcomes hand UI work to the main
        // thread through runOnUiThread or fail.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed", e);
                fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread. The HTTP status is not checked, so an
                // error body is parsed like any other.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A JSONException from parsing the body or from the callback's field
                            // reads lands in the same failure path.
                            callback.onJson(new JSONObject(body));
                        } catch (JSONException e) {
                            Log.e(TAG, "bad reply: " + body, e);
                            fail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Switches to the UI thread itself, so it can be called from the OkHttp failure callback.
     */
    private void fail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.login_wxauthfailed), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private interface JsonCallback {
        /**
         * Can throw JSONException so that callbacks can read fields directly and leave missing
         * fields to get()'s error handling.
         */
        void onJson(JSONObject json) throws JSONException;
    }
}
