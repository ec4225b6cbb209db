package cigar.jjw.com.cigarvip.jmessage.activity;

import android.os.Bundle;
import android.view.View;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

/**
 * 我的消息：聊天会话列表。The app never signs in to chat, so there is no conversation to list;
 * the layout's empty-list text (jm_nomessage) is what the screen shows.
 */
public class JMmessageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_jmmessage_list);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.jm_mymessage));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
