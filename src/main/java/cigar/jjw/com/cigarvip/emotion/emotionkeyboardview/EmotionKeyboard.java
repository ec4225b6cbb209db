package cigar.jjw.com.cigarvip.emotion.emotionkeyboardview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches between the soft keyboard and an emoji panel under an EditText. While they swap, the
 * screen's content view is held at its height, so the screen does not jump as the keyboard goes
 * away and the panel comes in; unlockContentHeightDelayed lets it go again.
 */
public class EmotionKeyboard {

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private EditText mEditText;

    /**
     * The content view's own height while it is held, and whether it is held.
     */
    private int mSavedHeight;
    private boolean mHeightLocked;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard keyboard = new EmotionKeyboard();
        keyboard.mActivity = activity;
        keyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return keyboard;
    }

    /**
     * The panel shown in place of the keyboard; it starts hidden.
     */
    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        mEmotionLayout.setVisibility(View.GONE);
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        return this;
    }

    /**
     * A tap on the button shows the panel in place of the keyboard, or the keyboard in place of
     * the panel.
     */
    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockContentHeight();
                if (mEmotionLayout.getVisibility() == View.VISIBLE) {
                    hideEmotionLayout(true);
                } else {
                    showEmotionLayout();
                }
                unlockContentHeightDelayed();
            }
        });
        return this;
    }

    /**
     * Back closes the panel if it is open; returns whether it did.
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    private void showEmotionLayout() {
        hideSoftInput();
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel, and with showSoftInput brings the keyboard up for the bound EditText (or,
     * with none bound, for the view that has focus).
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionLayout != null && mEmotionLayout.getVisibility() == View.VISIBLE) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            final View target = mEditText != null ? mEditText : mActivity.getCurrentFocus();
            if (target != null) {
                target.requestFocus();
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        mInputManager.showSoftInput(target, 0);
                    }
                });
            }
        }
    }

    private void hideSoftInput() {
        View target = mEditText != null ? mEditText : mActivity.getCurrentFocus();
        if (target != null) {
            mInputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * The first view of the activity's content frame, or null before setContentView.
     */
    private View contentView() {
        ViewGroup frame = mActivity.findViewById(android.R.id.content);
        if (frame == null || frame.getChildCount() == 0) {
            return null;
        }
        return frame.getChildAt(0);
    }

    private void lockContentHeight() {
        View content = contentView();
        if (content == null || mHeightLocked || content.getHeight() <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        mSavedHeight = params.height;
        params.height = content.getHeight();
        content.setLayoutParams(params);
        mHeightLocked = true;
    }

    /**
     * After 200 ms gives the content view its own height back, if it is held.
     */
    public void unlockContentHeightDelayed() {
        final View content = contentView();
        if (content == null) {
            return;
        }
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHeightLocked) {
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    params.height = mSavedHeight;
                    content.setLayoutParams(params);
                    mHeightLocked = false;
                }
            }
        }, 200L);
    }
}
