package cigar.jjw.com.cigarvip.optimization.bean;

import java.util.List;

/**
 * Gson target for the game page's banner list, wrapped as {"data": ...}.
 */
public class BannerBean {

    private List<BannerInfo> data;

    public List<BannerInfo> getData() {
        return data;
    }

    public static class BannerInfo {
        private String pkId;
        private String title;
        private String picUrl;
        /**
         * 2 opens the banner's game (gpkId), 1 a web page, any other value the game list.
         */
        private int bannerType;
        private String gpkId;

        public String getPkId() {
            return pkId;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getBannerType() {
            return bannerType;
        }

        public String getGpkId() {
            return gpkId;
        }
    }
}
