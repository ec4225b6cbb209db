/*
 * Plain data holders for prize orders: GameOrderBean wraps GameOrderInfo entries. Each entry pairs
 * a prize count, an order status, four timestamps, delivery details, two remarks and an order
 * number with an embedded GameBean.GameInfoBean. These classes have only getters and setters, and
 * the getters return the stored references themselves.
 */
package cigar.jjw.com.cigarvip.optimization.bean;

import java.util.List;

/**
 * Wrapper whose data list holds one entry per order; it stays null until it is set.
 */
public class GameOrderBean {

    private List<GameOrderInfo> data;

    public List<GameOrderInfo> getData() {
        return data;
    }

    public void setData(List<GameOrderInfo> data) {
        this.data = data;
    }

    /**
     * prizeNum and orderStatus are primitive ints that default to 0. All four dates are boxed Long
     * values that stay null until set, so an unset date can be told apart from a zero one.
     */
    public static class GameOrderInfo {

        private String pkId;
        private String upkId;
        private String ppkId;
        /**
         * 获奖数
         */
        private int prizeNum;
        /**
         * 中奖时间
         */
        private Long createDate;
        /**
         * sendDate, getDate and endDate are boxed Long values like createDate, and each can be
         * null.
         */
        private Long sendDate;
        private Long getDate;
        private Long endDate;
        /**
         * 订单状态
         */
        private int orderStatus;
        //中奖地址
        private String orderAddress;
        /**
         * The mobile number is kept as a String, so leading zeros and other non-digit characters
         * are preserved exactly as received.
         */
        private String orderUserMobile;
        //收货人姓名
        private String orderuserName;
        //收货人备注
        private String orderUserRemark;
        //官方备注
        private String officialRemark;
        //订单编号
        private String orderNumber;

        /**
         * 游戏信息
         */
        private GameBean.GameInfoBean cigarGame;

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

        public String getPpkId() {
            return ppkId;
        }

        public void setPpkId(String ppkId) {
            this.ppkId = ppkId;
        }

        public int getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(int prizeNum) {
            this.prizeNum = prizeNum;
        }

        /**
         * Because the value is boxed, a null return means no time was set.
         */
        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public Long getSendDate() {
            return sendDate;
        }

        public void setSendDate(Long sendDate) {
            this.sendDate = sendDate;
        }

        public Long getGetDate() {
            return getDate;
        }

        public void setGetDate(Long getDate) {
            this.getDate = getDate;
        }

        public Long getEndDate() {
            return endDate;
        }

        public void setEndDate(Long endDate) {
            this.endDate = endDate;
        }

        /**
         * The status is returned as a raw int; these classes attach no meaning to its codes.
         */
        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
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

        public String getOrderuserName() {
            return orderuserName;
        }

        public void setOrderuserName(String orderuserName) {
            this.orderuserName = orderuserName;
        }

        public String getOrderUserRemark() {
            return orderUserRemark;
        }

        public void setOrderUserRemark(String orderUserRemark) {
            this.orderUserRemark = orderUserRemark;
        }

        public String getOfficialRemark() {
            return officialRemark;
        }

        public void setOfficialRemark(String officialRemark) {
            this.officialRemark = officialRemark;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        /**
         * Embeds the full game record, so an order carries the game's title, prizes and image URLs
         * along with it.
         */
        public GameBean.GameInfoBean getCigarGame() {
            return cigarGame;
        }

        public void setCigarGame(GameBean.GameInfoBean cigarGame) {
            this.cigarGame = cigarGame;
        }
    }
}
