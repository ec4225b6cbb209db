/*
 * Reserves room for the system status bar. It does this either as a spacer exactly one bar high or
 * as a layout whose content starts below the bar. Every constructor runs init after the superclass
 * constructor, so the bar height and mode are fixed before the first measure pass.
 */
package cigar.jjw.com.cigarvip.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cigar.jjw.com.cigarvip.R;

/**
 * 状态栏高度占位布局：
 * type 为 0 时，自身高度等于状态栏高度；
 * type 为 1 时，顶部内边距设置为状态栏高度。
 */

public class StatusBarHeightView extends LinearLayout {

    private int type = 0;

    /**
     * 状态栏高度，API 19 以下为 0
     */
    private int statusBarHeight;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The identifier is 0 when the platform has no such dimension; statusBarHeight then keeps
        // its default of 0 even on API 19 and above.
        final int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarHeightId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
            }
        } else {
            statusBarHeight = 0;
        }


        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // When the attribute is missing, or attrs is null, type stays 0, which is the spacer
            // mode.
            type = typedArray.getInt(R.styleable.StatusBarHeightView_type, 0);
            typedArray.recycle();
        }

        if (type == 1) {
            // Only the top padding is replaced, and only once, at construction; left, right and
            // bottom keep what the layout set.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // Height ignores heightMeasureSpec and the children are not measured. Width follows
            // the parent spec, so EXACTLY 1080 gives 1080 while height stays the bar height.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            // Any type other than 0, including 1, measures as an ordinary LinearLayout with the
            // padding set in init.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }


}
