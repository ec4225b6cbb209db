package cigar.jjw.com.cigarvip.picker.utils;

import android.content.Context;

public class ConvertUtils {

    /**
     * dp to pixels on this screen, rounded: 3 dp on a 3x screen gives 9.
     */
    public static int toPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
