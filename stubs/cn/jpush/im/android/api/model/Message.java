// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Message): a message in a single
// conversation, with its content and the callback told when sending it completes.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.api.BasicCallback;

public class Message {

    final Conversation conversation;
    final MessageContent content;
    volatile BasicCallback onSendComplete;

    Message(Conversation conversation, MessageContent content) {
        this.conversation = conversation;
        this.content = content;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendComplete = callback;
    }
}
