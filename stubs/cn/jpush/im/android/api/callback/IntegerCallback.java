// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.callback.IntegerCallback): an IM call
// that answers a number, answered on the main thread.
package cn.jpush.im.android.api.callback;

public abstract class IntegerCallback {

    public abstract void gotResult(int responseCode, String responseMessage, Integer value);
}
