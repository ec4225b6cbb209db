/*
 * Bottom sheet built from popup_shield_user_or_post and passed to DimmingPopupWindow with
 * btn_shield_cancel as its cancel button. The caller's two listeners go on the shield-user and
 * shield-post buttons and decide what happens next.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import android.app.Activity;
import android.view.View;

import cigar.jjw.com.cigarvip.R;

/**
 * Bottom sheet asking whether to shield the post's author or only the post.
 */
public class ShieldUserOrPostPopupWindow extends DimmingPopupWindow {

    public ShieldUserOrPostPopupWindow(Activity activity, View.OnClickListener shieldUserListener,
                                       View.OnClickListener shieldPostListener) {
        super(activity, R.layout.popup_shield_user_or_post, R.id.btn_shield_cancel);
        getContentView().findViewById(R.id.btn_shield_user).setOnClickListener(shieldUserListener);
        getContentView().findViewById(R.id.btn_shield_post).setOnClickListener(shieldPostListener);
    }
}
