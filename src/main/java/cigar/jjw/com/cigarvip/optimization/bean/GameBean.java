/*
 * Plain data holders for a list of games, with the viewer's flags, each game's details, its prizes
 * and the prize images. The types nest: GameBean wraps GameInfo entries, each GameInfo holds one
 * GameInfoBean, a GameInfoBean holds GamePrizeBean entries, and each of those holds GamePrizeFile
 * entries. These classes have only getters and setters, and each getter returns the stored
 * reference itself, so changing a returned list changes the bean.
 */
package cigar.jjw.com.cigarvip.optimization.bean;

import java.util.List;

/**
 * Top-level wrapper whose data list holds one entry per game; it stays null until it is set.
 */
public class GameBean {

    private List<GameInfo> data;

    public List<GameInfo> getData() {
        return data;
    }

    public void setData(List<GameInfo> data) {
        this.data = data;
    }

    /**
     * One game as the current viewer sees it: the game record plus three per-viewer booleans,
     * which are false until set.
     */
    public static class GameInfo {

        //是否中奖
        private boolean isWin;
        /**
         * OptimizationListAdapter reads the title, cover URLs, key and status through this
         * reference, so a null value here makes those reads fail.
         */
        private GameInfoBean cigarGame;
        private boolean isOrder;
        private boolean isJoinIn;

        public boolean isWin() {
            return isWin;
        }

        public void setWin(boolean win) {
            isWin = win;
        }

        public GameInfoBean getCigarGame() {
            return cigarGame;
        }

        public void setCigarGame(GameInfoBean cigarGame) {
            this.cigarGame = cigarGame;
        }

        public boolean isOrder() {
            return isOrder;
        }

        public void setOrder(boolean order) {
            isOrder = order;
        }

        public boolean isJoinIn() {
            return isJoinIn;
        }

        public void setJoinIn(boolean joinIn) {
            isJoinIn = joinIn;
        }

    }

    /**
     * Full game record. The dates are boxed Long values and the counts and codes are boxed Integer
     * values, so any of them is null when absent, and unboxing that null throws.
     */
    public static class GameInfoBean {
        /**
         * 游戏主键
         */
        private String pkId;
        /**
         * 描述
         */
        private String content;
        /**
         * 开始时间
         */
        private Long startDate;
        /**
         * 结束时间
         */
        private Long endDate;
        /**
         * 创建时间
         */
        private Long createDate;
        /**
         * 游戏类型
         */
        private Integer gameType;
        /**
         * 奖品信息
         */
        private List<GamePrizeBean> prizeId;
        /**
         * 游戏状态
         */
        private Integer gameStatus;
        /**
         * 标题
         */
        private String title;
        /**
         * 背景内容
         */
        private String bakContent;
        /**
         * 参与人数
         */
        private Integer joinNum;
        /**
         * 评论数
         */
        private Integer commentNum;
        /**
         * 图片文件路径
         */
        private List<String> gameFileUrl;
        /**
         * 排序
         */
        private Integer hotNum;
        /**
         * 中奖信息
         */
        private List<GameCommentBean.GameCommentInfoBean> gameWinMsg;

        public String getBakContent() {
            return bakContent;
        }

        public void setBakContent(String bakContent) {
            this.bakContent = bakContent;
        }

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

        public Long getEndDate() {
            return endDate;
        }

        public void setEndDate(Long endDate) {
            this.endDate = endDate;
        }

        /**
         * Returns the boxed status; OptimizationListAdapter passes it unchanged as the
         * "gameStatus" extra.
         */
        public Integer getGameStatus() {
            return gameStatus;
        }

        public void setGameStatus(Integer gameStatus) {
            this.gameStatus = gameStatus;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public Long getStartDate() {
            return startDate;
        }

        public void setStartDate(Long startDate) {
            this.startDate = startDate;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * OptimizationListAdapter uses only index 0 of this list, as the card cover.
         */
        public List<String> getGameFileUrl() {
            return gameFileUrl;
        }

        public void setGameFileUrl(List<String> gameFileUrl) {
            this.gameFileUrl = gameFileUrl;
        }

        public Integer getGameType() {
            return gameType;
        }

        public void setGameType(Integer gameType) {
            this.gameType = gameType;
        }

        /**
         * Holds complete GamePrizeBean records, and each of them carries its own list of image
         * files.
         */
        public List<GamePrizeBean> getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(List<GamePrizeBean> prizeId) {
            this.prizeId = prizeId;
        }

        public Integer getJoinNum() {
            return joinNum;
        }

        public void setJoinNum(Integer joinNum) {
            this.joinNum = joinNum;
        }

        public Integer getHotNum() {
            return hotNum;
        }

        public void setHotNum(Integer hotNum) {
            this.hotNum = hotNum;
        }

        /**
         * Each entry uses the comment record type from GameCommentBean.
         */
        public List<GameCommentBean.GameCommentInfoBean> getGameWinMsg() {
            return gameWinMsg;
        }

        public void setGameWinMsg(List<GameCommentBean.GameCommentInfoBean> gameWinMsg) {
            this.gameWinMsg = gameWinMsg;
        }

        public Integer getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(Integer commentNum) {
            this.commentNum = commentNum;
        }
    }

    /**
     * Prize record with a name, a boxed count that can be null, and a list of image files; the
     * three key strings are only stored and returned.
     */
    public static class GamePrizeBean {

        private String pkId;
        private String ppkId;
        private String gameId;
        private String prizeName;
        private Integer prizeNum;
        private List<GamePrizeFile> fileUrls;

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getPpkId() {
            return ppkId;
        }

        public void setPpkId(String ppkId) {
            this.ppkId = ppkId;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public Integer getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(Integer prizeNum) {
            this.prizeNum = prizeNum;
        }

        /**
         * Returns the stored list itself; it stays null when no image files were set.
         */
        public List<GamePrizeFile> getFileUrls() {
            return fileUrls;
        }

        public void setFileUrls(List<GamePrizeFile> fileUrls) {
            this.fileUrls = fileUrls;
        }

    }

    /**
     * One prize image, where netUrl holds the address to load; the two key strings next to it are
     * only stored and returned.
     */
    public static class GamePrizeFile{

        private String pkId;
        private String ppkId;
        private String netUrl;

        public String getNetUrl() {
            return netUrl;
        }

        public void setNetUrl(String netUrl) {
            this.netUrl = netUrl;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getPpkId() {
            return ppkId;
        }

        public void setPpkId(String ppkId) {
            this.ppkId = ppkId;
        }
    }
}
