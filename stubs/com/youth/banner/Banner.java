// Stand-in for Banner 1.4.x com.youth.banner.Banner (not served by any registry): a ViewPager of
// pictures loaded through the app's ImageLoader, with a bottom bar holding the page title
// (style 5) and a dot per page, automatic paging every delay, and taps reported to
// OnBannerListener with the 0-based page index.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /** Style: dots only. */
    private static final int CIRCLE_INDICATOR = 1;
    /** Style: title and dots in the bottom bar. */
    private static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;
    /** Indicator gravity: centred. */
    private static final int CENTER = 6;

    private final ViewPager mViewPager;
    private final LinearLayout mBottomBar;
    private final TextView mTitleView;
    private final LinearLayout mIndicator;
    private final List<ImageView> mPages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mBannerStyle = CIRCLE_INDICATOR;
    private int mIndicatorGravity = CENTER;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private int mDelayTime = 2000;
    private boolean mAutoPlay = true;
    private OnBannerListener mListener;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 1) {
                // From the last page this scrolls back across every page to page 0. The library
                // pads its pager with copies of the end pages, so auto play keeps moving forward
                // in a seamless loop.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size(), true);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        mBottomBar.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.BOTTOM;
        addView(mBottomBar, barParams);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mBottomBar.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.addView(mIndicator, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /** The pictures, one page each, in order; each element is handed to the ImageLoader. */
    public Banner setImages(List<?> imageUrls) {
        mImages = imageUrls;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            mViewPager.setPageTransformer(true, transformer.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(transformer.getName(), e);
        }
        return this;
    }

    /** One title per picture, shown in the bottom bar in style 5. */
    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        mIndicatorGravity = type;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /** Builds the pages from the images given so far, shows the first and starts auto play. */
    public Banner start() {
        mHandler.removeCallbacks(mPlayTask);
        mPages.clear();
        for (int i = 0; i < mImages.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(i), imageView);
            }
            mPages.add(imageView);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Every style but 5 gets dots only here, though the library shows a page number or a title
        // bar for some of its other styles. At 902, any gravity other than CENTER pushes the dots
        // to the end, where the library would put LEFT at the start.
        boolean showTitle = mBannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
        mTitleView.setVisibility(showTitle ? VISIBLE : GONE);
        mBottomBar.setBackgroundColor(showTitle ? 0x44000000 : Color.TRANSPARENT);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL
                | (mIndicatorGravity == CENTER && !showTitle ? Gravity.CENTER_HORIZONTAL : Gravity.END));
        mIndicator.removeAllViews();
        int dot = dp(6);
        for (int i = 0; i < mPages.size(); i++) {
            View dotView = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
            params.leftMargin = dot / 2;
            params.rightMargin = dot / 2;
            mIndicator.addView(dotView, params);
        }
        mBottomBar.setVisibility(mPages.isEmpty() ? GONE : VISIBLE);
        if (!mPages.isEmpty()) {
            mViewPager.setCurrentItem(0, false);
            showPage(0);
        }
        startAutoPlay();
        return this;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void showPage(int position) {
        mTitleView.setText(mTitles != null && position < mTitles.size() ? mTitles.get(position) : "");
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            mIndicator.getChildAt(i).setBackground(circle);
        }
    }

    private void startAutoPlay() {
        mHandler.removeCallbacks(mPlayTask);
        if (mAutoPlay && mPages.size() > 1) {
            mHandler.postDelayed(mPlayTask, mDelayTime);
        }
    }

    /** Auto play pauses while a finger is on the banner. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }
}
