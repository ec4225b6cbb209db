/*
 * Saves an image from a URL into a named folder under the shared Pictures directory, off the main
 * thread. A background thread fetches the file through Glide's cache, copies it into the folder
 * under a millisecond-stamped name and asks the media scanner to index it. It then posts a success
 * or failure toast back to the main looper. Any exception along the way ends up as the failure
 * toast.
 */
package cigar.jjw.com.cigarvip.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 保存网络图片到手机相册
 */
public class DownLoadImage {

    public DownLoadImage() {
    }

    /**
     * 后台线程下载图片，保存到 Pictures/saveName 目录下，并通知相册刷新
     *
     * @param context  上下文
     * @param url      图片地址
     * @param saveName 保存的目录名
     */
    public void downLoadPhoto(final Context context, final String url, final String saveName) {
        // The application context is the only context the thread and the posted toast keep, so the
        // caller's context is not held.
        final Context appContext = context.getApplicationContext();
        // Toasts must be shown from a looper thread, so the result is handed to the main looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // submit().get() blocks until Glide has the image as a file in its cache,
                    // which is why this runs on a separate thread.
                    File cacheFile = Glide.with(appContext).asFile().load(url).submit().get();
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saveName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File saveFile = new File(dir, System.currentTimeMillis() + ".jpg");
                    // The nested try/finally blocks close both streams even when opening the
                    // output or copying throws, and the exception still reaches the outer catch.
                    InputStream in = new FileInputStream(cacheFile);
                    try {
                        OutputStream out = new FileOutputStream(saveFile);
                        try {
                            byte[] buffer = new byte[8192];
                            int length;
                            // Copies in 8 KB chunks until read returns -1 at end of file.
                            while ((length = in.read(buffer)) != -1) {
                                out.write(buffer, 0, length);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    //通知相册刷新
                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                    // This is reached only after the copy and the scan broadcast. A failure in the
                    // download, the directory, the file or the copy leaves it false.
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean result = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is chosen from two string resources by the outcome captured
                        // just above.
                        Toast.makeText(appContext, result ? R.string.text_savepicsuccess : R.string.text_savepicfailed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
