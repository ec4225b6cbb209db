// Stand-in for JPush (cn.jpush.android.api.JPushMessage): the result of a tag, alias or
// mobile-number operation as handed to JPushMessageReceiver. The app only passes it through.
package cn.jpush.android.api;

public class JPushMessage {
}
