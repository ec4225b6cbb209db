/*
 * Wraps a list under data of IntegralItem entries, with no logic beyond plain accessors.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.util.List;

/**
 * @className IntegralBean
 * @description 积分消息
 */

public class IntegralBean {
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<IntegralItem> data;

    public List<IntegralItem> getData() {
        return data;
    }

    public void setData(List<IntegralItem> data) {
        this.data = data;
    }
    /**
     * Non-static inner class; new needs an enclosing IntegralBean instance.
     */
    public class IntegralItem{
        private String pkId;
        private String upkId;
        /**
         * Every field is a String, including createDate and scoreNum, so the reader must parse
         * dates and numbers; a value that cannot be parsed fails only at that point.
         */
        private String createDate;
        private String scoreNum;
        private String msg;
        /**
         * A String, so the read status is compared with equals rather than ==.
         */
        private String readStatus;
        private String scoreType;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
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

        public String getScoreNum() {
            return scoreNum;
        }

        public void setScoreNum(String scoreNum) {
            this.scoreNum = scoreNum;
        }

        public String getScoreType() {
            return scoreType;
        }

        public void setScoreType(String scoreType) {
            this.scoreType = scoreType;
        }

        public String getUpkId() {
            return upkId;
        }

        public void setUpkId(String upkId) {
            this.upkId = upkId;
        }
    }
}
