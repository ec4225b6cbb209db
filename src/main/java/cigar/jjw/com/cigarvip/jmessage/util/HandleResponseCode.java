package cigar.jjw.com.cigarvip.jmessage.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;

/**
 * 聊天接口错误码提示
 */

public class HandleResponseCode {

    /**
     * Shows what a failed IM call's response code means (898002 no such user, 871300 not signed
     * in to chat; any other code with its number), in the middle of the screen when isCenter.
     */
    public static void onHandle(Context context, int status, boolean isCenter) {
        String msg;
        switch (status) {
            case 898002:
                msg = context.getString(R.string.jm_usernotexist);
                break;
            case 871300:
                msg = context.getString(R.string.jm_notlogin);
                break;
            default:
                msg = context.getString(R.string.jm_requestfailed, status);
                break;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
