// Stand-in for Banner 1.4.x com.youth.banner.Transformer (not served by any registry): the page
// animations the app names, as AndroidX ViewPager transformers.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {

    /** Pages slide side by side, as a plain ViewPager does. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
