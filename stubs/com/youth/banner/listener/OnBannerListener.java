// Stand-in for Banner 1.4.x com.youth.banner.listener.OnBannerListener (not served by any registry).
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A tap on a banner page; position is the 0-based index into the images given to the banner. */
    void OnBannerClick(int position);
}
