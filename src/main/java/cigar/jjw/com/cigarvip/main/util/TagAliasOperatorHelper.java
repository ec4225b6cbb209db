/*
 * Receives the results of the push SDK's tag, tag check, alias and mobile number operations. A
 * lazily created singleton takes them and writes each to the log at info level, and does nothing
 * else.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 接收极光推送标签、别名、手机号操作的结果（由 PushMessageReceiver 转交）
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * Created on the first getInstance and kept for the life of the process.
     */
    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    /**
     * synchronized keeps two threads from each creating an instance on the first call.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The message is logged through string concatenation, so its toString decides what
        // appears.
        Log.i(TAG, "tag operator result: " + jPushMessage);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "check tag operator result: " + jPushMessage);
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "alias operator result: " + jPushMessage);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "mobile number operator result: " + jPushMessage);
    }
}
