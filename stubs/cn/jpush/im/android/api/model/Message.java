// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Message): a message in a single
// conversation, with its content, the account that sent it and the callback told when sending it
// completes.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.api.BasicCallback;

public class Message {

    final Conversation conversation;
    final MessageContent content;
    final UserInfo from;
    volatile BasicCallback onSendComplete;

    Message(Conversation conversation, MessageContent content, UserInfo from) {
        this.conversation = conversation;
        this.content = content;
        this.from = from;
    }

    public MessageContent getContent() {
        return content;
    }

    /** The account that sent this message. */
    public UserInfo getFromUser() {
        return from;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendComplete = callback;
    }
}
