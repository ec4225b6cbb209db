/*
 * Static helpers for QQ and WeChat login and sharing. showResultDialog and dismissDialog share one
 * static dialog field, so at most one result dialog is open at a time. toastMessage posts its
 * toast to the UI thread, getbitmap downloads and decodes a picture on the calling thread, and
 * bmpToByteArray turns a bitmap into PNG bytes, optionally recycling it.
 */
package cigar.jjw.com.cigarvip.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * QQ / 微信 登录分享用到的小工具：结果提示框、Toast、下载图片、Bitmap 转字节数组。
 */
public class Util {

    private static final String TAG = "Util";
    /**
     * Kept across calls so the next dialog or dismissDialog can close it; it holds its context
     * until it is cleared.
     */
    private static Dialog mResultDialog;

    /**
     * 弹出结果提示框，同一时间只保留最后一个
     */
    public static void showResultDialog(Context context, String msg, String title) {
        // A null message shows nothing and leaves any open dialog as it is.
        if (msg == null) {
            return;
        }
        dismissDialog();
        // Literal backslash-n pairs in msg become real line breaks.
        mResultDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg.replace("\\n", "\n"))
                .setNegativeButton(context.getResources().getString(R.string.text_confirm), null)
                .create();
        mResultDialog.show();
    }

    public static void dismissDialog() {
        if (mResultDialog != null) {
            if (mResultDialog.isShowing()) {
                try {
                    // A failing dismiss is only logged, so the field is still cleared below.
                    mResultDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mResultDialog = null;
        }
    }

    /**
     * 可在任意线程调用，Toast 在主线程弹出
     */
    public static void toastMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载网络图片，失败返回 null。会阻塞，须在子线程调用。
     */
    public static Bitmap getbitmap(String imageUri) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imageUri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // decodeStream returns null for data that is not an image, so a download that succeeds
            // can also give null.
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, "getbitmap failed: " + imageUri, e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on both the success and the failure path, so the connection is always
                // released.
                conn.disconnect();
            }
        }
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bitmap is recycled only after compress has read it; a caller passing true must
            // not use bmp afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // toByteArray has already copied the bytes, so closing the stream afterwards leaves
            // the result unchanged.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
