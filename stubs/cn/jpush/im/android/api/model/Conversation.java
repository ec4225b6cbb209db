// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.Conversation): one account's
// single conversation with another account, its messages in order and its unread count (kept by
// model.ImService).
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;

public class Conversation {

    final String targetUserName;
    final List<Message> messages = new ArrayList<>();
    int unreadCount;
    long latest;

    Conversation(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    /** The signed-in account's conversation with userName, started if there is none; null when signed out. */
    public static Conversation createSingleConversation(String userName) {
        return ImService.createSingleConversation(userName);
    }

    void add(Message message, long sequence) {
        messages.add(message);
        latest = sequence;
    }

    /** The other account's nickname, or its user name when it has none. */
    public String getTitle() {
        return ImService.displayName(targetUserName);
    }

    /** The other account's user name. */
    public String getTargetId() {
        return targetUserName;
    }

    public List<Message> getAllMessage() {
        synchronized (ImService.lock) {
            return new ArrayList<>(messages);
        }
    }

    /** The latest message, or null when there is none. */
    public Message getLatestMessage() {
        synchronized (ImService.lock) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnReadMsgCnt() {
        synchronized (ImService.lock) {
            return unreadCount;
        }
    }

    public boolean resetUnreadCount() {
        synchronized (ImService.lock) {
            unreadCount = 0;
            return true;
        }
    }

    /** A message from the signed-in account to the other account; JMessageClient.sendMessage sends it. */
    public Message createSendMessage(MessageContent content) {
        return new Message(this, content, ImService.getMyInfo());
    }
}
