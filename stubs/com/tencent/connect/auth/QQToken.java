// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): a QQ session, its open id, its
// access token and when the token expires.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expires is the token's lifetime in seconds from now. */
    public void setAccessToken(String accessToken, String expires) {
        this.accessToken = accessToken;
        this.expiresAtMillis = System.currentTimeMillis() + Long.parseLong(expires) * 1000L;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)
                && System.currentTimeMillis() < expiresAtMillis;
    }
}
