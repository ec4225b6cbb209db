/*
 * Manager hub screen that links to the application review screens. setRootView sets the layout,
 * stores this activity in the static mContext and calls initView. initView attaches click
 * listeners to the elite-post, WeChat-id and judge rows, and each listener starts its own
 * activity. The title back button finishes the screen.
 */
package cigar.jjw.com.cigarvip.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

/**
 * 管理员管理 用户申请
 */
public class ManagerMainActivity extends BaseActivity {
    private RelativeLayout relative_eliteapply, relative_feedback, relative_reportuser, relative_reportpost, relative_wechatapply, relative_judge;
    /**
     * Static reference to the current instance, used as the Context for the row intents; it is set
     * in setRootView and cleared in onDestroy.
     */
    public static Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_manager_main);
        // Assigned before initView, so mContext is already set whenever one of the listeners built
        // there creates an intent.
        mContext = this;
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_userapply));
        setTitleBack(true,0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the title back button is handled here; the rows use the listeners set in initView.
        if (id == R.id.title_back) {
            finish();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        //精华帖申请
        relative_eliteapply = findViewById(R.id.relative_eliteapply);
        relative_eliteapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent relative_eliteapply_intent = new Intent(mContext, ManagerEliteApplyActivity.class);
                startActivity(relative_eliteapply_intent);
            }
        });
        //微信号申请
        relative_wechatapply = findViewById(R.id.relative_wechatapply);
        relative_wechatapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent relative_wechatapply_intent = new Intent(mContext, ManagerWxApplyActivity.class);
                startActivity(relative_wechatapply_intent);
            }
        });
        //鉴赏家申请
        relative_judge = findViewById(R.id.relative_judge);
        relative_judge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent relative_judge_intent = new Intent(mContext, ManagerJudgeApplyActivity.class);
                startActivity(relative_judge_intent);
            }
        });
        //用户反馈
        relative_feedback = findViewById(R.id.relative_feedback);
        //举报用户
        relative_reportuser = findViewById(R.id.relative_reportuser);
        //举报帖子
        relative_reportpost = findViewById(R.id.relative_reportpost);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so the static field no longer holds the destroyed
        // activity.
        mContext = null;
    }
}
