// Stand-in for the QQ open SDK (com.tencent.open.log.SLog): the SDK's log, written to android.util.Log.
package com.tencent.open.log;

import android.util.Log;

public class SLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
