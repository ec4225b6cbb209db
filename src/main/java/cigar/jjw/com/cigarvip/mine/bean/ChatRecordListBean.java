/*
 * Wraps a list under data of ChatRecordBean entries, each holding a TpkId, a ChatType, text
 * content, a picture, an emoji string, a numeric time and a UserBean.UserInfo. Nothing is
 * computed; the accessors only store and return values.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

public class ChatRecordListBean {

    /**
     * Has no access modifier, so classes in the mine.bean package can read and write data directly
     * without the accessors.
     */
    List<ChatRecordBean> data;

    public List<ChatRecordBean> getData() {
        return data;
    }

    public void setData(List<ChatRecordBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: new needs an enclosing ChatRecordListBean instance.
     */
    public class ChatRecordBean{
        private String TpkId;
        private String ChatType;
        private String ChatContent;
        /**
         * Boxed Long here, whereas ChatListBean keeps its ChatTime as a String; values must be
         * converted when moved between the two.
         */
        private Long ChatTime;
        private String ChatPicture;
        private String ChatEmoji;
        private UserBean.UserInfo userInfo;

        public String getTpkId() {
            return TpkId;
        }

        public void setTpkId(String tpkId) {
            TpkId = tpkId;
        }

        public String getChatType() {
            return ChatType;
        }

        public void setChatType(String chatType) {
            ChatType = chatType;
        }

        public String getChatContent() {
            return ChatContent;
        }

        public void setChatContent(String chatContent) {
            ChatContent = chatContent;
        }

        public Long getChatTime() {
            return ChatTime;
        }

        public void setChatTime(Long chatTime) {
            ChatTime = chatTime;
        }

        public String getChatPicture() {
            return ChatPicture;
        }

        public void setChatPicture(String chatPicture) {
            ChatPicture = chatPicture;
        }

        public String getChatEmoji() {
            return ChatEmoji;
        }

        public void setChatEmoji(String chatEmoji) {
            ChatEmoji = chatEmoji;
        }

        public UserBean.UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserBean.UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
