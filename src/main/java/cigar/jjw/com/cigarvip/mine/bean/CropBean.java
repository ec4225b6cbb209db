package cigar.jjw.com.cigarvip.mine.bean;

import android.net.Uri;

/**
 * @className CropBean
 * @description 系统裁剪参数 (see mine.utils.AppUtils.startCrop)
 */

public class CropBean {
    /** The picture to crop. */
    public Uri dataUri;
    /** Where the cropped picture is written. */
    public Uri saveUri;
    public int outputX;
    public int outputY;
    /** Whether the crop result comes back in the result intent instead of saveUri. */
    public boolean isReturnData;
    public int aspectX = 1;
    public int aspectY = 1;

    /**
     * Sets the aspect ratio from the output size, reduced by their greatest common divisor
     * (e.g. 600 x 400 gives 3:2).
     */
    public void caculateAspect() {
        int a = outputX;
        int b = outputY;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        if (a > 0) {
            aspectX = outputX / a;
            aspectY = outputY / a;
        }
    }
}
