// Stand-in for JPush (cn.jpush.android.api.CustomMessage): a custom (in-app) push message as handed
// to JPushMessageReceiver, with its text and its extras (a JSON object as text).
package cn.jpush.android.api;

public class CustomMessage {

    public String message;
    public String extra;
}
