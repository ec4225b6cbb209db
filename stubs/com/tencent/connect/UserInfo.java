// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the QQ profile of a session. While
// the session is valid, getUserInfo answers the stand-in account's profile (see Tencent):
//   nickname "雪茄客", gender "男",
//   figureurl_qq_1 and figureurl_qq_2, pictures that the app's server (its server setting,
//   OkHttpUtils.ALL_REQUEST_URL) serves under files/
// as a JSONObject; otherwise onError. The listener is answered on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final String NICKNAME = "雪茄客";
    private static final String GENDER = "男";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token.isSessionValid();
        final JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("nickname", NICKNAME);
            profile.put("gender", GENDER);
            profile.put("figureurl_qq_1", OkHttpUtils.ALL_REQUEST_URL + "files/qq_figure_40.png");
            profile.put("figureurl_qq_2", OkHttpUtils.ALL_REQUEST_URL + "files/qq_figure_100.png");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(profile);
                } else {
                    listener.onError(new UiError("QQ 登录已失效"));
                }
            }
        });
    }
}
