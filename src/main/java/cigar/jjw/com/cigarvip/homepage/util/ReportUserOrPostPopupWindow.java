package cigar.jjw.com.cigarvip.homepage.util;

import android.app.Activity;
import android.view.View;

import cigar.jjw.com.cigarvip.R;

/**
 * Bottom sheet asking whether to report the post's author or the post. The two choices are
 * Buttons, because the callers cast the clicked view to Button.
 */
public class ReportUserOrPostPopupWindow extends DimmingPopupWindow {

    public ReportUserOrPostPopupWindow(Activity activity, View.OnClickListener reportUserListener,
                                       View.OnClickListener reportPostListener) {
        super(activity, R.layout.popup_report_user_or_post, R.id.btn_report_cancel);
        getContentView().findViewById(R.id.btn_report_user).setOnClickListener(reportUserListener);
        getContentView().findViewById(R.id.btn_report_post).setOnClickListener(reportPostListener);
    }
}
