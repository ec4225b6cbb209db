/*
 * Builds the admin action sheet on top of DimmingPopupWindow, which inflates the layout, wires the
 * cancel button and dims the activity. The constructor only attaches the caller's listeners to the
 * seven action buttons and sets the freeze button's label, so each listener decides itself whether
 * to close the sheet.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cigar.jjw.com.cigarvip.R;

/**
 * Bottom sheet of an administrator's actions on a post: delete it, freeze or unfreeze its author
 * (the caller passes the label), and tag it as top, elite, excellent, recommended or normal.
 */
public class AdminOperatWindow extends DimmingPopupWindow {

    public AdminOperatWindow(Activity activity, String freezeText,
                             View.OnClickListener deleteListener,
                             View.OnClickListener freezeListener,
                             View.OnClickListener topListener,
                             View.OnClickListener eliteListener,
                             View.OnClickListener excellentListener,
                             View.OnClickListener recommendListener,
                             View.OnClickListener normalListener) {
        super(activity, R.layout.popup_admin_operat, R.id.btn_admin_cancel);
        // getContentView() is the view the superclass inflated. Every id below must exist in
        // popup_admin_operat, or findViewById returns null and the next call throws.
        View view = getContentView();
        view.findViewById(R.id.btn_admin_delete).setOnClickListener(deleteListener);
        Button btnFreeze = view.findViewById(R.id.btn_admin_freeze);
        btnFreeze.setText(freezeText);
        btnFreeze.setOnClickListener(freezeListener);
        view.findViewById(R.id.btn_admin_top).setOnClickListener(topListener);
        view.findViewById(R.id.btn_admin_elite).setOnClickListener(eliteListener);
        view.findViewById(R.id.btn_admin_excellent).setOnClickListener(excellentListener);
        view.findViewById(R.id.btn_admin_recommend).setOnClickListener(recommendListener);
        view.findViewById(R.id.btn_admin_normal).setOnClickListener(normalListener);
    }
}
