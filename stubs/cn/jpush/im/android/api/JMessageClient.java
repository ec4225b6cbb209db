// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.JMessageClient): the IM entry point.
// Every call goes to the in-process IM service in model.ImService (accounts with passwords, the
// signed-in account, every account's single conversations with their text messages and unread
// counts, the no-disturb setting, avatars and event receivers); see there for what it keeps,
// threads and result codes (898002: no such user, 801003: login to a name no account has).
package cn.jpush.im.android.api;

import java.io.File;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImService;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {

    public static void register(String userName, String password, BasicCallback callback) {
        ImService.register(userName, password, callback);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        ImService.login(userName, password, callback);
    }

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

    public static List<Conversation> getConversationList() {
        return ImService.getConversationList();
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
