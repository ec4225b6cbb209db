/*
 * Shows a screen of four explanation rows, each opening WebViewActivity with a page URL looked up
 * by key from the application's explain info. BaseActivity drives the setup: setRootView inflates
 * the layout, caches the application and then binds the rows, and initWidght sets the title and
 * back button. onClick handles only the title back click, which closes the screen.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

/**
 * APP说明界面
 */
public class APPExplainActivity extends BaseActivity {

    /**
     * The four rows differ only in the explain-info key they read.
     */
    private RelativeLayout relate_postexplain;
    private RelativeLayout relate_inviteexplain;
    private RelativeLayout relate_userlevelexplain;
    private RelativeLayout relate_expertexplain;

    private CigarApplication cigarApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        // The layout must be set before initView, since initView finds the rows by id within it.
        super.setRootView();
        setContentView(R.layout.activity_appexplain);
        cigarApplication = (CigarApplication) getApplication();
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        // Uses the same title string as the About screen.
        setTitleName(getResources().getString(R.string.text_about));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        relate_postexplain = findViewById(R.id.relate_postexplain);
        relate_postexplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(APPExplainActivity.this, WebViewActivity.class);
                // The URL is read at click time, so a value stored after the screen opened is
                // still picked up. A missing key passes null as the "url" extra.
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("postandmainpage", null));
                startActivity(intent);
            }
        });
        relate_inviteexplain = findViewById(R.id.relate_inviteexplain);
        relate_inviteexplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(APPExplainActivity.this, WebViewActivity.class);
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("invitecode", null));
                startActivity(intent);
            }
        });
        relate_userlevelexplain = findViewById(R.id.relate_userlevelexplain);
        relate_userlevelexplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(APPExplainActivity.this, WebViewActivity.class);
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("userlevel", null));
                startActivity(intent);
            }
        });
        relate_expertexplain = findViewById(R.id.relate_expertexplain);
        relate_expertexplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(APPExplainActivity.this, WebViewActivity.class);
                intent.putExtra("url", cigarApplication.getExplainInfo().getString("expertlevel", null));
                startActivity(intent);
            }
        });
    }
}
