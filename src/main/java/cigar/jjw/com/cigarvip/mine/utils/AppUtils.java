package cigar.jjw.com.cigarvip.mine.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import cigar.jjw.com.cigarvip.mine.bean.CropBean;

/**
 * 调用系统裁剪
 */

public class AppUtils {

    /**
     * Opens the system crop screen on bean.dataUri; the result comes back to the activity's
     * onActivityResult with requestCode, the picture in bean.saveUri (or in the result intent when
     * bean.isReturnData).
     */
    public static void startCrop(Activity activity, CropBean bean, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(bean.dataUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", bean.aspectX);
        intent.putExtra("aspectY", bean.aspectY);
        intent.putExtra("outputX", bean.outputX);
        intent.putExtra("outputY", bean.outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", bean.isReturnData);
        if (!bean.isReturnData) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, bean.saveUri);
        }
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }
}
