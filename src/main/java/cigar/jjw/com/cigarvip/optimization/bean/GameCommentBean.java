/*
 * Plain data holders for a game's comment list: GameCommentBean wraps GameCommentInfoBean entries.
 * Each entry carries game, comment and user keys, a like count and like state, a reply count, a
 * timestamp, the text, attached pictures and two user records. These classes have only getters and
 * setters, and the list getters return the stored list itself.
 */
package cigar.jjw.com.cigarvip.optimization.bean;

import cigar.jjw.com.cigarvip.homepage.bean.FileUrlsBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

/**
 * Wrapper whose data list holds one entry per comment; it stays null until it is set.
 */
public class GameCommentBean {

    private List<GameCommentInfoBean> data;

    public List<GameCommentInfoBean> getData() {
        return data;
    }

    public void setData(List<GameCommentInfoBean> data) {
        this.data = data;
    }

    /**
     * laudNum is a primitive int and lauded is a boolean, so they default to 0 and false.
     * msgReplyNum and createDate are boxed and stay null when unset, so reading them as primitives
     * needs a null check.
     */
    public static class GameCommentInfoBean {

        //游戏主键
        private String gpkId;
        private String pkId;
        //用户主键
        private String upkId;
        //点赞人数
        private int laudNum;
        private boolean lauded;
        //回复人数
        private Integer msgReplyNum;
        //创建时间
        private Long createDate;
        //内容
        private String content;
        /**
         * Attached pictures stored as FileUrlsBean entries; the list is null when none were set.
         */
        private List<FileUrlsBean> gameMsgPics;
        //发表评论用户
        private UserBean.UserInfo cigarUser;
        //评论用户
        private UserBean.UserInfo baseUser;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public List<FileUrlsBean> getGameMsgPics() {
            return gameMsgPics;
        }

        public void setGameMsgPics(List<FileUrlsBean> gameMsgPics) {
            this.gameMsgPics = gameMsgPics;
        }

        public String getGpkId() {
            return gpkId;
        }

        public void setGpkId(String gpkId) {
            this.gpkId = gpkId;
        }

        public int getLaudNum() {
            return laudNum;
        }

        public void setLaudNum(int laudNum) {
            this.laudNum = laudNum;
        }

        public boolean isLauded() {
            return lauded;
        }

        public void setLauded(boolean lauded) {
            this.lauded = lauded;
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
         * The cigarUser and baseUser fields share the UserBean.UserInfo type and are read and
         * written independently.
         */
        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }

        public void setCigarUser(UserBean.UserInfo cigarUser) {
            this.cigarUser = cigarUser;
        }

        public Integer getMsgReplyNum() {
            return msgReplyNum;
        }

        public void setMsgReplyNum(Integer msgReplyNum) {
            this.msgReplyNum = msgReplyNum;
        }

        public UserBean.UserInfo getBaseUser() {
            return baseUser;
        }

        public void setBaseUser(UserBean.UserInfo baseUser) {
            this.baseUser = baseUser;
        }

    }
}
