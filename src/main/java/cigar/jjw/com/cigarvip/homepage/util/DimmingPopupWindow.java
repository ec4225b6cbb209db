package cigar.jjw.com.cigarvip.homepage.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A full-width bottom sheet of the given layout whose cancel view closes it. The activity is dimmed
 * while it shows.
 */
public class DimmingPopupWindow extends PopupWindow {

    private Activity mActivity;

    public DimmingPopupWindow(Activity activity, int layoutId, int cancelId) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        view.findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowsDismiss(mActivity);
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
