/*
 * Shows a screen titled for email binding. Its title-bar buttons either close it or raise a tip
 * dialog that closes it on confirm.
 */
package cigar.jjw.com.cigarvip.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

public class BindEMailActivity extends BaseActivity {

    private String FromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_bind_email);

        // FromActivity decides how back behaves and must be present, because onClick calls equals
        // on it.
        FromActivity = getIntent().getStringExtra("FromActivity");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_email_bindemail));
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.text_bind));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                if (!OnMultiClickListener.isFastClick()) {
                    // When opened from settings, back closes the screen at once; from anywhere
                    // else it shows the same tip dialog as the right-hand button.
                    if (FromActivity.equals("SettingAvtivity")){
                        finish();
                    }else {
                        infoDialog();
                    }
                }
                break;
            case R.id.title_rightTv:
                if (!OnMultiClickListener.isFastClick()) {
                    infoDialog();
                }
                break;
        }
    }
    public void  infoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BindEMailActivity.this);
        builder.setTitle(getResources().getString(R.string.dialog_tip));
        builder.setMessage(getResources().getString(R.string.text_bindemail));
        builder.setPositiveButton(getResources().getString(R.string.text_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fast-click guard stops a double tap from running finish twice. A tap
                        // judged too fast leaves the dialog open.
                        if (!OnMultiClickListener.isFastClick()) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
        builder.create().show();
    }

    private void initView() {

    }
}
