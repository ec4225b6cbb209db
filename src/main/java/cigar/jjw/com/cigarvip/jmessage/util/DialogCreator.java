/*
 * Builds the confirmation dialog for sending a business card into a chat. The dialog has no title
 * bar and uses dialog_business_card, filled with the conversation title through jm_sendcardto and
 * with the card user's nickname and account. Both buttons share one listener, so the caller tells
 * them apart by view id; nothing here dismisses the dialog.
 */
package cigar.jjw.com.cigarvip.jmessage.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;

/**
 * 聊天相关的对话框
 */

public class DialogCreator {

    /**
     * Asks whether to send the card of nickName (account) to the conversation titled convTitle.
     * listener gets the clicks of R.id.btn_cancel and R.id.btn_sure; the caller shows the dialog.
     */
    public static Dialog createBusinessCardDialog(Context context, View.OnClickListener listener,
                                                  String convTitle, String nickName, String account) {
        Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_business_card, null);
        dialog.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_cardtitle);
        TextView tvNickName = view.findViewById(R.id.tv_cardnickname);
        TextView tvAccount = view.findViewById(R.id.tv_cardaccount);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnSure = view.findViewById(R.id.btn_sure);
        tvTitle.setText(context.getString(R.string.jm_sendcardto, convTitle));
        tvNickName.setText(nickName);
        tvAccount.setText(account);
        btnCancel.setOnClickListener(listener);
        btnSure.setOnClickListener(listener);
        return dialog;
    }
}
