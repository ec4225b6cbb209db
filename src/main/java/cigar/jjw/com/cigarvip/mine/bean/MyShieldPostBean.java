/*
 * Wraps a list under data of MyShieldPostList entries, each with ids, a creation time and a post
 * (msg), exposed through plain accessors.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;

import java.util.List;

/**
 * @className MyShieldPostBean
 * @description 我的屏蔽帖子
 */

public class MyShieldPostBean {
    private List<MyShieldPostList> data;

    public List<MyShieldPostList> getData() {
        return data;
    }

    public void setData(List<MyShieldPostList> data) {
        this.data = data;
    }
    /**
     * Non-static inner class; new needs an enclosing MyShieldPostBean instance.
     */
    public class MyShieldPostList{
        private String pkId;
        private String mpkId;
        /**
         * Boxed Long; check it for null before unboxing.
         */
        private Long createDate;
        private String upkId;

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public String getMpkId() {
            return mpkId;
        }

        public void setMpkId(String mpkId) {
            this.mpkId = mpkId;
        }

        public PostContentBean.ContentBean getMsg() {
            return msg;
        }

        public void setMsg(PostContentBean.ContentBean msg) {
            this.msg = msg;
        }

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

        /**
         * Declared after the accessors that use it; Java resolves fields regardless of order, so
         * getMsg and setMsg already work on it.
         */
        private PostContentBean.ContentBean msg;
    }
}
