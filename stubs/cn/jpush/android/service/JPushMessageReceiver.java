// Stand-in for JPush (cn.jpush.android.service.JPushMessageReceiver): the receiver the app extends
// to get pushes. Here a push is delivered by a broadcast with action ACTION_RECEIVE_MESSAGE
// ("cn.jpush.android.intent.RECEIVE_MESSAGE", as the manifest registers the app's subclass) whose
// extras say what arrived:
//   "type"    "message"                -> onMessage(CustomMessage: message = "message", extra = "extras")
//             "notification_arrived"   -> onNotifyMessageArrived(NotificationMessage)
//             "notification_opened"    -> onNotifyMessageOpened(NotificationMessage)
//             "notification_dismissed" -> onNotifyMessageDismiss(NotificationMessage)
//             "multi_action"           -> onMultiActionClicked(the broadcast intent itself)
//   NotificationMessage: notificationTitle = "title", notificationContent = "content",
//   notificationExtras = "extras" (a JSON object as text, e.g. {"msgType":"gameDetail","pkId":"7"}).
// While JPushInterface says the push service is stopped, broadcasts are ignored. The other
// callbacks come from push-service operations the app never starts; they do nothing here.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    private static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) || JPushInterface.isPushStopped(context)) {
            return;
        }
        String type = intent.getStringExtra("type");
        if ("message".equals(type)) {
            CustomMessage customMessage = new CustomMessage();
            customMessage.message = intent.getStringExtra("message");
            customMessage.extra = intent.getStringExtra("extras");
            onMessage(context, customMessage);
        } else if ("notification_arrived".equals(type)) {
            onNotifyMessageArrived(context, notificationOf(intent));
        } else if ("notification_opened".equals(type)) {
            onNotifyMessageOpened(context, notificationOf(intent));
        } else if ("notification_dismissed".equals(type)) {
            onNotifyMessageDismiss(context, notificationOf(intent));
        } else if ("multi_action".equals(type)) {
            onMultiActionClicked(context, intent);
        }
    }

    private static NotificationMessage notificationOf(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra("title");
        message.notificationContent = intent.getStringExtra("content");
        message.notificationExtras = intent.getStringExtra("extras");
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
