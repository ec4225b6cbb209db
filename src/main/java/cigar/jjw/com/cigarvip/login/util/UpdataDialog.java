/*
 * Wraps any layout in a non-cancelable dialog and forwards clicks on chosen views. The constructor
 * stores the layout and the ids. onCreate, which runs on the first show, inflates the layout and
 * wires each id. The registered listener receives the dialog and the clicked view, so it can tell
 * the buttons apart and dismiss the dialog itself.
 */
package cigar.jjw.com.cigarvip.login.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cigar.jjw.com.cigarvip.R;

/**
 * 版本更新提示框：显示给定的布局，布局里 clickIds 指定的控件被点击时回调 OnCenterItemClick。
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

    private int layoutResID;
    private int[] listenedItems;
    private OnCenterItemClickListener listener;

    public UpdataDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context, R.style.xieyi_dialog);
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        // 更新提示必须通过按钮处理，不允许点外面关闭
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Every id in listenedItems must exist in the layout, or findViewById returns null here.
        for (int id : listenedItems) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The listener is read at click time, so it may be set before or after show. Without one,
     * clicks do nothing and the dialog stays open.
     */
    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.OnCenterItemClick(this, view);
        }
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(UpdataDialog dialog, View view);
    }
}
