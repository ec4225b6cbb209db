/*
 * Builds the full-screen viewer on demand. with() and the two setters collect an activity, a
 * loader and the optional dot and spinner providers; show() then makes a new full-screen dialog
 * holding a ViewPager of the pictures. Each page asks the loader for its picture and stops its own
 * spinner in the loader's callback. The helper keeps at most one dialog reference: show() closes
 * the earlier dialog first, and destory() dismisses it and drops the reference.
 */
package cigar.jjw.com.cigarvip.homepage.imagewatcher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen picture viewer: shows the pictures of a list on black, one per page, starting at
 * the one that was tapped. A tap on a picture or Back closes it.
 */
public class ImageWatcherHelper {
    private final Activity activity;
    private final GlideSimpleLoader loader;
    /**
     * Both providers are optional. Set them before show(), since show() reads indexProvider while
     * building the dialog and each page reads loadingUIProvider when it is created.
     */
    private CustomDotIndexProvider indexProvider;
    private CustomLoadingUIProvider loadingUIProvider;
    private Dialog dialog;

    private ImageWatcherHelper(Activity activity, GlideSimpleLoader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, GlideSimpleLoader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public ImageWatcherHelper setIndexProvider(CustomDotIndexProvider indexProvider) {
        this.indexProvider = indexProvider;
        return this;
    }

    public ImageWatcherHelper setLoadingUIProvider(CustomLoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
        return this;
    }

    /**
     * @param clicked        the tapped picture
     * @param imageGroupList the list's picture views keyed by their position in urlList
     * @param urlList        every picture of the list
     */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        if (urlList == null || urlList.isEmpty() || activity.isFinishing()) {
            return;
        }
        // Copies the list, so later changes to the caller's list affect neither the pager nor the
        // dot count.
        final List<Uri> urls = new ArrayList<>(urlList);
        // Looks for the tapped view among the list's views by identity and uses its key as the
        // start page; if it is not there, the viewer opens at the first picture. For example, keys
        // 0, 1 and 2 with the tapped view under key 2 give start 2.
        int index = imageGroupList.indexOfValue(clicked);
        int start = index >= 0 ? imageGroupList.keyAt(index) : 0;
        // Clamps start into range: a key of 5 with three URLs opens the last picture, index 2.
        start = Math.max(0, Math.min(start, urls.size() - 1));

        // Closes any viewer still open before a new one is built.
        destory();
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PicturePagerAdapter(urls));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (indexProvider != null) {
            final View indexView = indexProvider.initialView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (24 * activity.getResources().getDisplayMetrics().density);
            root.addView(indexView, params);
            // Paints the start page at once. When start is 0 the pager reports no page change, so
            // without this call the row would stay empty.
            indexProvider.onPageChanged(indexView, start, urls.size());
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indexProvider.onPageChanged(indexView, position, urls.size());
                }
            });
        }
        pager.setCurrentItem(start, false);
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Closes the viewer if it is open.
     */
    public void destory() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * The ViewPager builds and removes pages as the user swipes. Each page object is the
     * FrameLayout itself, which is why isViewFromObject compares by identity.
     */
    private class PicturePagerAdapter extends PagerAdapter {
        private final List<Uri> urls;

        PicturePagerAdapter(List<Uri> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the outer helper's destory(), so a tap dismisses the dialog and clears
                    // its reference.
                    destory();
                }
            });
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final View loadingView;
            if (loadingUIProvider != null) {
                loadingView = loadingUIProvider.initialView(container.getContext());
                page.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                loadingUIProvider.start(loadingView);
            } else {
                loadingView = null;
            }
            container.addView(page);
            // Each page starts its own load when the pager creates it; the callback hides only
            // this page's spinner, which it holds as a final local.
            loader.load(imageView, urls.get(position), new Runnable() {
                @Override
                public void run() {
                    // The spinner is null when no loading provider was set, and then there is
                    // nothing to stop.
                    if (loadingView != null) {
                        loadingUIProvider.stop(loadingView);
                    }
                }
            });
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
