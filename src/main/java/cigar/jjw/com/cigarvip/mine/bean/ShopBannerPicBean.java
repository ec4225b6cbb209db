/*
 * Holds the shop banner list under data, each ShopBannerPic giving a title, picture address,
 * outside link, an spkId, a view count and a banner type through plain accessors. ShopBannerPic is
 * an inner, non-static class, like the nested classes of the other beans.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.util.List;

public class ShopBannerPicBean {

    /**
     * Private here, unlike the public field in PointsShopBean, so it is reached only through
     * getData and setData; it stays null until set.
     */
    private List<ShopBannerPic> data;

    public List<ShopBannerPic> getData() {
        return data;
        
    }

    public void setData(List<ShopBannerPic> data) {
        this.data = data;
    }

    public class ShopBannerPic {
        private String pkId;
        /** 
         * 标题
         */
        private String title;
        /** 
         * 图片地址
         */
        private String picUrl;

        /** 
         * 外部链接地址 
         */
        private String outLink;
        /**
         * 商品或文章PkID
         */
        private String spkId;
        /**
         * 查看次数
         */
        private Integer lookNum;
        /**
         * banner图类型
         */
        private Integer bannerType;

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getOutLink() {
            return outLink;
        }

        public void setOutLink(String outLink) {
            this.outLink = outLink;
        }

        public String getSpkId() {
            return spkId;
        }

        public void setSpkId(String spkId) {
            this.spkId = spkId;
        }

        /**
         * lookNum and bannerType are boxed Integer, so they come back null when never set, and
         * unboxing that into an int throws NullPointerException.
         */
        public Integer getLookNum() {
            return lookNum;
        }

        public void setLookNum(Integer lookNum) {
            this.lookNum = lookNum;
        }

        public Integer getBannerType() {
            return bannerType;
        }

        public void setBannerType(Integer bannerType) {
            this.bannerType = bannerType;
        }
    }
}
