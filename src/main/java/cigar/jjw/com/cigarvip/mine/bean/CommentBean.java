/*
 * Holds a list under data of commentInfo entries, each linking a post (msg), a user (cigarUser),
 * several ids, a creation time, text content and a read status. An entry can point to another
 * commentInfo through msgComment, so comments form a chain of the same type. Accessors only store
 * and return values.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

public class CommentBean {

    private List<commentInfo> data;

    public List<commentInfo> getData() {
        return data;
    }

    public void setData(List<commentInfo> data) {
        this.data = data;
    }
    /**
     * Lower-case, non-static inner class; building one with new needs an enclosing CommentBean, as
     * in outer.new commentInfo().
     */
    public class commentInfo{
        private String pkId;
        private String mpkId;
        /**
         * Boxed Long, so it can be null and must be checked before unboxing.
         */
        private Long createDate;
        private String upkId;
        private String answerUpkId;
        private String content;
        /**
         * A String here, while ArewardBean keeps readStatus as an Integer; compare it with equals,
         * not ==.
         */
        private String readStatus;
        private PostContentBean.ContentBean msg;
        /**
         * Same type as the enclosing entry, so msgComment may itself carry a msgComment; code that
         * walks the chain must stop at null.
         */
        private commentInfo msgComment;
        private UserBean.UserInfo cigarUser;

        public String getAnswerUpkId() {
            return answerUpkId;
        }

        public void setAnswerUpkId(String answerUpkId) {
            this.answerUpkId = answerUpkId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public String getMpkId() {
            return mpkId;
        }

        public void setMpkId(String mpkId) {
            this.mpkId = mpkId;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }


        public String getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(String readStatus) {
            this.readStatus = readStatus;
        }

        public String getUpkId() {
            return upkId;
        }

        public void setUpkId(String upkId) {
            this.upkId = upkId;
        }

        public PostContentBean.ContentBean getMsg() {
            return msg;
        }

        public void setMsg(PostContentBean.ContentBean msg) {
            this.msg = msg;
        }

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }

        public void setCigarUser(UserBean.UserInfo cigarUser) {
            this.cigarUser = cigarUser;
        }

        public commentInfo getMsgComment() {
            return msgComment;
        }

        public void setMsgComment(commentInfo msgComment) {
            this.msgComment = msgComment;
        }
    }
}
