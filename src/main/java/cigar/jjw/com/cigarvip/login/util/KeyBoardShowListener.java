/*
 * Detects the soft keyboard by comparing, on every global layout pass of the activity's content
 * view, the window's visible frame with the root view's height. setKeyboardListener registers a
 * layout listener that keeps the last known state and calls back only when that state flips.
 */
package cigar.jjw.com.cigarvip.login.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：根布局可见区域比整体高度少出屏幕高度的 1/4 以上即视为键盘弹出，
 * 只在状态变化时回调。
 */
public class KeyBoardShowListener {

    private Activity activity;

    public KeyBoardShowListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call registers its own layout listener with its own state. The activity argument is the
     * one observed here.
     */
    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        final View rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with the keyboard hidden reports nothing and the
            // first callback is always an opening.
            private boolean wasOpened;
            private final Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                int heightDiff = screenHeight - (r.bottom - r.top);
                // Example: a root height of 1920 with a visible frame of 0 to 1000 gives a
                // difference of 920, which is above 480, so the keyboard counts as open.
                boolean isOpened = heightDiff > screenHeight / 4;
                if (isOpened == wasOpened) {
                    return;
                }
                wasOpened = isOpened;
                listener.onVisibilityChanged(isOpened);
            }
        });
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
