package cigar.jjw.com.cigarvip.jmessage.activity;

import android.os.Bundle;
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

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * 单聊：与 targetId 的会话，标题 conv_title；发送文字消息，发出的消息列在上方。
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
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_jmchat);
        convTitle = getIntent().getStringExtra("conv_title");
        targetId = getIntent().getStringExtra("targetId");
        // null while the app is not signed in to chat.
        conversation = JMessageClient.getSingleConversation(targetId);
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(convTitle);
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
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

    private void sendText(final String text) {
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
                if (responseCode == 0) {
                    et_chatinput.setText("");
                    TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_jmchat, linear_chatlist, false);
                    row.setText(text);
                    linear_chatlist.addView(row);
                    sv_chat.post(new Runnable() {
                        @Override
                        public void run() {
                            sv_chat.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    HandleResponseCode.onHandle(JMChatActivity.this, responseCode, false);
                }
            }
        });
        JMessageClient.sendMessage(message, new MessageSendingOptions());
    }
}
