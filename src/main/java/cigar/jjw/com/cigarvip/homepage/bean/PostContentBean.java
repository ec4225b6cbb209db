/*
 * Models one page of the post feed. Each post has counters, viewer flags, pictures, an author and,
 * depending on its kind, an attached cigar, cigar box entry or game. A forwarded post nests the
 * original as another ContentBean, so the shape is recursive. The only setters are for the comment
 * and forward permissions, the like count and the like and collection flags, so every other value
 * stays as received.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;
import cigar.jjw.com.cigarvip.mine.bean.MyCigarBoxBean;
import cigar.jjw.com.cigarvip.optimization.bean.GameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表
 */
public class PostContentBean {
    /**
     * Empty rather than null at creation, and getData() returns this same list, so appending to it
     * grows the bean's own list.
     */
    private List<ContentBean> data = new ArrayList<>();

    public List<ContentBean> getData() {
        return data;
    }

    /**
     * One post. msgType: "1" article, "2" cigar share, "3" cigar box share, "4" game share.
     * createDate and bestDate are epoch milliseconds; trunMsg is the forwarded post, cigarColletion
     * (sic, the JSON key) the shared cigar box entry.
     */
    public static class ContentBean {
        private String pkId;
        private String msgType;
        private String title;
        private String content;
        /**
         * Both permission flags are strings and have setters, so after a screen writes them they
         * can differ from what the server sent.
         */
        private String canComment;
        private String canTurn;
        private String postTag;
        /**
         * All four counters are strings: arithmetic on them needs parsing, and an absent count
         * reads as null, not zero.
         */
        private String laudNum;
        private String commentNum;
        private String trunNum;
        private String readNum;
        /**
         * Boxed Longs, so a post without a bestDate leaves it null, and unboxing that null throws.
         */
        private Long createDate;
        private Long bestDate;
        private String msgLocation;
        private String parentPkId;
        /**
         * Primitive booleans: an absent key reads as false, so a missing flag cannot be told apart
         * from an explicit false.
         */
        private boolean laud;
        private boolean collection;
        /**
         * Unlike laud and collection, foces and beFoces have no setters, so the follow state
         * changes only when a new object replaces this one.
         */
        private boolean foces;
        private boolean beFoces;
        private List<FileUrlsBean> fileUrls;
        private UserBean.UserInfo cigarUser;
        private CigarDetailsInfoBean.CigarDetails cigar;
        private MyCigarBoxBean.MyCigarInfo cigarColletion;
        private GameBean.GameInfoBean cigarGame;
        /**
         * Same type as the outer post, so a forward nests its original; code that follows trunMsg
         * must stop when it is null.
         */
        private ContentBean trunMsg;

        public String getPkId() {
            return pkId;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCanComment() {
            return canComment;
        }

        public void setCanComment(String canComment) {
            this.canComment = canComment;
        }

        public String getCanTurn() {
            return canTurn;
        }

        public void setCanTurn(String canTurn) {
            this.canTurn = canTurn;
        }

        public String getPostTag() {
            return postTag;
        }

        public String getLaudNum() {
            return laudNum;
        }

        public void setLaudNum(String laudNum) {
            this.laudNum = laudNum;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getTrunNum() {
            return trunNum;
        }

        public String getReadNum() {
            return readNum;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public Long getBestDate() {
            return bestDate;
        }

        public String getMsgLocation() {
            return msgLocation;
        }

        public String getParentPkId() {
            return parentPkId;
        }

        public boolean isLaud() {
            return laud;
        }

        public void setLaud(boolean laud) {
            this.laud = laud;
        }

        public boolean isCollection() {
            return collection;
        }

        public void setCollection(boolean collection) {
            this.collection = collection;
        }

        public boolean isFoces() {
            return foces;
        }

        public boolean isBeFoces() {
            return beFoces;
        }

        public List<FileUrlsBean> getFileUrls() {
            return fileUrls;
        }

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }

        public CigarDetailsInfoBean.CigarDetails getCigar() {
            return cigar;
        }

        public MyCigarBoxBean.MyCigarInfo getCigarColletion() {
            return cigarColletion;
        }

        public GameBean.GameInfoBean getCigarGame() {
            return cigarGame;
        }

        public ContentBean getTrunMsg() {
            return trunMsg;
        }
    }
}
