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
 * Bottom sheet asking whether to report the post's author or the post. The two choices are
 * Buttons, because the callers cast the clicked view to Button. The activity is dimmed while it
 * shows.
 */
public class ReportUserOrPostPopupWindow extends PopupWindow {

    private Activity mActivity;

    public ReportUserOrPostPopupWindow(Activity activity, View.OnClickListener reportUserListener,
                                       View.OnClickListener reportPostListener) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_report_user_or_post, null);
        Button btnReportUser = view.findViewById(R.id.btn_report_user);
        Button btnReportPost = view.findViewById(R.id.btn_report_post);
        Button btnCancel = view.findViewById(R.id.btn_report_cancel);
        btnReportUser.setOnClickListener(reportUserListener);
        btnReportPost.setOnClickListener(reportPostListener);
        btnCancel.setOnClickListener(new View.OnClickListener() {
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
