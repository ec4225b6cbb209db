/*
 * Shows a menu of two application types and opens UserApplyEliteMsgActivity for whichever row is
 * tapped, passing the choice as the integer extra applyType. setRootView inflates the layout and
 * wires the two rows through initView, initWidght sets the title and back button, and onClick
 * closes the screen for the back button.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

public class UserApplyActivity extends BaseActivity {

    private RelativeLayout relative_eliteapply;
    private RelativeLayout relative_wechatapply;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_user_apply);

        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_userapply));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back){
            finish();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Both rows start the same activity and differ only in the applyType extra: 0 for the elite
     * row and 1 for the WeChat row. The target reads it with a default of 0 and sends it as the
     * request's applyType, so these values must match what that screen expects.
     */
    public void initView(){
        relative_eliteapply = (RelativeLayout) findViewById(R.id.relative_eliteapply);
        relative_eliteapply.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(UserApplyActivity.this, UserApplyEliteMsgActivity.class);
                intent.putExtra("applyType", 0);
                startActivity(intent);
            }
        });

        relative_wechatapply = (RelativeLayout) findViewById(R.id.relative_wechatapply);
        relative_wechatapply.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(UserApplyActivity.this, UserApplyEliteMsgActivity.class);
                intent.putExtra("applyType", 1);
                startActivity(intent);
            }
        });
    }

}
