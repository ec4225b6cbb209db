// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.JMessageClient): the IM entry point.
// Every call goes to the in-process IM service in model.ImService (accounts, the signed-in account,
// single conversations with text messages and unread counts, the no-disturb setting, avatars and
// event receivers); see there for threads and result codes (898002: no such user).
package cn.jpush.im.android.api;

import java.io.File;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImService;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    /** The signed-in account, or null. */
    public static UserInfo getMyInfo() {
        return ImService.getMyInfo();
    }

    public static void logout() {
        ImService.logout();
    }

    public static int getAllUnReadMsgCount() {
        return ImService.getAllUnReadMsgCount();
    }

    public static Conversation getSingleConversation(String userName) {
        return ImService.getSingleConversation(userName);
    }

    /** Accounts are those of this app, so appKey is not used. */
    public static void getUserInfo(String userName, String appKey, GetUserInfoCallback callback) {
        ImService.getUserInfo(userName, callback);
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        ImService.sendMessage(message);
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        ImService.updateMyInfo(field, info, callback);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        ImService.updateUserAvatar(avatar, callback);
    }

    public static void getNoDisturbGlobal(IntegerCallback callback) {
        ImService.getNoDisturbGlobal(callback);
    }

    public static void setNoDisturbGlobal(int noDisturb, BasicCallback callback) {
        ImService.setNoDisturbGlobal(noDisturb, callback);
    }

    /** receiver gets every MessageEvent at its public void onEvent(MessageEvent). */
    public static void registerEventReceiver(Object receiver) {
        ImService.registerEventReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImService.unRegisterEventReceiver(receiver);
    }
}
