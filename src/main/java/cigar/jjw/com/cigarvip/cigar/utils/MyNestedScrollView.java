/*
 * needScroll starts true, so the view acts as a plain NestedScrollView until it is switched off.
 */
package cigar.jjw.com.cigarvip.cigar.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 可关闭拦截滑动的 NestedScrollView：setNeedScroll(false) 后不拦截触摸事件，交给子控件处理
 */
public class MyNestedScrollView extends NestedScrollView {
    private boolean needScroll = true;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only interception is turned off: touches that no child takes still reach
        // NestedScrollView's own onTouchEvent, which is not overridden.
        if (!needScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
