// Stand-in for JPush (cn.jpush.android.api.CmdMessage): the result of a push-service command as
// handed to JPushMessageReceiver.onCommandResult. The app only passes it through.
package cn.jpush.android.api;

public class CmdMessage {
}
