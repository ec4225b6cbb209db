package cigar.jjw.com.cigarvip.homepage.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cigar.jjw.com.cigarvip.R;

/**
 * Bottom sheet of an administrator's actions on a post: delete it, freeze or unfreeze its author
 * (the caller passes the label), and tag it as top, elite, excellent, recommended or normal. The
 * activity is dimmed while it shows.
 */
public class AdminOperatWindow extends PopupWindow {

    private Activity mActivity;

    public AdminOperatWindow(Activity activity, String freezeText,
                             View.OnClickListener deleteListener,
                             View.OnClickListener freezeListener,
                             View.OnClickListener topListener,
                             View.OnClickListener eliteListener,
                             View.OnClickListener excellentListener,
                             View.OnClickListener recommendListener,
                             View.OnClickListener normalListener) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_admin_operat, null);
        view.findViewById(R.id.btn_admin_delete).setOnClickListener(deleteListener);
        Button btnFreeze = view.findViewById(R.id.btn_admin_freeze);
        btnFreeze.setText(freezeText);
        btnFreeze.setOnClickListener(freezeListener);
        view.findViewById(R.id.btn_admin_top).setOnClickListener(topListener);
        view.findViewById(R.id.btn_admin_elite).setOnClickListener(eliteListener);
        view.findViewById(R.id.btn_admin_excellent).setOnClickListener(excellentListener);
        view.findViewById(R.id.btn_admin_recommend).setOnClickListener(recommendListener);
        view.findViewById(R.id.btn_admin_normal).setOnClickListener(normalListener);
        view.findViewById(R.id.btn_admin_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowsDismiss(mActivity);
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWindowAlpha(0.5f);

        // Back, a touch outside and dismiss() all end here.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        mActivity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Closes the sheet and gives the activity its full opacity back.
     */
    public void windowsDismiss(Activity activity) {
        dismiss();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
