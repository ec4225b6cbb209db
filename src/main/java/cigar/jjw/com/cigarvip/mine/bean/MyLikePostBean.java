/*
 * Wraps a list under data of myLikePost entries, each with ids, a creation time, a read status,
 * the post (msg) and an optional flat comment (msgComment). Accessors only store and return
 * values.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;

import java.util.List;

public class MyLikePostBean {
    private List<myLikePost> data;

    public List<myLikePost> getData() {
        return data;
    }

    public void setData(List<myLikePost> data) {
        this.data = data;
    }
    /**
     * Non-static inner class; new needs an enclosing MyLikePostBean instance.
     */
    public class myLikePost{
        private String pkId;
        private String mpkId;
        /**
         * Boxed Long, so null is possible and must be checked before unboxing.
         */
        private Long createDate;
        private String upkId;
        /**
         * Unlike LikeMyPostList, this entry carries a cpkId but no cigarUser or relateType.
         */
        private String cpkId;
        private String readStatus;
        /**
         * Typed as LikeMyPostBean's inner CommentBean, which has no nested msgComment; building
         * one with new needs a LikeMyPostBean instance.
         */
        private LikeMyPostBean.CommentBean msgComment;
        private PostContentBean.ContentBean msg;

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


        public LikeMyPostBean.CommentBean getMsgComment() {
            return msgComment;
        }

        public void setMsgComment(LikeMyPostBean.CommentBean msgComment) {
            this.msgComment = msgComment;
        }

        public String getCpkId() {
            return cpkId;
        }

        public void setCpkId(String cpkId) {
            this.cpkId = cpkId;
        }
    }
}
