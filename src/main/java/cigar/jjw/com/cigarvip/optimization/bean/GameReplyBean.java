/*
 * Holds a list of reply records along with the nested reply and user data each record carries,
 * with no logic beyond getters and setters. Each GameReplyInfoBean can point to one SecondReply
 * through topReply, to one GameCommentBean.GameCommentInfoBean through topMsg and to one
 * UserBean.UserInfo through cigarUser, while SecondReply keeps its user in baseUser instead.
 * Values pass in and out unchanged, since no setter checks, copies or defaults anything, so an
 * unset field stays null, or 0 for the long createDate fields.
 */
package cigar.jjw.com.cigarvip.optimization.bean;

import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

public class GameReplyBean{

    /**
     * Stays null until setData is called, so readers should allow for null as well as an empty
     * list.
     */
    private List<GameReplyInfoBean> data;

    public List<GameReplyInfoBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself, so later adds or removes on that list show through getData.
     */
    public void setData(List<GameReplyInfoBean> data) {
        this.data = data;
    }


    /**
     * Static nested class, so it can be created without a GameReplyBean instance; besides its own
     * fields it carries up to two nested records, topReply and topMsg.
     */
    public static class GameReplyInfoBean {

    /**
     * Primitive long, so an unset date reads as 0 rather than null, unlike the Integer fields.
     */
    private long createDate;
    private String buPkId;
    private String brPkId;
    private String pkId;
    private String gcPkId;
    /**
     * Kept as a String rather than a number or boolean, so any test on it must compare text.
     */
    private String lauded;
    private String content;
    /**
     * Boxed Integer, like replyType and readStatus, so it may be null, and unboxing it to int
     * unchecked throws NullPointerException.
     */
    private Integer replyStatus;
    /**
     * A single SecondReply, not a list; null when none was set.
     */
    private SecondReply topReply;
    private GameCommentBean.GameCommentInfoBean topMsg;
    private String ruPkId;
    private Integer replyType;
    /**
     * Named cigarUser here but baseUser in SecondReply, so code copying between the two types must
     * map this field by hand.
     */
    private UserBean.UserInfo cigarUser;
    private Integer readStatus;

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getBuPkId() {
        return buPkId;
    }

    public void setBuPkId(String buPkId) {
            this.buPkId = buPkId;
    }

    public String getBrPkId() {
        return brPkId;
    }

    public void setBrPkId(String brPkId) {
        this.brPkId = brPkId;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getGcPkId() {
        return gcPkId;
    }

    public void setGcPkId(String gcPkId) {
        this.gcPkId = gcPkId;
    }

    public String getLauded() {
        return lauded;
    }

    public void setLauded(String lauded) {
        this.lauded = lauded;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(Integer replyStatus) {
        this.replyStatus = replyStatus;
    }

    public SecondReply getTopReply() {
        return topReply;
    }

    public void setTopReply(SecondReply topReply) {
        this.topReply = topReply;
    }

    public GameCommentBean.GameCommentInfoBean getTopMsg() {
        return topMsg;
    }

    public void setTopMsg(GameCommentBean.GameCommentInfoBean topMsg) {
        this.topMsg = topMsg;
    }

    public String getRuPkId() {
        return ruPkId;
    }

    public void setRuPkId(String ruPkId) {
        this.ruPkId = ruPkId;
    }

    public Integer getReplyType() {
        return replyType;
    }

    public void setReplyType(Integer replyType) {
        this.replyType = replyType;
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

}


     /**
      * Shares most field names with GameReplyInfoBean but has no topReply or topMsg, so nesting
      * stops one level down, and as a separate type neither class can stand in for the other.
      */
     public static class SecondReply{

        private String gcPkId;
        private String buPkId;
        private String pkId;
        private String content;
        /**
         * Reads as 0 when unset, like the outer createDate.
         */
        private long createDate;
        private Integer replyStatus;
        private Integer readStatus;

        private UserBean.UserInfo baseUser;
        private String lauded;
        private String brPkId;
        private String ruPkId;
        private Integer replyType;

        public String getGcPkId() {
            return gcPkId;
        }

        public void setGcPkId(String gcPkId) {
            this.gcPkId = gcPkId;
        }

        public String getBuPkId() {
            return buPkId;
        }

        public void setBuPkId(String buPkId) {
            this.buPkId = buPkId;
        }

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

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public Integer getReplyStatus() {
            return replyStatus;
        }

        public void setReplyStatus(Integer replyStatus) {
            this.replyStatus = replyStatus;
        }

        public Integer getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(Integer readStatus) {
            this.readStatus = readStatus;
        }

        public UserBean.UserInfo getBaseUser() {
            return baseUser;
        }

        public void setBaseUser(UserBean.UserInfo baseUser) {
            this.baseUser = baseUser;
        }

        public String getLauded() {
            return lauded;
        }

        public void setLauded(String lauded) {
            this.lauded = lauded;
        }

        public String getBrPkId() {
            return brPkId;
        }

        public void setBrPkId(String brPkId) {
            this.brPkId = brPkId;
        }

        public String getRuPkId() {
            return ruPkId;
        }

        public void setRuPkId(String ruPkId) {
            this.ruPkId = ruPkId;
        }

        public Integer getReplyType() {
            return replyType;
        }

        public void setReplyType(Integer replyType) {
            this.replyType = replyType;
        }
    }

}
