/*
 * Holds the parsed list of post official-recommendation applications (帖子官推申请). Each entry pairs
 * the request's own keys, status and times with the post content and the applicant's user info.
 * Values are only stored and returned through plain getters and setters, with no checks or
 * conversion.
 */
package cigar.jjw.com.cigarvip.manager.bean;

import cigar.jjw.com.cigarvip.homepage.bean.PostContentBean;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

/**
 * 帖子官推申请
 */
public class ApplyEliteMsgBean {

    /**
     * Stays null until setData is called, and nothing here substitutes an empty list.
     */
    private List<ApplyEliteMsgInfo> data;

    public List<ApplyEliteMsgInfo> getData() {
        return data;
    }

    public void setData(List<ApplyEliteMsgInfo> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ApplyEliteMsgBean.
     */
    public class ApplyEliteMsgInfo {
        private String pkId;                                //申请主键
        private String mpkId;                               //帖子主键
        /**
         * Boxed Long, so an absent time stays null instead of reading as 0. diapostDate behaves
         * the same way.
         */
        private Long createDate;                            //申请时间
        private String upkId;                               //用户主键
        /**
         * Primitive int, so an unset status reads as 0 and cannot be told apart from a real status
         * of 0.
         */
        private int status;                                 //状态
        private String remark;                              //备注
        private Long diapostDate;                           //处理时间
        private String disposeManager;                      //处理管理员
        private PostContentBean.ContentBean msg;            //申请时的帖子内容
        private UserBean.UserInfo cigarUser;                //申请用户信息
        /**
         * Integer like wechatStatus, so both are null when never set, and unboxing either into an
         * int would then throw NullPointerException.
         */
        private Integer applyType;                          //申请类型
        private Integer wechatStatus;                       //微信发布状态

        public String getPkId() {
            return pkId;
        }

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getMpkId() {
            return mpkId;
        }

        public void setMpkId(String mpkId) {
            this.mpkId = mpkId;
        }

        public Long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Long createDate) {
            this.createDate = createDate;
        }

        public String getUpkId() {
            return upkId;
        }

        public void setUpkId(String upkId) {
            this.upkId = upkId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Long getDiapostDate() {
            return diapostDate;
        }

        public void setDiapostDate(Long diapostDate) {
            this.diapostDate = diapostDate;
        }

        public String getDisposeManager() {
            return disposeManager;
        }

        public void setDisposeManager(String disposeManager) {
            this.disposeManager = disposeManager;
        }

        public PostContentBean.ContentBean getMsg() {
            return msg;
        }

        public void setMsg(PostContentBean.ContentBean msg) {
            this.msg = msg;
        }

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }

        public void setCigarUser(UserBean.UserInfo cigarUser) {
            this.cigarUser = cigarUser;
        }

        public Integer getApplyType() {
            return applyType;
        }

        public void setApplyType(Integer applyType) {
            this.applyType = applyType;
        }

        public Integer getWechatStatus() {
            return wechatStatus;
        }

        public void setWechatStatus(Integer wechatStatus) {
            this.wechatStatus = wechatStatus;
        }
    }
}
