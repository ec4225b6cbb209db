/*
 * Holds one page of cigar comments read from a JSON reply: the outer bean keeps the list under
 * data, and each entry pairs a comment record with the user who wrote it.
 * CigarDetailCommentFragment wraps the server's data value as an object with the single key data
 * and hands it to Gson to fill these classes. The three nested classes are inner, not static, so
 * code that creates one with new needs an outer CigarCommentBean instance.
 */
package cigar.jjw.com.cigarvip.cigar.bean;

import java.util.List;

public class CigarCommentBean {

    /**
     * Null until set, so a freshly built bean reports no rows; the fragment's initView relies on
     * this to start with the list hidden.
     */
    private List<CigarComment> data;

    public List<CigarComment> getData() {
        return data;
    }

    public void setData(List<CigarComment> data) {
        this.data = data;
    }

    /**
     * One list entry: backCigarMsg carries the comment itself and baseUser carries its author,
     * each read from its own JSON object.
     */
    public class CigarComment{
        private CigarCommentMsg backCigarMsg;
        private CigarCommentUser baseUser;

        public CigarCommentMsg getBackCigarMsg() {
            return backCigarMsg;
        }

        public void setBackCigarMsg(CigarCommentMsg backCigarMsg) {
            this.backCigarMsg = backCigarMsg;
        }

        public CigarCommentUser getBaseUser() {
            return baseUser;
        }

        public void setBaseUser(CigarCommentUser baseUser) {
            this.baseUser = baseUser;
        }
    }

    /**
     * createDate is a boxed Long, so a missing value stays null rather than 0, while lauded is a
     * primitive boolean and reads false when absent; totalNum is kept as text and has to be parsed
     * before any arithmetic.
     */
    public class CigarCommentMsg{

        private String pkId;
        private String content;
        private String cpkId;
        private Long createDate;
        private boolean lauded;
        private String totalNum;

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCpkId() {
            return cpkId;
        }

        public void setCpkId(String cpkId) {
            this.cpkId = cpkId;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public boolean isLauded() {
            return lauded;
        }

        public void setLauded(boolean lauded) {
            this.lauded = lauded;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }
    }
    /**
     * The author's fields; its pkId is a separate field from CigarCommentMsg.pkId, so the two
     * values come from different JSON objects and are not interchangeable.
     */
    public class CigarCommentUser{

        private String nickName;
        private String picUrl;
        private String pkId;
        private String userType;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }
    }
}
