// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Conversation): the signed-in
// account's single conversation with one other account, its messages and its unread count.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;

public class Conversation {

    final String targetUserName;
    final String title;
    final List<Message> messages = new ArrayList<>();
    int unreadCount;

    Conversation(String targetUserName, String title) {
        this.targetUserName = targetUserName;
        this.title = title;
    }

    /** The other account's nickname, or its user name when it has none. */
    public String getTitle() {
        return title;
    }

    /** A message to the other account; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        return new Message(this, content);
    }
}
