/*
 * Help and feedback screen: a titled page with a back button and a link that opens the feedback
 * form. setRootView inflates the layout and wires the link, initWidght sets the title and back
 * arrow, and onClick closes the screen when the back button is pressed.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

public class HelpAndFeedbackActivity extends BaseActivity {
    private TextView tv_tofeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_help_and_feedback);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_helpandfeedback));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        tv_tofeedback = findViewById(R.id.tv_tofeedback);
        tv_tofeedback.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Started without the fromActivity extra, so the feedback form shows its default
                // title and hides its online button.
                Intent mIntent = new Intent(HelpAndFeedbackActivity.this, FeedBackActivity.class);
                startActivity(mIntent);
            }
        });
    }
}
