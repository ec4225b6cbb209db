/*
 * Carries one taste record from a JSON reply under data, as a single object rather than a list,
 * unlike the other beans in this package.
 */
package cigar.jjw.com.cigarvip.cigar.bean;

import java.io.Serializable;

/**
 * Only the nested CigarTasteId implements Serializable, so the record can be serialized on its own
 * but this wrapper cannot.
 */
public class UserAddedTasteBean {

    private CigarTasteId data;

    public CigarTasteId getData() {
        return data;
    }

    public void setData(CigarTasteId data) {
        this.data = data;
    }

    public static class CigarTasteId implements Serializable {

        private String pkId;
        private String upkId;
        private String cpkId;
        private String content;
        /**
         * A boxed Long, so an absent date stays null instead of becoming 0.
         */
        private Long createDate;
        /**
         * Held as one String, not a list, so any caller that needs separate ids has to split it
         * itself.
         */
        private String tasteIds;

        public String getTasteIds() {
            return tasteIds;
        }

        public void setTasteIds(String tasteIds) {
            this.tasteIds = tasteIds;
        }

        public String getUpkId() {
            return upkId;
        }

        public void setUpkId(String upkId) {
            this.upkId = upkId;
        }

        public String getCpkId() {
            return cpkId;
        }

        public void setCpkId(String cpkId) {
            this.cpkId = cpkId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }
    }
}
