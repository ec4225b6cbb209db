// Stand-in for JPush (cn.jpush.android.api.JPushInterface): keeps whether the push service is
// stopped. While it is stopped, JPushMessageReceiver delivers no pushes.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static volatile boolean pushStopped;

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }
}
