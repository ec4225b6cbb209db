/*
 * Wraps one UserLevelInfo record of level-related values for a user, each exposed through a plain
 * getter and setter pair with no validation or derived values.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

public class UserLevelBean {
    private UserLevelInfo data;

    public UserLevelInfo getData() {
        return data;
    }

    public void setData(UserLevelInfo data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * UserLevelBean; every field is a boxed type and may therefore be null when never set.
     */
    public class UserLevelInfo {
         /**
          * Kept as a Long rather than long, so callers that unbox it must handle null.
          */
         private Long last_UpgradeDate;

        private String pkId;

        private String upkId;

        /**
         * userLevel, userScore, nextScore and maxLevel are independent Integer values; nothing
         * here checks that the score lies below nextScore or that the level stays within maxLevel.
         */
        private Integer userLevel;

        private Integer userScore;

        private Integer nextScore;

        private Integer maxLevel;

        public Long getLast_UpgradeDate() {
            return last_UpgradeDate;
        }

        public void setLast_UpgradeDate(Long last_UpgradeDate) {
            this.last_UpgradeDate = last_UpgradeDate;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getUpkId() {
            return upkId;
        }

        public void setUpkId(String upkId) {
            this.upkId = upkId;
        }

        public Integer getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(Integer userLevel) {
            this.userLevel = userLevel;
        }

        public Integer getUserScore() {
            return userScore;
        }

        public void setUserScore(Integer userScore) {
            this.userScore = userScore;
        }

        public Integer getNextScore() {
            return nextScore;
        }

        public void setNextScore(Integer nextScore) {
            this.nextScore = nextScore;
        }

        public Integer getMaxLevel() {
            return maxLevel;
        }

        public void setMaxLevel(Integer maxLevel) {
            this.maxLevel = maxLevel;
        }
    }
}
