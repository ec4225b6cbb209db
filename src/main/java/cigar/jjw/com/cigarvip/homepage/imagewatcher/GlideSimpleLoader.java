/*
 * Fetches one picture into an ImageView through Glide and calls back once the request ends,
 * whether it succeeded or failed, so the viewer can hide its spinner.
 */
package cigar.jjw.com.cigarvip.homepage.imagewatcher;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads one picture of the viewer with Glide and reports when it has arrived or failed.
 */
public class GlideSimpleLoader {

    public void load(ImageView target, Uri uri, final Runnable onFinished) {
        Glide.with(target.getContext()).load(uri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Runs on failure too, so a broken address also ends the spinner.
                        onFinished.run();
                        // Returning false lets Glide go on with its usual handling: the target
                        // gets the error state on failure and the picture on success.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onFinished.run();
                        return false;
                    }
                })
                .into(target);
    }
}
