package cigar.jjw.com.cigarvip.main.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一个监听器两次点击间隔不足 MIN_CLICK_DELAY_TIME 时忽略后一次。
 * The clock is SystemClock.elapsedRealtime().
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastFastClickTime = -MIN_CLICK_DELAY_TIME;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }

    /**
     * True when the previous accepted call was less than MIN_CLICK_DELAY_TIME ago; a call that
     * returns false becomes the new reference time.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastFastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastFastClickTime = now;
        return false;
    }
}
