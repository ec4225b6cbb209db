// Stand-in for SmartRefreshLayout 1.0.x com.scwang.smartrefresh.layout.SmartRefreshLayout
// (not served by any registry): a layout around one content view (its first child). Pulling the
// content down while it is at its top starts a refresh (OnRefreshListener.onRefresh), pulling it
// up while it is at its bottom starts a load (OnLoadmoreListener.onLoadmore); the content stays
// shifted until finishRefresh()/finishLoadmore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    /** Share of the finger's travel that the content follows. */
    private static final float DRAG_RATE = 0.5f;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private int mState = IDLE;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = DensityUtil.dp2px(60);
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (mState == REFRESHING) {
            settle();
        }
    }

    @Override
    public void finishLoadmore() {
        if (mState == LOADING) {
            settle();
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return content != null && (mEnableRefresh || mEnableLoadmore);
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (startPull(dy)) {
                    if (mState == PULLING_DOWN) {
                        // Only the content moves, leaving a blank gap above it (below it when
                        // pulling up), where the library draws its header or footer view.
                        content.setTranslationY(Math.max(0f, dy) * DRAG_RATE);
                    } else {
                        content.setTranslationY(Math.min(0f, dy) * DRAG_RATE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    /** Decides whether a move of dy starts (or continues) a pull; true while pulling. */
    private boolean startPull(float dy) {
        if (mState == PULLING_DOWN || mState == PULLING_UP) {
            return true;
        }
        View content = content();
        if (mState != IDLE || content == null) {
            return false;
        }
        if (dy > mTouchSlop && mEnableRefresh && !canScroll(content, -1)) {
            mState = PULLING_DOWN;
            mDownY += mTouchSlop;
            return true;
        }
        // A load starts only after a pull past the bottom. By default the 1.0.x library also
        // starts one by itself when the list is scrolled to its end.
        if (dy < -mTouchSlop && mEnableLoadmore && !canScroll(content, 1)) {
            mState = PULLING_UP;
            mDownY -= mTouchSlop;
            return true;
        }
        return false;
    }

    /** Whether the view or a shown view inside it can still scroll in the direction (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void release() {
        View content = content();
        if (content == null) {
            return;
        }
        float offset = content.getTranslationY();
        if (mState == PULLING_DOWN && offset >= mTriggerDistance) {
            mState = REFRESHING;
            content.animate().translationY(mTriggerDistance).setDuration(200).start();
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            } else {
                finishRefresh();
            }
        } else if (mState == PULLING_UP && -offset >= mTriggerDistance) {
            mState = LOADING;
            content.animate().translationY(-mTriggerDistance).setDuration(200).start();
            if (mLoadmoreListener != null) {
                mLoadmoreListener.onLoadmore(this);
            } else {
                finishLoadmore();
            }
        } else if (mState == PULLING_DOWN || mState == PULLING_UP) {
            settle();
        }
    }

    private void settle() {
        mState = IDLE;
        View content = content();
        if (content != null) {
            content.animate().translationY(0f).setDuration(200).start();
        }
    }
}
