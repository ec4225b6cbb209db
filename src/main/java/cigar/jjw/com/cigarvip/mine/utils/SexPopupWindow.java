/*
 * Bottom popup with two choice buttons and a cancel button, filling the screen width; the caller
 * supplies the two choice listeners. Building it dims the owning activity's window to alpha 0.5
 * straight away, before any show call. Every dismissal runs the dismiss listener, which restores
 * alpha 1.0, and the cancel and tap-outside paths also reset it themselves.
 */
package cigar.jjw.com.cigarvip.mine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

/**
 * 选择性别的弹出窗口
 */

public class SexPopupWindow extends PopupWindow {
    private static final String TAG = "SexPopupWindow";
    private Context mContext;
    private View mView;
    private View.OnClickListener mManListener,mWomanListener;
    private Activity mActivity;

    /**
     * The listeners must be stored before Init runs, because Init attaches them to the buttons
     * during construction; a null listener leaves that button with no click action.
     */
    public SexPopupWindow(Activity activity, View.OnClickListener manListener,
                          View.OnClickListener womanListener) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        mManListener = manListener;
        mWomanListener = womanListener;
        Init();
    }

    private void Init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_select_sex, null);
        Button btnManBtn = mView.findViewById(R.id.btn_man);
        Button btnWomanBtn = mView.findViewById(R.id.btn_woman);
        Button cancelBtn = mView.findViewById(R.id.icon_btn_cancel);

        btnManBtn.setOnClickListener(mManListener);
        btnWomanBtn.setOnClickListener(mWomanListener);
        // Cancel closes the popup and resets the dim itself, and the dismiss listener then sets
        // the same alpha again.
        cancelBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SexPopupWindow.this.dismiss();
                WindowManager.LayoutParams layoutParams= mActivity.getWindow().getAttributes();
                layoutParams.alpha=1.0f;
                mActivity.getWindow().setAttributes(layoutParams);
            }
        });

        //设置Popwindow的View
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置窗口出现后屏幕的透明度为0.5
        WindowManager.LayoutParams layoutParams=mActivity.getWindow().getAttributes();
        layoutParams.alpha=0.5f;
        mActivity.getWindow().setAttributes(layoutParams);

        // Making the popup focusable and giving it a non-null background lets it take the back key
        // and close on a touch outside it.
        this.setFocusable(true);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(new BitmapDrawable());

        // A release whose y, in mView coordinates, lies above the top of ll_pop closes the popup.
        // For example, with ll_pop's top at 600, a release at y 250 dismisses it and a release at
        // y 700 does not.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height=mView.findViewById(R.id.ll_pop).getTop();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SexPopupWindow.this.dismiss();
                        WindowManager.LayoutParams layoutParams= mActivity.getWindow().getAttributes();
                        layoutParams.alpha=1.0f;
                        mActivity.getWindow().setAttributes(layoutParams);
                    }
                }
                // Every touch that reaches mView is consumed, including those that do not dismiss.
                return true;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //这一块放在这里很重要，因为无论是点击“取消”键或者点击后退键或者点击窗口以外的地方都是
                //弹出窗口消失的方式，就要更改窗口的透明度为1.0f。
                WindowManager.LayoutParams layoutParams= mActivity.getWindow().getAttributes();
                layoutParams.alpha=1.0f;
                mActivity.getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 关闭popWindow，并恢复窗口的背景透明度
     * @param activity
     */
    public void windowsDismiss(Activity activity){
        // The alpha reset uses the activity passed in, and the dismiss listener also restores the
        // stored activity's window.
        this.dismiss();
        WindowManager.LayoutParams layoutParams= activity.getWindow().getAttributes();
        layoutParams.alpha=1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
