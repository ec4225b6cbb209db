/*
 * Keeps at most one loading dialog in a static field. Each show first dismisses the previous
 * dialog, skips a finishing activity, and stores the new one. Dismiss clears the field before
 * closing the dialog, so isLoadingShow turns false at once.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cigar.jjw.com.cigarvip.R;

/**
 * 全局唯一的加载框。LoadingDismiss may be called from any thread (Dialog.dismiss posts itself to
 * the dialog's thread).
 */
public class LoadingDialog {

    private static Dialog loadingDialog;

    public static void LoadingShow(Context context) {
        // Closing any earlier dialog first keeps a second show from leaving an orphan that nothing
        // could dismiss.
        LoadingDismiss();
        // A finishing activity's window is going away, so nothing is shown; the earlier dialog is
        // already gone at this point.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.dialog_loading_bar_no_frame);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    public static void LoadingDismiss() {
        Dialog dialog = loadingDialog;
        // The field is cleared before dismiss, so a failed dismiss does not leave the static field
        // holding the dialog and its context.
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone.
            }
        }
    }

    public static boolean isLoadingShow() {
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
