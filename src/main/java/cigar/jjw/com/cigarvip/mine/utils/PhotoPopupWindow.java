/*
 * A full-width bottom popup for changing the head picture. The constructor inflates the layout and
 * passes the caller's listeners to the photo and system-head buttons. It wires the cancel button
 * to windowsDismiss and dims the activity window to half opacity at once, when the popup is built
 * rather than when it is shown. A dismiss listener sets opacity back to 1 however the popup
 * closes, and a release above the ll_pop panel dismisses it.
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
 * 更换头像的弹出窗口：相册/拍照，或系统头像
 */

public class PhotoPopupWindow extends PopupWindow {
    private Context mContext;
    private View mView;
    private View.OnClickListener mPhotoListener, mSystemHeadListener;
    private Activity mActivity;

    public PhotoPopupWindow(Activity activity, View.OnClickListener photoListener,
                            View.OnClickListener systemHeadListener) {
        super(activity);
        this.mContext = activity;
        this.mActivity = activity;
        mPhotoListener = photoListener;
        mSystemHeadListener = systemHeadListener;
        // Init must run after both listeners are stored, because it hands them to the buttons; if
        // it ran earlier, the buttons would get null listeners.
        Init();
    }

    private void Init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_select_photo, null);
        Button btnPhoto = mView.findViewById(R.id.btn_photo);
        Button btnSystemHead = mView.findViewById(R.id.btn_systemhead);
        Button cancelBtn = mView.findViewById(R.id.icon_btn_cancel);

        btnPhoto.setOnClickListener(mPhotoListener);
        btnSystemHead.setOnClickListener(mSystemHeadListener);
        cancelBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                windowsDismiss(mActivity);
            }
        });

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置窗口出现后屏幕的透明度为0.5
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        mActivity.getWindow().setAttributes(layoutParams);

        this.setFocusable(true);
        // A background drawable set together with setFocusable lets the back key and touches
        // outside the popup close it.
        this.setBackgroundDrawable(new BitmapDrawable());

        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the panel closes the window.
                int height = mView.findViewById(R.id.ll_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }
                // Returns true for every event, so this view consumes all touches on the content,
                // not only the release that closes it.
                return true;
            }
        });

        // Every way of closing (cancel, back key, outside touch) restores full opacity.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                mActivity.getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 关闭popWindow，并恢复窗口的背景透明度
     */
    public void windowsDismiss(Activity activity) {
        // dismiss already triggers the dismiss listener, which restores the owning activity's
        // opacity; the lines below set it again on the activity passed in.
        this.dismiss();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
