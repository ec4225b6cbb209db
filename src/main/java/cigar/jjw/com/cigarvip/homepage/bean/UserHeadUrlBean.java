/*
 * Holds a single avatar record, a network URL plus a URL type string, wrapped in an outer bean
 * whose only state is that nested record.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

public class UserHeadUrlBean {
    private HeadUrlsBean picUrl;

    public HeadUrlsBean getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(HeadUrlsBean picUrl) {
        this.picUrl = picUrl;
    }
    /**
     * HeadUrlsBean is a non-static inner class, so each instance is tied to an enclosing
     * UserHeadUrlBean.
     */
    public class HeadUrlsBean{
        private String netUrl;
        private String urlType;

        public String getNetUrl() {
            return netUrl;
        }

        public void setNetUrl(String netUrl) {
            this.netUrl = netUrl;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }
    }
}
