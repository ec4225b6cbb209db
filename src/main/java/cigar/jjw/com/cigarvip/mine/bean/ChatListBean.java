/*
 * Stores one chat-list row: nickname, account and head-picture strings, a TpkId, a chat time kept
 * as text, an OnjectType string and a newMessage count, all behind plain accessors.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances pass through Java serialization; every field is a
 * String or an int, which serialize with no extra work.
 */
public class ChatListBean  implements Serializable {
   private String ChatTime;
   private String TNickName;
   private String TAccount;
   private String THeadPic;
   private String OnjectType;

    public String getTpkId() {
        return TpkId;
    }

    public void setTpkId(String tpkId) {
        TpkId = tpkId;
    }

    /**
     * Declared after its accessors; field order in Java has no effect on them.
     */
    private String TpkId;
   /**
    * Primitive int, so it reads 0 until set.
    */
   private int newMessage;


    public String getTNickName() {
        return TNickName;
    }

    public void setTNickName(String TNickName) {
        this.TNickName = TNickName;
    }

    public String getTAccount() {
        return TAccount;
    }

    public void setTAccount(String TAccount) {
        this.TAccount = TAccount;
    }

    public String getTHeadPic() {
        return THeadPic;
    }

    public void setTHeadPic(String THeadPic) {
        this.THeadPic = THeadPic;
    }

    public String getChatTime() {
        return ChatTime;
    }

    public void setChatTime(String chatTime) {
        ChatTime = chatTime;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(int newMessage) {
        this.newMessage = newMessage;
    }

    public String getOnjectType() {
        return OnjectType;
    }

    public void setOnjectType(String onjectType) {
        OnjectType = onjectType;
    }
}
