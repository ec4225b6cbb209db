// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): QQ sign-in and share without the QQ app.
// login signs in at once to one stand-in QQ account:
//   openid       OPEN_ID      = "5A1F0C3E9B7D4E26A8C1F0B3D5E7A9C2"
//   access_token ACCESS_TOKEN = "7E3B9D1F5A2C4E6B8D0F1A3C5E7B9D2F"
//   expires_in   EXPIRES_IN   = 7776000 (seconds, 90 days)
// (its profile is in com.tencent.connect.UserInfo) and answers the listener with those three
// values in a JSONObject; shareToQQ writes what it shares (the params) to the log under tag "QQShare"
// and completes with {"ret":0}. Listeners are answered on the main
// thread after the call returns. The session (open id, access token, expiry) is kept per instance:
// isSessionValid is true while both are set and the token has not expired; logout clears it.
// Neither login nor share opens another screen, so no activity result belongs to this SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String OPEN_ID = "5A1F0C3E9B7D4E26A8C1F0B3D5E7A9C2";
    private static final String ACCESS_TOKEN = "7E3B9D1F5A2C4E6B8D0F1A3C5E7B9D2F";
    private static final long EXPIRES_IN = 7776000L;

    private final QQToken qqToken = new QQToken();

    private Tencent() {
    }

    /** The stand-in account is the same for every app id. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", OPEN_ID);
            response.put("access_token", ACCESS_TOKEN);
            response.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        qqToken.setOpenId(OPEN_ID);
        qqToken.setAccessToken(ACCESS_TOKEN, String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, "0");
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    /** expires is the token's lifetime in seconds from now. */
    public void setAccessToken(String accessToken, String expires) {
        qqToken.setAccessToken(accessToken, expires);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        Log.i("QQShare", String.valueOf(params));
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /** No activity result belongs to the stand-in; returns false. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** No activity result belongs to the stand-in; returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** No activity result belongs to the stand-in; returns false. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
