// Stand-in for Banner 1.4.x com.youth.banner.loader.ImageLoader (not served by any registry):
// the app subclasses it to load each banner page's picture.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Loads the picture at path (what the app passed to Banner.setImages) into imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
