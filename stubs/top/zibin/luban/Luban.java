// Stand-in for Luban (top.zibin.luban.Luban): compresses images (Uri, File or path elements) on a
// background thread. Each image is decoded with a power-of-two sample size so that its longer side
// is at most MAX_SIDE pixels and written as JPEG into the target directory; images larger than
// ignoreBy KB that pass the filter are compressed, the others are copied unchanged. Every result is
// reported to the listener on the main thread: onStart once, then onSuccess or onError per image.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses or copies each loaded image, one after another on a single background thread, and
 * reports the results in load order to the listener on the main thread.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private final List<Object> mSources = new ArrayList<>();
        private int mIgnoreSizeKb = 100;
        private String mTargetDir;
        private CompressionPredicate mPredicate;
        private OnCompressListener mListener;
        private int mCounter;

        Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public <T> Builder load(List<T> list) {
            mSources.addAll(list);
            return this;
        }

        public Builder ignoreBy(int size) {
            mIgnoreSizeKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<Object> sources = new ArrayList<>(mSources);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This stub posts onStart once per launch, before the first image, unlike
                    // Luban, which posts onStart for each image before that image's result. So an
                    // empty list yields only onStart here, where Luban reports onError.
                    post(main, null, null);
                    for (Object source : sources) {
                        try {
                            post(main, compress(source), null);
                        } catch (Exception e) {
                            post(main, null, e);
                        }
                    }
                }
            }, "Luban").start();
        }

        /** Posts onStart (both null), onSuccess(file) or onError(error) to the main thread. */
        private void post(Handler main, final File file, final Throwable error) {
            if (mListener == null) {
                return;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        mListener.onError(error);
                    } else if (file != null) {
                        mListener.onSuccess(file);
                    } else {
                        mListener.onStart();
                    }
                }
            });
        }

        private File compress(Object source) throws IOException {
            String path = pathOf(source);
            File dir = mTargetDir != null ? new File(mTargetDir) : new File(mContext.getCacheDir(), "luban");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long length = lengthOf(source);
            boolean wanted = mPredicate == null || mPredicate.apply(path);
            if (!wanted || (length >= 0 && length <= mIgnoreSizeKb * 1024L)) {
                int dot = path.lastIndexOf('.');
                String suffix = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "";
                File target = newFile(dir, suffix);
                copy(source, target);
                return target;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            File target = newFile(dir, ".jpg");
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        private File newFile(File dir, String suffix) {
            return new File(dir, System.currentTimeMillis() + "_" + (mCounter++) + suffix);
        }

        private String pathOf(Object source) {
            if (source instanceof File) {
                return ((File) source).getAbsolutePath();
            }
            if (source instanceof Uri) {
                Uri uri = (Uri) source;
                return uri.getPath() != null ? uri.getPath() : uri.toString();
            }
            return String.valueOf(source);
        }

        /** The size in bytes, or -1 when unknown (a content Uri). */
        private long lengthOf(Object source) {
            if (source instanceof Uri && !"file".equals(((Uri) source).getScheme())) {
                return -1;
            }
            return new File(pathOf(source)).length();
        }

        private InputStream open(Object source) throws IOException {
            if (source instanceof Uri) {
                InputStream in = mContext.getContentResolver().openInputStream((Uri) source);
                if (in == null) {
                    throw new IOException("cannot open " + source);
                }
                return in;
            }
            return new FileInputStream(pathOf(source));
        }

        private Bitmap decode(Object source, BitmapFactory.Options options) throws IOException {
            InputStream in = open(source);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }

        private void copy(Object source, File target) throws IOException {
            InputStream in = open(source);
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        }
    }
}
