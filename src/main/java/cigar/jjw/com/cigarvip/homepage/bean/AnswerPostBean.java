/*
 * Holds one page of questions from a question-and-answer reply: the outer object wraps the list,
 * and each item carries the question text, its pictures, its author and, once settled, the chosen
 * answer. Items have getters only, so they keep whatever values they were created with.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表
 */
public class AnswerPostBean {
    /**
     * Starts empty rather than null, and getData() hands out this same list, so a caller that
     * appends to it changes the bean.
     */
    private List<AnswerPostItem> data = new ArrayList<>();

    public List<AnswerPostItem> getData() {
        return data;
    }

    /**
     * One question. qaStatus "1" = an answer was awarded (qaComment); scoreNum is the reward.
     */
    public static class AnswerPostItem {
        private String pkId;
        private String upkId;
        private String title;
        private String content;
        /**
         * Boxed, so an absent value stays null, and unboxing it without a check throws
         * NullPointerException.
         */
        private Long createDate;
        private String scoreNum;
        private String qaStatus;
        private Integer commentNum;
        private List<FileUrlsBean> qaPicUrls;
        private AnswerCommentBean.AnswerCommentInfoBean qaComment;
        private UserBean.UserInfo cigarUser;

        public String getPkId() {
            return pkId;
        }

        public String getUpkId() {
            return upkId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public String getScoreNum() {
            return scoreNum;
        }

        public String getQaStatus() {
            return qaStatus;
        }

        public Integer getCommentNum() {
            return commentNum;
        }

        public List<FileUrlsBean> getQaPicUrls() {
            return qaPicUrls;
        }

        public AnswerCommentBean.AnswerCommentInfoBean getQaComment() {
            return qaComment;
        }

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }
    }
}
