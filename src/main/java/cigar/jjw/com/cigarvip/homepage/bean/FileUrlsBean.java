/*
 * Holds one picture address; callers read whichever of the two fields their source fills.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

/**
 * 图片地址：帖子图片为 netUrl，问答和竞猜图片为 picUrl
 */
public class FileUrlsBean {
    private String netUrl;
    private String picUrl;

    public String getNetUrl() {
        return netUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
