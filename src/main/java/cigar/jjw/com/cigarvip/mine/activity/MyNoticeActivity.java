/*
 * Notice hub: five rows each open a notice list screen, and a badge beside each row shows its
 * unread count. setRootView sets the layout and wires the rows and badges. initWidght sets the
 * title and back button. onResume refreshes the badges from MainActivity's counters every time the
 * screen comes back into view, so counts changed by the child screens or by pushes appear on
 * return.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

/**
 * @ClassName MyNoticeActivity
 * @Description 通知：@我的、赞、评论、游戏回复、系统通知，各带未读数量
 */
public class MyNoticeActivity extends BaseActivity {
    /**
     * The badge views, filled in initView; each row has one.
     */
    private TextView tv_aitenum, tv_laudnum, tv_commentnum, tv_gamereplynum, tv_systemnoticenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_my_notice);
        // Must follow setContentView, since initView looks up views in that layout.
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_notice));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled here; the rows have their own listeners from
        // openOnClick.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Counts are refreshed here rather than once in onCreate, so they are current after
        // returning from a list screen.
        super.onResume();
        // The counters are MainActivity's (loaded by its getNoReadMsgNum and bumped by pushes);
        // without a main screen, e.g. when a push opened this one, no counts are shown.
        MainActivity mainActivity = MainActivity.getInstance();
        if (mainActivity != null) {
            showNum(tv_aitenum, mainActivity.newAiteNum);
            showNum(tv_laudnum, mainActivity.newLaudNum);
            showNum(tv_commentnum, mainActivity.newCommentNum);
            showNum(tv_gamereplynum, mainActivity.newGameReplyNum);
            showNum(tv_systemnoticenum, mainActivity.newSystemNoticeNum);
        } else {
            // Zero hides every badge.
            showNum(tv_aitenum, 0);
            showNum(tv_laudnum, 0);
            showNum(tv_commentnum, 0);
            showNum(tv_gamereplynum, 0);
            showNum(tv_systemnoticenum, 0);
        }
    }

    private void initView() {
        tv_aitenum = findViewById(R.id.tv_aitenum);
        tv_laudnum = findViewById(R.id.tv_laudnum);
        tv_commentnum = findViewById(R.id.tv_commentnum);
        tv_gamereplynum = findViewById(R.id.tv_gamereplynum);
        tv_systemnoticenum = findViewById(R.id.tv_systemnoticenum);
        openOnClick((RelativeLayout) findViewById(R.id.relative_aiteme), AiteMyPostActivity.class);
        openOnClick((RelativeLayout) findViewById(R.id.relative_laudme), LikeMyPostActivity.class);
        openOnClick((RelativeLayout) findViewById(R.id.relative_commentme), CommentMyPostActivity.class);
        openOnClick((RelativeLayout) findViewById(R.id.relative_gamereply), MyGameReplyActivity.class);
        openOnClick((RelativeLayout) findViewById(R.id.relative_systemnotice), SystemNoticeActivity.class);
    }

    /**
     * Uses OnMultiClickListener, so two taps on a row within 500 ms open the screen only once.
     */
    private void openOnClick(RelativeLayout row, final Class<?> screen) {
        row.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(MyNoticeActivity.this, screen));
            }
        });
    }

    /** A positive count shows in the row's badge; 0 hides it. */
    private void showNum(TextView badge, int num) {
        // Example: 3 shows "3"; 0 or a negative count hides the badge.
        if (num > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText("" + num);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
