// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the QQ profile of a session. While
// the session is valid, getUserInfo answers the stand-in account's profile (see Tencent):
//   nickname "雪茄客", gender "男",
//   figureurl_qq_1 "http://127.0.0.1:8090/qq/figure_40.png" (40 px),
//   figureurl_qq_2 "http://127.0.0.1:8090/qq/figure_100.png" (100 px)
// as a JSONObject; otherwise onError. The listener is answered on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final String NICKNAME = "雪茄客";
    private static final String GENDER = "男";
    private static final String FIGURE_URL_QQ_1 = "http://127.0.0.1:8090/qq/figure_40.png";
    private static final String FIGURE_URL_QQ_2 = "http://127.0.0.1:8090/qq/figure_100.png";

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
            profile.put("figureurl_qq_1", FIGURE_URL_QQ_1);
            profile.put("figureurl_qq_2", FIGURE_URL_QQ_2);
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
