package cigar.jjw.com.cigarvip.homepage.util;

import android.content.Context;

/**
 * Converts between dp, px and sp with the screen's density.
 */
public class DensityUtils {

    /**
     * dp to px, rounded to the nearest pixel. On a 3x screen 22dp gives 66px.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * px to sp, rounded, using the font scale as well as the density. 42px on a 3x screen with
     * normal font scale gives 14sp.
     */
    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
