/*
 * Wraps a list under data of MyCigarInfo entries, each with ids, a remark, string dates, a
 * batching value, cigar details of type CigarDetailsInfoBean.CigarDetails and a list of
 * myCigarFileUrls picture records. Accessors only store and return values.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;

import java.util.List;

/**
 * @className MyCigarBoxBean
 * @description 我的烟盒列表
 */

public class MyCigarBoxBean {
    /**
     * Public and behind accessors; both reach the same list.
     */
    public List<MyCigarInfo> data;

    public List<MyCigarInfo> getData() {
        return data;
    }

    public void setData(List<MyCigarInfo> data) {
        this.data = data;
    }
    /**
     * Static nested, so it can be created without a MyCigarBoxBean, unlike myCigarFileUrls below.
     */
    public static class MyCigarInfo{
        private String pkId;
        private String upkId;
        private String cpkId;
        /**
         * createDate and smokeDate are both Strings, so any date ordering or arithmetic needs
         * parsing first.
         */
        private String createDate;
        private String remark;
        private String smokeDate;
        private String batching;
        private CigarDetailsInfoBean.CigarDetails cigar;
        /**
         * Null until set and may be empty, so check its size before taking an element.
         */
        private List<myCigarFileUrls> collectFileUrls;


        public String getBatching() {
            return batching;
        }

        public void setBatching(String batching) {
            this.batching = batching;
        }

        public String getCpkId() {
            return cpkId;
        }

        public void setCpkId(String cpkId) {
            this.cpkId = cpkId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSmokeDate() {
            return smokeDate;
        }

        public void setSmokeDate(String smokeDate) {
            this.smokeDate = smokeDate;
        }

        public String getUpkId() {
            return upkId;
        }

        public void setUpkId(String upkId) {
            this.upkId = upkId;
        }

        public CigarDetailsInfoBean.CigarDetails getCigar() {
            return cigar;
        }

        public void setCigar(CigarDetailsInfoBean.CigarDetails cigar) {
            this.cigar = cigar;
        }

        public List<myCigarFileUrls> getCollectFileUrls() {
            return collectFileUrls;
        }

        public void setCollectFileUrls(List<myCigarFileUrls> collectFileUrls) {
            this.collectFileUrls = collectFileUrls;
        }
    }
    /**
     * Non-static inner class, so new needs an enclosing MyCigarBoxBean (outer.new
     * myCigarFileUrls()); a MyCigarInfo does not itself carry one.
     */
    public class myCigarFileUrls{
        private String pkId;
        /**
         * cpkId also appears on MyCigarInfo; nothing here checks that the two values match.
         */
        private String cpkId;
        private String createDate;
        /**
         * A plain string with no check on its form.
         */
        private String picUrl;

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getCpkId() {
            return cpkId;
        }

        public void setCpkId(String cpkId) {
            this.cpkId = cpkId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
