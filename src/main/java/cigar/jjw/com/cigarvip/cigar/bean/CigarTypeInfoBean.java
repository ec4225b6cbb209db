/*
 * A list of brands, each with its server fields plus a logo Bitmap kept beside them; brandName and
 * letters can be replaced after parsing, while the other fields are read-only.
 */
package cigar.jjw.com.cigarvip.cigar.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 雪茄品牌列表
 */
public class CigarTypeInfoBean {
    /**
     * Starts as an empty list, so a bean made with new, or parsed from JSON with no data key,
     * gives an empty list rather than null.
     */
    private List<CigarTypeInfo> data = new ArrayList<>();

    public List<CigarTypeInfo> getData() {
        return data;
    }

    public static class CigarTypeInfo {
        private String pkId;
        private String brandName;
        private String nickName;
        private String content;
        private String createDate;
        private String logoUrl;
        /**
         * Plain server string; setLetters can overwrite it after parsing.
         */
        private String letters;
        /** The brand logo with its reflection, from CigarApplication.setBitmapLogos; not JSON. */
        private transient Bitmap logoBitmap;

        public String getPkId() {
            return pkId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getLetters() {
            return letters;
        }

        public void setLetters(String letters) {
            this.letters = letters;
        }

        public Bitmap getLogoBitmap() {
            return logoBitmap;
        }

        public void setLogoBitmap(Bitmap logoBitmap) {
            this.logoBitmap = logoBitmap;
        }
    }
}
