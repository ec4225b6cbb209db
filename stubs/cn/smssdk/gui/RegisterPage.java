// Stand-in for Mob SMSSDK's GUI (cn.smssdk.gui.RegisterPage): a dialog that verifies a phone number
// (country 86) with an SMS code through SMSSDK. "获取验证码" asks SMSSDK for a code, "提交" submits the
// typed code; a verified number closes the dialog and goes to the register callback (on the main
// thread) as EVENT_SUBMIT_VERIFICATION_CODE / RESULT_COMPLETE with data = HashMap {"country",
// "phone"}. Errors are shown as toasts and the dialog stays open.
package cn.smssdk.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class RegisterPage {

    private static final String COUNTRY = "86";

    private EventHandler callback;

    /** The SMS template id; the stand-in's SMS has a single text, so it does not change it. */
    public void setTempCode(String tempCode) {
    }

    public void setRegisterCallback(EventHandler callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        final EditText phoneInput = new EditText(context);
        phoneInput.setHint("手机号码");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        final EditText codeInput = new EditText(context);
        codeInput.setHint("验证码");
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phoneInput);
        layout.addView(codeInput);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("验证手机号码")
                .setView(layout)
                .setNeutralButton("获取验证码", null)
                .setPositiveButton("提交", null)
                .setNegativeButton("取消", null)
                .create();

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final EventHandler pageHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isShowing()) {
                            return;
                        }
                        if (result != SMSSDK.RESULT_COMPLETE) {
                            Toast.makeText(context, event == SMSSDK.EVENT_GET_VERIFICATION_CODE
                                    ? "手机号码格式不正确" : "验证码错误", Toast.LENGTH_SHORT).show();
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.afterEvent(event, result, data);
                            }
                        }
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(pageHandler);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SMSSDK.unregisterEventHandler(pageHandler);
            }
        });
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SMSSDK.getVerificationCode(COUNTRY, phoneInput.getText().toString().trim());
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SMSSDK.submitVerificationCode(COUNTRY, phoneInput.getText().toString().trim(),
                        codeInput.getText().toString().trim());
            }
        });
    }
}
