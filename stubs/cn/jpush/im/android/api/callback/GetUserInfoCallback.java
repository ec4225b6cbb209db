// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.callback.GetUserInfoCallback): the
// result of JMessageClient.getUserInfo, answered on the main thread; 898002 means no such user.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.UserInfo;

public abstract class GetUserInfoCallback {

    public abstract void gotResult(int responseCode, String responseMessage, UserInfo info);
}
