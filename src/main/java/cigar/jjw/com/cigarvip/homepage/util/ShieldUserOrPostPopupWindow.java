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
 * Bottom sheet asking whether to shield the post's author or only the post. The activity is
 * dimmed while it shows.
 */
public class ShieldUserOrPostPopupWindow extends PopupWindow {

    private Activity mActivity;

    public ShieldUserOrPostPopupWindow(Activity activity, View.OnClickListener shieldUserListener,
                                       View.OnClickListener shieldPostListener) {
        super(activity);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_shield_user_or_post, null);
        Button btnShieldUser = view.findViewById(R.id.btn_shield_user);
        Button btnShieldPost = view.findViewById(R.id.btn_shield_post);
        Button btnCancel = view.findViewById(R.id.btn_shield_cancel);
        btnShieldUser.setOnClickListener(shieldUserListener);
        btnShieldPost.setOnClickListener(shieldPostListener);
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
