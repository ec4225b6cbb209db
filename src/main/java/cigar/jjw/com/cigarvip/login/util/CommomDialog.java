/*
 * Shows a modal two-button prompt and reports the user's choice to a single listener. The
 * constructor takes the theme, the body text and the listener, and setTitle may add a title.
 * onCreate runs when the dialog is first shown and copies both texts into the layout. The dialog
 * never dismisses itself; the listener receives the dialog and decides whether to close it.
 */
package cigar.jjw.com.cigarvip.login.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;

/**
 * 通用提示框（首次启动时的用户协议提示）。标题和内容为空时显示布局里的默认文字；
 * 点击“同意”回调 confirm=true，点击“不同意”回调 confirm=false。
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private String content;
    private String title;
    private OnCloseListener listener;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    /**
     * Returns this so it can be chained after the constructor. Call it before the first show,
     * because onCreate reads the title only once.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // The back key and outside taps cannot close the dialog, so a button press through the
        // listener is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView titleTxt = (TextView) findViewById(R.id.commom_title);
        TextView contentTxt = (TextView) findViewById(R.id.commom_content);
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setText(content);
        }
        findViewById(R.id.commom_submit).setOnClickListener(this);
        findViewById(R.id.commom_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only the two buttons are wired, so any press other than submit reports false.
            listener.onClick(this, v.getId() == R.id.commom_submit);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
