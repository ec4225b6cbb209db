/*
 * Wraps a list of users and defines the user record used by posts, comments and questions.
 * UserInfo is Serializable, so a whole record can travel between screens in an Intent extra or a
 * Bundle. Only the avatar, follow count, nickname, post count, score, cigar-love flag, remark and
 * index letters have setters, so every other field stays as received.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表。The reply's list sits under "data"; the getter is getUserInfo().
 */
public class UserBean {
    /**
     * Starts empty; setUserInfo replaces the whole list, while getUserInfo returns the list
     * itself, so additions made through the getter land in the bean.
     */
    private List<UserInfo> data = new ArrayList<>();

    public List<UserInfo> getUserInfo() {
        return data;
    }

    public void setUserInfo(List<UserInfo> data) {
        this.data = data;
    }

    /**
     * One user. Field names are the JSON keys and equal the columns of the local userinfo table
     * (CigarApplication stores it through Gson), plus remark (the viewer's note on this user),
     * letters (pinyin index, set locally) and isFoces (the viewer follows this user).
     * status: "0" normal, "2"/"99" frozen.
     */
    public static class UserInfo implements Serializable {
        private String pkId;
        private String birthday;
        private String sex;
        private String picUrl;
        /**
         * focesNum, beFocesNum, totalMsg and scoreNum are strings, so changing one by a number
         * means parsing it and writing it back through its setter.
         */
        private String focesNum;
        private String countryCode;
        private String password;
        private String userType;
        private String city;
        private String beFocesNum;
        private String token;
        private String address;
        private String nickName;
        private String totalMsg;
        private String province;
        private String account;
        private String mobile;
        private String qqid;
        private String wechatid;
        /**
         * Fields keep the keys that begin with "is" as their names, so their getters read
         * isSetAccount(), isRewardLight() and so on. Being primitive, each reads false when its
         * key is absent.
         */
        private boolean isSetAccount;
        private String scoreNum;
        private String status;
        private String judgeStatus;
        private String judgeRemark;
        /**
         * The three levels are boxed and stay null when their key is absent, so unboxing one into
         * an int without a check throws NullPointerException.
         */
        private Integer userLevel;
        private Integer knowledgeLevel;
        private Integer rewardLevel;
        /**
         * Primitive, unlike allCigarCollectNum: a missing count reads as 0 here but as null there.
         */
        private int cigarCollectNum;
        private Integer allCigarCollectNum;
        private String invitationCode;
        private boolean isRewardLight;
        private boolean isKnowledgeLight;
        private String userLevelScore;
        private boolean isHasCigarLove;
        private String remark;
        /**
         * Stays null until setLetters runs, unless the source supplied it, so code that calls
         * methods on it needs it set first.
         */
        private String letters;
        /**
         * No setter, so the follow flag changes only when a new record replaces this one.
         */
        private boolean isFoces;

        public String getPkId() {
            return pkId;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getFocesNum() {
            return focesNum;
        }

        public void setFocesNum(String focesNum) {
            this.focesNum = focesNum;
        }

        public String getUserType() {
            return userType;
        }

        public String getCity() {
            return city;
        }

        public String getBeFocesNum() {
            return beFocesNum;
        }

        public String getToken() {
            return token;
        }

        public String getAddress() {
            return address;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getTotalMsg() {
            return totalMsg;
        }

        public void setTotalMsg(String totalMsg) {
            this.totalMsg = totalMsg;
        }

        public String getProvince() {
            return province;
        }

        public String getAccount() {
            return account;
        }

        public String getMobile() {
            return mobile;
        }

        public String getQqid() {
            return qqid;
        }

        public String getWechatid() {
            return wechatid;
        }

        public boolean isSetAccount() {
            return isSetAccount;
        }

        public String getScoreNum() {
            return scoreNum;
        }

        public void setScoreNum(String scoreNum) {
            this.scoreNum = scoreNum;
        }

        public String getStatus() {
            return status;
        }

        public String getJudgeStatus() {
            return judgeStatus;
        }

        public String getJudgeRemark() {
            return judgeRemark;
        }

        public Integer getUserLevel() {
            return userLevel;
        }

        public Integer getKnowledgeLevel() {
            return knowledgeLevel;
        }

        public Integer getRewardLevel() {
            return rewardLevel;
        }

        public int getCigarCollectNum() {
            return cigarCollectNum;
        }

        public Integer getAllCigarCollectNum() {
            return allCigarCollectNum;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public boolean isRewardLight() {
            return isRewardLight;
        }

        public boolean isKnowledgeLight() {
            return isKnowledgeLight;
        }

        public boolean isHasCigarLove() {
            return isHasCigarLove;
        }

        /**
         * Named setHasCigarLove, while the field and the getter keep the isHasCigarLove spelling.
         */
        public void setHasCigarLove(boolean isHasCigarLove) {
            this.isHasCigarLove = isHasCigarLove;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLetters() {
            return letters;
        }

        public void setLetters(String letters) {
            this.letters = letters;
        }

        public boolean isFoces() {
            return isFoces;
        }
    }
}
