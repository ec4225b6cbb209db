/*
 * Models the points-shop item list as a wrapper whose data field holds one PointShopInfo per item,
 * each carrying its name, price, points cost, purchase-limit settings, stock, links, counters,
 * four time values and a list of CommodityUrl picture entries. The classes only hold values
 * through plain getters and setters, and nothing is checked or derived. Both nested classes are
 * inner, non-static classes, so creating one with new needs an enclosing PointsShopBean instance.
 * UserOrderBean.UserOrderInfo reuses PointShopInfo as its pointShop field.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.util.List;

public class PointsShopBean {

    /**
     * Public and also exposed through getData and setData, so direct field access and the
     * accessors read and write the same list; it stays null until set.
     */
    public List<PointShopInfo> data;

    public List<PointShopInfo> getData() {
        return data;
    }

    public void setData(List<PointShopInfo> data) {
        this.data = data;
    }

    /**
     * Price and points cost are kept as strings, counts and limits as int, which reads 0 when
     * never set, and the four time values as boxed Long, which stays null when never set.
     */
    public class PointShopInfo {

        /**
         * 积分商品PkID
         */
        private String pkId;
        /**
         * 商品名称
         */
        private String commodityName;
        /**
         * 商品价格
         */
        private String cimmodityPrice;
        /**
         * 积分兑换所需
         */
        private String commodityPoints;
        /** 
         * 商品内容 
         */
        private String commodityContent;
        /**
         * 是否设置购买限制 true : 设置
         */
        private boolean isPurchaseLimitation;
        /**
         * 限购数量
         */
        private int purchaseLimitationNum;
        /**
         * 是否在时间段内限购 
         */
        private boolean isPurchaseLimitationInTime;
        /**
         * 限购时间段(小时)
         */
        private int purchaseLimitationTime;
        /** 
         * 商品库存
         */
        private int commodityRepertory;
        /**
         * 商品链接地址
         */
        private String commodityAdress;
        /**
         * 商品外部链接设置
         */
        private String commodityLink;
        /** 
         * 累计购买数
         */
        private int buyNum;
        /** 
         * 剩余数量
         */
        private int residueNum;
        /** 
         * 限购开始时间
         */
        private Long startTime;
        /** 
         * 限购结束时间
         */
        private Long endTime;
        /**
         * 上架时间
         */
        private Long putawayTime;
        /** 
         * 下架时间
         */
        private Long soldoutTime;
        /**
         * 商品图片
         */
        private List<CommodityUrl> commodityPicUrls;

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public String getCimmodityPrice() {
            return cimmodityPrice;
        }

        public void setCimmodityPrice(String cimmodityPrice) {
            this.cimmodityPrice = cimmodityPrice;
        }

        public String getCommodityPoints() {
            return commodityPoints;
        }

        public void setCommodityPoints(String commodityPoints) {
            this.commodityPoints = commodityPoints;
        }

        public String getCommodityContent() {
            return commodityContent;
        }

        public void setCommodityContent(String commodityContent) {
            this.commodityContent = commodityContent;
        }

        /**
         * Boolean accessors follow the is/set pattern: the field isPurchaseLimitation is read by
         * isPurchaseLimitation and written by setPurchaseLimitation, and the setter assigns
         * without this because its parameter name differs from the field.
         */
        public boolean isPurchaseLimitation() {
            return isPurchaseLimitation;
        }

        public void setPurchaseLimitation(boolean purchaseLimitation) {
            isPurchaseLimitation = purchaseLimitation;
        }

        public int getPurchaseLimitationNum() {
            return purchaseLimitationNum;
        }

        public void setPurchaseLimitationNum(int purchaseLimitationNum) {
            this.purchaseLimitationNum = purchaseLimitationNum;
        }

        public boolean isPurchaseLimitationInTime() {
            return isPurchaseLimitationInTime;
        }

        public void setPurchaseLimitationInTime(boolean purchaseLimitationInTime) {
            isPurchaseLimitationInTime = purchaseLimitationInTime;
        }

        public int getPurchaseLimitationTime() {
            return purchaseLimitationTime;
        }

        public void setPurchaseLimitationTime(int purchaseLimitationTime) {
            this.purchaseLimitationTime = purchaseLimitationTime;
        }

        /**
         * Nothing in this class ties commodityRepertory, buyNum and residueNum together; each
         * holds whatever was last set.
         */
        public int getCommodityRepertory() {
            return commodityRepertory;
        }

        public void setCommodityRepertory(int commodityRepertory) {
            this.commodityRepertory = commodityRepertory;
        }

        public String getCommodityAdress() {
            return commodityAdress;
        }

        public void setCommodityAdress(String commodityAdress) {
            this.commodityAdress = commodityAdress;
        }

        public String getCommodityLink() {
            return commodityLink;
        }

        public void setCommodityLink(String commodityLink) {
            this.commodityLink = commodityLink;
        }

        public int getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }

        public int getResidueNum() {
            return residueNum;
        }

        public void setResidueNum(int residueNum) {
            this.residueNum = residueNum;
        }

        /**
         * Returns the boxed value as stored, so callers get null for an unset time, and unboxing
         * that into a long throws NullPointerException.
         */
        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public Long getPutawayTime() {
            return putawayTime;
        }

        public void setPutawayTime(Long putawayTime) {
            this.putawayTime = putawayTime;
        }

        public Long getSoldoutTime() {
            return soldoutTime;
        }

        public void setSoldoutTime(Long soldoutTime) {
            this.soldoutTime = soldoutTime;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it show up in this
         * item; it is null until set.
         */
        public List<CommodityUrl> getCommodityPicUrls() {
            return commodityPicUrls;
        }

        public void setCommodityPicUrls(List<CommodityUrl> commodityPicUrls) {
            this.commodityPicUrls = commodityPicUrls;
        }

    }


    /**
     * One picture entry of an item: urlType is a plain int that reads 0 when unset, and netUrl is
     * a string held as given.
     */
    public class CommodityUrl {

        private String pkId;
        private String netUrl;
        private int urlType;
        private String spkId;

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getNetUrl() {
            return netUrl;
        }

        public void setNetUrl(String netUrl) {
            this.netUrl = netUrl;
        }

        public int getUrlType() {
            return urlType;
        }

        public void setUrlType(int urlType) {
            this.urlType = urlType;
        }

        public String getSpkId() {
            return spkId;
        }

        public void setSpkId(String spkId) {
            this.spkId = spkId;
        }
    }
}
