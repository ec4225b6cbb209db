/*
 * Holds a list of delivery addresses, where each UserAddressInfo carries an id, name, mobile
 * number, region, street address and postal code as strings, read through getters.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 */
public class UserAddressBean {
    /**
     * Starts as an empty list, so getData on a fresh instance returns an empty list rather than
     * null.
     */
    private List<UserAddressInfo> data = new ArrayList<>();

    public List<UserAddressInfo> getData() {
        return data;
    }

    public static class UserAddressInfo {
        private String pkId;
        private String uName;
        private String uMobile;
        private String uRegion;
        private String uAddress;
        private String uPostalCode;

        public String getPkId() {
            return pkId;
        }

        public String getuName() {
            return uName;
        }

        public String getuMobile() {
            return uMobile;
        }

        public String getuRegion() {
            return uRegion;
        }

        public String getuAddress() {
            return uAddress;
        }

        public String getuPostalCode() {
            return uPostalCode;
        }
    }
}
