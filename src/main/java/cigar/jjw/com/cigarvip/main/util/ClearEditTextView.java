/*
 * An EditText whose right compound drawable turns into a clear button. A text watcher and the
 * focus callback both decide visibility: the icon shows only while the field has focus and text.
 * setClearIconVisible swaps the clear icon in and out of the right slot and remembers the previous
 * drawable so it can be put back. onTouchEvent treats a finger lift inside that slot as a clear.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 带清除按钮的输入框：有焦点且有文字时右侧显示清除图标，点它清空文字；
 * 没有文字时右侧恢复原来的图标（如搜索图标）。
 */
public class ClearEditTextView extends AppCompatEditText {

    private Drawable mClearDrawable;
    /** The right drawable the caller set, shown while the clear icon is hidden. */
    private Drawable mOtherRight;

    public ClearEditTextView(Context context) {
        super(context);
        init();
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the drawable's own
        // bounds, so the bounds are fixed here at 40 by 40 pixels.
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable.setBounds(0, 0, 40, 40);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set by the super constructor from XML arrives before this watcher exists,
                // so the icon for that text appears only once focus is gained.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && getText() != null && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = drawables[2];
        // The identity checks make repeated calls harmless: the right slot is saved only when the
        // clear icon is not already in place, so mOtherRight is never overwritten with the clear
        // icon itself.
        if (visible && right != mClearDrawable) {
            mOtherRight = right;
            setCompoundDrawables(drawables[0], drawables[1], mClearDrawable, drawables[3]);
        } else if (!visible && right == mClearDrawable) {
            setCompoundDrawables(drawables[0], drawables[1], mOtherRight, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable) {
            // The horizontal band runs from the start of the right drawable to the inner edge of
            // the right padding. Example: a width of 600 and a right padding of 20, with a total
            // right padding of 60, accept x from 540 to 580.
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                // Clearing fires onTextChanged with length 0, which hides the icon again.
                // Returning true keeps this tap from moving the cursor.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
