package cigar.jjw.com.cigarvip.homepage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Local picture files for uploads: the app's "image" folder under its external files dir.
 */
public class UploadPicUtil {

    private static File imageDir(Context context) {
        File appDir = context.getExternalFilesDir("image");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        return appDir;
    }

    /**
     * Writes the bitmap as a JPEG named fileName into the image folder, replacing a file of the
     * same name, and returns that file. If writing fails the file may be missing or partial.
     */
    public static File saveBitmap(String fileName, Bitmap bitmap, Context context) {
        File file = new File(imageDir(context), fileName);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Copies what the uri points to into a new file named by the current time, and returns it.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        File file = new File(imageDir(context), System.currentTimeMillis() + ".JPEG");
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             FileOutputStream os = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes those of the files that exist.
     */
    public static void deleteLocal(List<File> files) {
        for (File file : files) {
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }
}
