/*
 * Gson holder for the system notice list and detail responses: data receives the notice array, and
 * each InformInfo exposes one notice's id, title, content, creation time and read flag through
 * getters.
 */
package cigar.jjw.com.cigarvip.mine.bean;

import java.util.List;

/**
 * @className MyInformBean
 * @description 系统通知列表 (notice/queryMyNotice, notice/queryNoticeDetail)
 */

public class MyInformBean {
    private List<InformInfo> data;

    public List<InformInfo> getData() {
        return data;
    }

    public static class InformInfo {
        private String pkId;
        private String title;
        private String content;
        /**
         * Milliseconds since the epoch.
         */
        private Long createDate;
        /**
         * 1 read, 0 unread.
         */
        private Integer readStatus;

        public String getPkId() {
            return pkId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Boxed, so it stays null when the server omits it; unboxing it to long would then throw.
         */
        public Long getCreateDate() {
            return createDate;
        }

        /**
         * Null when absent, like createDate, so compare it with equals or check for null before
         * unboxing.
         */
        public Integer getReadStatus() {
            return readStatus;
        }
    }
}
