/*
 * Gson fills this holder with the start page pictures: data receives the wrapped array, and each
 * StartPagePic exposes an id and a picture address through getters.
 */
package cigar.jjw.com.cigarvip.login.bean;

import java.util.List;

/**
 * 启动页图片列表。WelcomeActivity 把服务器返回的 data 数组包成 {"data": [...]} 后交给 Gson。
 */
public class StartPagePicBean {

    private List<StartPagePic> data;

    public List<StartPagePic> getData() {
        return data;
    }

    public static class StartPagePic {
        private String pkId;
        private String picUrl;

        public String getPkId() {
            return pkId;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
