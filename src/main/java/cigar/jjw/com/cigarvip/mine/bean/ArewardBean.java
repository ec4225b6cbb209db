/*
 * Carries a list under data of ArewardInfo entries, each tying a post (msg) and a user (cigarUser)
 * to several ids, a creation time, a score number and a read status. There is no logic: values are
 * only set and read back through plain accessors.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

public class ArewardBean {
    private List<ArewardInfo> data;

    public List<ArewardInfo> getData() {
        return data;
    }

    public void setData(List<ArewardInfo> data) {
        this.data = data;
    }
    /**
     * Non-static inner class, so creating one with new needs an enclosing ArewardBean instance
     * (outer.new ArewardInfo()).
     */
    public class ArewardInfo{
        private String pkId;
        private String mpkId;
        /**
         * Boxed Long, so it may be null; unboxing a null here throws NullPointerException.
         */
        private Long createDate;
        private String upkId;
        private String mupkId;
        /**
         * Kept as a String, unlike the numeric createDate, so callers must parse it before doing
         * arithmetic.
         */
        private String scoreNum;
        private PostContentBean.ContentBean msg;
        private UserBean.UserInfo cigarUser;
        /**
         * Integer rather than int, so an absent value stays null instead of 0; null-check it
         * before unboxing and compare it with equals.
         */
        private Integer readStatus;

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getMpkId() {
            return mpkId;
        }

        public void setMpkId(String mpkId) {
            this.mpkId = mpkId;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public String getUpkId() {
            return upkId;
        }

        public void setUpkId(String upkId) {
            this.upkId = upkId;
        }

        public String getMupkId() {
            return mupkId;
        }

        public void setMupkId(String mupkId) {
            this.mupkId = mupkId;
        }

        public String getScoreNum() {
            return scoreNum;
        }

        public void setScoreNum(String scoreNum) {
            this.scoreNum = scoreNum;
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

        public Integer getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(Integer readStatus) {
            this.readStatus = readStatus;
        }
    };
}
