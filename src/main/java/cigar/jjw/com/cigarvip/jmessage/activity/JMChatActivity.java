/*
 * Shows and sends one-to-one chat with the user named by the targetId extra through the JMessage
 * client. setRootView reads the extras, gets the single conversation and wires the views. onResume
 * and each incoming message from that user redraw the whole list through showMessages, which also
 * resets the unread count. The activity receives message events from onCreate until onDestroy, and
 * a sent text redraws the list only once the send succeeds. The title's right-hand action hands
 * over to the followed-people screen to send a card.
 */
package cigar.jjw.com.cigarvip.jmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.jmessage.util.HandleResponseCode;
import cigar.jjw.com.cigarvip.jmessage.util.StringUtil;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cigar.jjw.com.cigarvip.mine.activity.MyFocusOnPeopleActivity;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * 单聊：与 targetId 的会话，标题 conv_title。列出双方的全部消息（对方的在左，自己的在右），
 * 打开和收到消息时清零未读数；发送文字消息，右上角“名片”选一位关注的人发名片。
 */
public class JMChatActivity extends BaseActivity {
    private String convTitle;
    private String targetId;
    private Conversation conversation;
    private ScrollView sv_chat;
    private LinearLayout linear_chatlist;
    private EditText et_chatinput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This lets the client deliver MessageEvent to onEvent; it pairs with the unregister in
        // onDestroy.
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_jmchat);
        convTitle = getIntent().getStringExtra("conv_title");
        targetId = getIntent().getStringExtra("targetId");
        // null while the app is not signed in to chat.
        conversation = Conversation.createSingleConversation(targetId);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(convTitle);
        setTitleBack(true, 0);
        setTitleRightText(getResources().getString(R.string.jm_businesscard));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMessages();
    }

    @Override
    protected void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.title_rightTv) {
            // 选择关注的人，把他的名片发到这个会话（MyFocusOnPeopleActivity 的名片模式）
            Intent intent = new Intent(this, MyFocusOnPeopleActivity.class);
            intent.putExtra("pagetype", 5);
            intent.putExtra("userId", targetId);
            startActivity(intent);
        }
    }

    /** 收到对方的消息（后台线程）：在界面上显示 */
    public void onEvent(MessageEvent event) {
        // Only messages whose sender is this conversation's target redraw the list, and the redraw
        // is posted to the UI thread because it touches views.
        if (targetId.equals(event.getMessage().getFromUser().getUserName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessages();
                }
            });
        }
    }

    private void initView() {
        sv_chat = findViewById(R.id.sv_chat);
        linear_chatlist = findViewById(R.id.linear_chatlist);
        et_chatinput = findViewById(R.id.et_chatinput);
        Button btn_chatsend = findViewById(R.id.btn_chatsend);
        btn_chatsend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                sendText(et_chatinput.getText().toString());
            }
        });
    }

    /** 列出会话的全部消息并清零它的未读数 */
    private void showMessages() {
        // Without a signed-in chat session there is no conversation, so the list stays empty.
        if (conversation == null) {
            return;
        }
        // The list is rebuilt from scratch on each call, so repeated calls never duplicate rows.
        linear_chatlist.removeAllViews();
        for (Message message : conversation.getAllMessage()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_jmchat, linear_chatlist, false);
            row.setText(messageText(this, message));
            // Rows from the target move to the left; all other rows keep the gravity the row
            // layout gives them.
            if (targetId.equals(message.getFromUser().getUserName())) {
                ((LinearLayout.LayoutParams) row.getLayoutParams()).gravity = Gravity.LEFT;
            }
            linear_chatlist.addView(row);
        }
        // The count is cleared after drawing, so everything just shown counts as read.
        conversation.resetUnreadCount();
        // The scroll is posted so it runs after the new rows are laid out; scrolling at once could
        // stop short of the last row.
        sv_chat.post(new Runnable() {
            @Override
            public void run() {
                sv_chat.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** 消息显示的文字：名片为名片文字和名片用户的昵称 */
    static String messageText(Context context, Message message) {
        // A card is a text message with a businessCard extra; its text and the userName_nick extra
        // fill jm_cardtext, and any other message shows its plain text.
        TextContent content = (TextContent) message.getContent();
        if (content.getStringExtra("businessCard") == null) {
            return content.getText();
        }
        return context.getString(R.string.jm_cardtext, content.getText(), content.getStringExtra("userName_nick"));
    }

    private void sendText(final String text) {
        // Blank or spaces-only input is refused with a prompt before anything is sent.
        if (StringUtil.isEmpty(text)) {
            Toast.makeText(this, getResources().getString(R.string.jm_inputcontent), Toast.LENGTH_SHORT).show();
            return;
        }
        if (conversation == null) {
            Toast.makeText(this, getResources().getString(R.string.jm_notlogin), Toast.LENGTH_SHORT).show();
            return;
        }
        Message message = conversation.createSendMessage(new TextContent(text));
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // Code 0 means success: the input is cleared and the list is redrawn to include
                // the sent message. Any other code becomes a toast through HandleResponseCode.
                if (responseCode == 0) {
                    et_chatinput.setText("");
                    showMessages();
                } else {
                    HandleResponseCode.onHandle(JMChatActivity.this, responseCode, false);
                }
            }
        });
        // Sends with default options; the result arrives through the callback set above.
        JMessageClient.sendMessage(message, new MessageSendingOptions());
    }
}
