/*
 * Collects LikeMyPostList entries under data, each linking ids, a creation time, a read status, a
 * relateType, a post (msg), an optional comment (msgComment) and a user (cigarUser). It also
 * declares its own inner CommentBean, a flat comment shape that MyLikePostBean reuses. No method
 * computes anything; accessors only store and return values.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

public class LikeMyPostBean {
    /**
     * Null until set; getData returns this same list reference, so changes made through it reach
     * this bean.
     */
    private List<LikeMyPostList> data;

    public List<LikeMyPostList> getData() {
        return data;
    }

    public void setData(List<LikeMyPostList> data) {
        this.data = data;
    }
    /**
     * Non-static inner class, so new needs an enclosing LikeMyPostBean instance.
     */
    public class LikeMyPostList{
        private String pkId;
        private String mpkId;
        /**
         * Boxed Long, so it is null when absent.
         */
        private Long createDate;
        private String upkId;
        private String readStatus;
        /**
         * A free String with no check on its value.
         */
        private String relateType;
        private PostContentBean.ContentBean msg;
        /**
         * Inside LikeMyPostBean, the simple name CommentBean resolves to the inner class below,
         * not to mine.bean.CommentBean in the same package, so this field holds the flat inner
         * shape.
         */
        private CommentBean msgComment;
        private UserBean.UserInfo cigarUser;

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


        public PostContentBean.ContentBean getMsg() {
            return msg;
        }

        public void setMsg(PostContentBean.ContentBean msg) {
            this.msg = msg;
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

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }

        public void setCigarUser(UserBean.UserInfo cigarUser) {
            this.cigarUser = cigarUser;
        }

        public CommentBean getMsgComment() {
            return msgComment;
        }

        public void setMsgComment(CommentBean msgComment) {
            this.msgComment = msgComment;
        }

        public String getRelateType() {
            return relateType;
        }

        public void setRelateType(String relateType) {
            this.relateType = relateType;
        }
    }

    /**
     * Mirrors the fields of mine.bean.CommentBean.commentInfo minus msgComment, so it cannot nest
     * further comments. As a non-static inner class, it needs an enclosing LikeMyPostBean to be
     * built with new.
     */
    public class CommentBean {
        private String pkId;
        private String mpkId;
        /**
         * Boxed Long; it may be null and must be checked before unboxing.
         */
        private Long createDate;
        private String upkId;
        private String answerUpkId;
        private String content;
        /**
         * A String; compare it with equals.
         */
        private String readStatus;
        private PostContentBean.ContentBean msg;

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
    }
}
