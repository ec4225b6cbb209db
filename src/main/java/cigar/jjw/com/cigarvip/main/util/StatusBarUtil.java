/*
 * Static helpers that change an activity's window: draw the layout under a transparent status bar,
 * switch the status bar icons between dark and light, set the bar color, and toggle
 * fitsSystemWindows on the content root. Each checks the API level it needs and otherwise does
 * nothing, and only the dark theme call reports that.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：沉浸式、深色字体、颜色
 */
public class StatusBarUtil {

    /** Sets fitsSystemWindows on the content's root view, when the layout is already set. */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup winContent = activity.findViewById(android.R.id.content);
        // Before setContentView the content view has no child, so the call does nothing.
        if (winContent != null && winContent.getChildCount() > 0) {
            View rootView = winContent.getChildAt(0);
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /** Transparent status bar with the layout drawn beneath it. */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Clearing the translucent flag avoids the system's tinted bar, so the transparent
            // color set below shows.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the layout extend under the status bar. LAYOUT_STABLE keeps
            // the reported insets from changing when bars hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor has an effect only while the window draws its own bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Dark status bar icons when dark is true; false when the system cannot do it (below API 23). */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read, modify and write back, so other flags, such as the layout flags from
        // setTranslucentStatus, survive.
        int vis = decorView.getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the light-bar flag brings back light icons for a dark background.
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
        return true;
    }

    /**
     * Below API 21 the color is silently left unchanged.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
