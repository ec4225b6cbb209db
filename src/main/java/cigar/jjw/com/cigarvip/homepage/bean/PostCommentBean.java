/*
 * Carries a page of comments on a post, or of replies to a comment, each with its author and its
 * like state. Only the like count and the like flag have setters, so a screen can flip a like on
 * one entry without replacing the whole list.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子评论列表（评论的回复也用它）
 */
public class PostCommentBean {
    private List<PostComment> data = new ArrayList<>();

    public List<PostComment> getData() {
        return data;
    }

    /**
     * One comment; recyleNum is its number of replies.
     */
    public static class PostComment {
        private String pkId;
        private String upkId;
        private String content;
        private Long createDate;
        /**
         * The count is kept as a String, so changing it by one means parsing it and writing the
         * result back through setLaudNum.
         */
        private String laudNum;
        private String recyleNum;
        private boolean laud;
        private UserBean.UserInfo cigarUser;

        public String getPkId() {
            return pkId;
        }

        public String getUpkId() {
            return upkId;
        }

        public String getContent() {
            return content;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public String getLaudNum() {
            return laudNum;
        }

        public void setLaudNum(String laudNum) {
            this.laudNum = laudNum;
        }

        public String getRecyleNum() {
            return recyleNum;
        }

        public boolean isLaud() {
            return laud;
        }

        public void setLaud(boolean laud) {
            this.laud = laud;
        }

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }
    }
}
