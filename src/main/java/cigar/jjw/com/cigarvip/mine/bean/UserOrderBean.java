/*
 * Holds a user's points-shop orders under data, one UserOrderInfo per order with its ids,
 * quantity, points and money spent, purchase time, status, delivery contact fields and the full
 * PointShopInfo of the item bought. It reuses PointsShopBean.PointShopInfo rather than repeating
 * its fields, so order and shop screens share one item shape. Every member is a plain getter or
 * setter with no checks.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.util.List;

public class UserOrderBean {

    /**
     * Private and reached only through getData and setData; it stays null until set.
     */
    private List<UserOrderInfo> data;

    public List<UserOrderInfo> getData() {
        return data;
    }

    public void setData(List<UserOrderInfo> data) {
        this.data = data;
    }
    
    /**
     * Counts and amounts are int and read 0 when unset, while buyDate is a boxed Long that stays
     * null when unset. The item name appears both as commodityName here and inside pointShop, and
     * nothing keeps the two equal.
     */
    public class UserOrderInfo {
        /**
         * 用户积分商品订单Pkid
         */
        private String pkId;
        /**
         * 用户pkid
         */
        private String upkId;
        /** 
         * 积分商品pkId
         */
        private String spkId;
        /** 
         * 商品名称
         */
        private String commodityName;
        /**
         * 购买数量
         */
        private int buyNum;
        /**
         * 购买积分数
         */
        private int buyPointNum;
        /**
         * 购买金额
         */
        private int buyMoney;
        /**
         * 购买日期
         */
        private Long buyDate;

        /**
         * 订单状态
         */
        private int orderStatus;

        /**
         * 订单用户姓名
         */
        private String orderuserName;
        /**
         * 订单用户地址
         */
        private String orderAddress;
        /**
         * 订单用户电话号码
         */
        private String orderUserMobile;
        /** 
         * 订单用户备注信息
         */
        private String orderUserRemark;
        /** 
         * 订单PKID
         */
        private String orderId;
        
        /**
         * Holds a PointShopInfo, an inner class of PointsShopBean, so building one directly needs
         * a PointsShopBean instance to create it from.
         */
        private PointsShopBean.PointShopInfo pointShop;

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

        public String getSpkId() {
            return spkId;
        }

        public void setSpkId(String spkId) {
            this.spkId = spkId;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public int getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }

        public int getBuyPointNum() {
            return buyPointNum;
        }

        public void setBuyPointNum(int buyPointNum) {
            this.buyPointNum = buyPointNum;
        }

        public int getBuyMoney() {
            return buyMoney;
        }

        public void setBuyMoney(int buyMoney) {
            this.buyMoney = buyMoney;
        }

        /**
         * Returns the boxed date as stored; unboxing a null into a long throws
         * NullPointerException.
         */
        public Long getBuyDate() {
            return buyDate;
        }

        public void setBuyDate(Long buyDate) {
            this.buyDate = buyDate;
        }

        /**
         * orderStatus is a bare int with no allowed values defined here, so an order never given a
         * status reads 0.
         */
        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderuserName() {
            return orderuserName;
        }

        public void setOrderuserName(String orderuserName) {
            this.orderuserName = orderuserName;
        }

        public String getOrderAddress() {
            return orderAddress;
        }

        public void setOrderAddress(String orderAddress) {
            this.orderAddress = orderAddress;
        }

        public String getOrderUserMobile() {
            return orderUserMobile;
        }

        public void setOrderUserMobile(String orderUserMobile) {
            this.orderUserMobile = orderUserMobile;
        }

        public String getOrderUserRemark() {
            return orderUserRemark;
        }

        public void setOrderUserRemark(String orderUserRemark) {
            this.orderUserRemark = orderUserRemark;
        }

        /**
         * Returns the stored item object itself, so edits made through it change the item held by
         * this order; null when the order has none.
         */
        public PointsShopBean.PointShopInfo getPointShop() {
            return pointShop;
        }

        public void setPointShop(PointsShopBean.PointShopInfo pointShop) {
            this.pointShop = pointShop;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
