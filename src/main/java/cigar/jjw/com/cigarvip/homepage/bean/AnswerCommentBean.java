/*
 * Holds a list of answers to a question, where each answer carries its text, author, creation
 * time, like state and counts.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答的回答列表
 */
public class AnswerCommentBean {
    /**
     * Starts as an empty list, so an instance whose data is never set still returns a non-null
     * list.
     */
    private List<AnswerCommentInfoBean> data = new ArrayList<>();

    public List<AnswerCommentInfoBean> getData() {
        return data;
    }

    /**
     * One answer to a question (qapkId). status 1 = the awarded answer; recyleNum is its number of
     * replies.
     */
    public static class AnswerCommentInfoBean {
        private String pkId;
        private String qapkId;
        private String content;
        /**
         * createDate is a boxed Long and may be null, unlike the int fields, which default to 0.
         */
        private Long createDate;
        private int status;
        /**
         * Only laud and laudNum have setters, so only the like state can change in place. Nothing
         * links the two, so callers update both together.
         */
        private boolean laud;
        private int laudNum;
        private int recyleNum;
        private UserBean.UserInfo cigarUser;

        public String getPkId() {
            return pkId;
        }

        public String getQapkId() {
            return qapkId;
        }

        public String getContent() {
            return content;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public int getStatus() {
            return status;
        }

        public boolean isLaud() {
            return laud;
        }

        public void setLaud(boolean laud) {
            this.laud = laud;
        }

        public int getLaudNum() {
            return laudNum;
        }

        public void setLaudNum(int laudNum) {
            this.laudNum = laudNum;
        }

        public int getRecyleNum() {
            return recyleNum;
        }

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }
    }
}
