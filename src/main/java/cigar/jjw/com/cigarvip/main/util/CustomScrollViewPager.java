/*
 * A ViewPager whose finger paging can be switched off. With isScrollable false, it neither
 * intercepts touches nor handles them, so children still get their touches and swipes do not
 * change pages. Page changes from code are not overridden and still work.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以禁止左右滑动的 ViewPager
 */
public class CustomScrollViewPager extends ViewPager {

    private boolean isScrollable = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.isScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Declining to intercept leaves horizontal drags to the child views.
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }
}
