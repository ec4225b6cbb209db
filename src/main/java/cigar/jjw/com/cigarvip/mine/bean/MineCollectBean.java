/*
 * Wraps a list under data of MineCollectList entries, each with ids, a creation date string and
 * the collected post (msg).
 */
package cigar.jjw.com.cigarvip.mine.bean;

import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;

import java.util.List;

/**
 * @className MineCollectBean
 * @description 我的收藏帖子列表
 */

public class MineCollectBean {
    /**
     * Public as well as behind accessors, so code may read or replace data either way; both see
     * the same reference.
     */
    public List<MineCollectList> data;

    public List<MineCollectList> getData() {
        return data;
    }

    public void setData(List<MineCollectList> data) {
        this.data = data;
    }
    public class MineCollectList{
        /**
         * These fields are public too, so the getters and direct field access are interchangeable.
         */
        public String pkId;
        public String upkId;
        public String mpkId;
        /**
         * Kept as a String; parse it before comparing dates.
         */
        public String createDate;

        public PostContentBean.ContentBean msg;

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

        public String getMpkId() {
            return mpkId;
        }

        public void setMpkId(String mpkId) {
            this.mpkId = mpkId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
