/*
 * Lists the chat conversations as rows built by hand in a LinearLayout. The list is rebuilt in
 * onResume, so returning from a chat shows the updated latest message and unread count. Each row
 * opens JMChatActivity with the conversation's title and target id as extras.
 */
package cigar.jjw.com.cigarvip.jmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

/**
 * 我的消息：聊天会话列表（标题、最新一条消息、未读数），没有会话时显示 jm_nomessage；
 * 点一个会话进入聊天，回来时重新列出。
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
    protected void onResume() {
        super.onResume();
        LinearLayout linear_convlist = findViewById(R.id.linear_convlist);
        // The container is cleared first because onResume runs on every return to the screen;
        // without this the rows would pile up.
        linear_convlist.removeAllViews();
        List<Conversation> conversations = JMessageClient.getConversationList();
        // The empty-state text shows only when there are no conversations at all.
        findViewById(R.id.tv_nomessage).setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        for (final Conversation conversation : conversations) {
            View row = getLayoutInflater().inflate(R.layout.item_jmconversation, linear_convlist, false);
            ((TextView) row.findViewById(R.id.tv_convtitle)).setText(conversation.getTitle());
            // A conversation with no messages keeps whatever latest-message text the layout has.
            // messageText is shared with the chat screen, so cards read the same in both places.
            if (conversation.getLatestMessage() != null) {
                ((TextView) row.findViewById(R.id.tv_convlatest)).setText(JMChatActivity.messageText(this, conversation.getLatestMessage()));
            }
            TextView tv_convunread = row.findViewById(R.id.tv_convunread);
            tv_convunread.setText(String.valueOf(conversation.getUnReadMsgCnt()));
            // The badge is hidden at zero, so only conversations with unread messages show a
            // count.
            tv_convunread.setVisibility(conversation.getUnReadMsgCnt() > 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    Intent intent = new Intent(JMmessageListActivity.this, JMChatActivity.class);
                    intent.putExtra("conv_title", conversation.getTitle());
                    intent.putExtra("targetId", conversation.getTargetId());
                    // targetAppKey goes along empty; JMChatActivity reads only conv_title and
                    // targetId.
                    intent.putExtra("targetAppKey", "");
                    startActivity(intent);
                }
            });
            linear_convlist.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
