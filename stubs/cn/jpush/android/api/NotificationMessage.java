// Stand-in for JPush (cn.jpush.android.api.NotificationMessage): a notification push as handed to
// JPushMessageReceiver, with its title, its text and its extras (a JSON object as text).
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
