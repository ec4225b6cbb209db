/*
 * Describes cigar detail records as a list under data, with each record carrying its text
 * attributes, a float score, an int publishYear and a list of picture records. The outer class and
 * both nested classes implement Serializable, so a whole bean, pictures included, can pass through
 * Java serialization as long as the List instances held at run time are themselves serializable.
 * Both nested classes are static, so they can be created on their own with new, unlike the inner
 * classes of CigarCommentBean. Most values, numeric-looking ones included, are kept as Strings
 * exactly as received, leaving parsing to whoever reads them.
 */
package cigar.jjw.com.cigarvip.cigar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The top-level wrapper; its only state is the data list, which stays null until set.
 */
public class CigarDetailsInfoBean implements Serializable {

    /**
     * A null list and an empty list are different states here; callers checking for rows need to
     * test for both.
     */
    private List<CigarDetails> data;

    public List<CigarDetails> getData() {
        return data;
    }

    public void setData(List<CigarDetails> data) {
        this.data = data;
    }

    /**
     * One detail record, which is read only through its getters and setters.
     */
    public static class CigarDetails implements Serializable {

        private String nickName;
        private String letters;
        private String guanName;
        private String pkId;
        private String bpkId;
        private String logoUrl;
        private String picUrl;
        /**
         * gradeNum, guidePrice, longSize, roundSize and selfGradeNum are all text, so sorting or
         * comparing them as numbers needs an explicit parse first, and a value such as "9" sorts
         * after "10" as a string.
         */
        private String gradeNum;
        private String produceAddress;
        private String guidePrice;
        private String longSize;
        private String roundSize;
        private String tasteType;
        private String content;
        /**
         * Text here, while CigarPicsBean.createDate and the comment beans use a Long, so the two
         * cannot be compared without conversion.
         */
        private String createDate;
        private String picTypeName;
        private String selfGradeNum;
        /**
         * A primitive float, so an unset score reads 0.0 and cannot be told apart from a real
         * score of zero.
         */
        private float score;
        /**
         * Each picture keeps its own cpkId alongside pkId, so a picture can be matched back to a
         * cigar without the enclosing record.
         */
        private List<CigarPicsBean> cigarPics;

        private String cigarType;

        private String sizeType;

        private String packingSize;

        private String publishAddress;

        private String addressNotesLogo;

        /**
         * A primitive int, so a record with no year reads 0; treat 0 as "not set" when displaying
         * it.
         */
        private int publishYear;

        /**
         * Kept as text even though publishYear beside it is an int, so the two need different
         * handling when formatted together.
         */
        private String publishNumber;

        public String getLetters() {
            return letters;
        }

        public void setLetters(String letters) {
            this.letters = letters;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getBpkId() {
            return bpkId;
        }

        public void setBpkId(String bpkId) {
            this.bpkId = bpkId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getGuanName() {
            return guanName;
        }

        public void setGuanName(String guanName) {
            this.guanName = guanName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getGradeNum() {
            return gradeNum;
        }

        public void setGradeNum(String gradeNum) {
            this.gradeNum = gradeNum;
        }

        public String getProduceAddress() {
            return produceAddress;
        }

        public void setProduceAddress(String produceAddress) {
            this.produceAddress = produceAddress;
        }

        public String getGuidePrice() {
            return guidePrice;
        }

        public void setGuidePrice(String guidePrice) {
            this.guidePrice = guidePrice;
        }

        public String getLongSize() {
            return longSize;
        }

        public void setLongSize(String longSize) {
            this.longSize = longSize;
        }

        public String getRoundSize() {
            return roundSize;
        }

        public void setRoundSize(String roundSize) {
            this.roundSize = roundSize;
        }

        public String getTasteType() {
            return tasteType;
        }

        public void setTasteType(String tasteType) {
            this.tasteType = tasteType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getPicTypeName() {
            return picTypeName;
        }

        public void setPicTypeName(String picTypeName) {
            this.picTypeName = picTypeName;
        }

        public String getSelfGradeNum() {
            return selfGradeNum;
        }

        public void setSelfGradeNum(String selfGradeNum) {
            this.selfGradeNum = selfGradeNum;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public List<CigarPicsBean> getCigarPics() {
            return cigarPics;
        }

        public void setCigarPics(List<CigarPicsBean> cigarPics) {
            this.cigarPics = cigarPics;
        }

        public String getCigarType() {
            return cigarType;
        }

        public void setCigarType(String cigarType) {
            this.cigarType = cigarType;
        }

        public String getPackingSize() {
            return packingSize;
        }

        public void setPackingSize(String packingSize) {
            this.packingSize = packingSize;
        }

        public String getPublishAddress() {
            return publishAddress;
        }

        public void setPublishAddress(String publishAddress) {
            this.publishAddress = publishAddress;
        }

        public int getPublishYear() {
            return publishYear;
        }

        public void setPublishYear(int publishYear) {
            this.publishYear = publishYear;
        }

        public String getSizeType() {
            return sizeType;
        }

        public void setSizeType(String sizeType) {
            this.sizeType = sizeType;
        }

        public String getPublishNumber() {
            return publishNumber;
        }

        public void setPublishNumber(String publishNumber) {
            this.publishNumber = publishNumber;
        }

        /**
         * The accessor names use "Noteslogo" while the field is addressNotesLogo, so tools that
         * map by fields see addressNotesLogo and tools that map by bean accessors see
         * addressNoteslogo; keep that in mind when renaming either side.
         */
        public String getAddressNoteslogo() {
            return addressNotesLogo;
        }

        public void setAddressNoteslogo(String addressNoteslogo) {
            this.addressNotesLogo = addressNoteslogo;
        }
    }

    /**
     * One picture of a cigar; createDate is a boxed Long, so a missing date is null rather than 0.
     */
    public static class CigarPicsBean implements Serializable {

        private String pkId;
        private String cpkId;
        private String picUrl;
        private Long createDate;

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
    }
}
