package cigar.jjw.com.cigarvip.qrcode.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

/**
 * 扫一扫: started for a result, it hands back the text of a QR code under the "qr_scan_result"
 * extra with RESULT_OK. No camera decoder is built in; the code's text is entered in the field.
 * Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends BaseActivity {
    private EditText et_qrscan_content;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_capture);
        et_qrscan_content = findViewById(R.id.et_qrscan_content);
        Button btn_qrscan_confirm = findViewById(R.id.btn_qrscan_confirm);
        btn_qrscan_confirm.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String result = et_qrscan_content.getText().toString().trim();
                if (result.isEmpty()) {
                    Toast.makeText(CaptureActivity.this, getResources().getString(R.string.text_qrscan_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("qr_scan_result", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_qrscan_title));
        setTitleBack(true, 0);
    }
}
