/*
 * Holds the parsed list of judge applications that ManagerJudgeApplyAdapter renders, one
 * ApplyJudgeInfo per row. It has plain getters and setters only. The adapter reads the nested
 * cigarUser for the nickname, the avatar URL and the pkId it sends when approving, and it
 * serializes that user for the refusal screen.
 */
package cigar.jjw.com.cigarvip.manager.bean;

import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.List;

/**
 * 鉴赏家申请数据
 */
public class ApplyJudgeBean {
    private List<ApplyJudgeInfo> data;

    public List<ApplyJudgeInfo> getData() {
        return data;
    }

    public void setData(List<ApplyJudgeInfo> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ApplyJudgeBean.
     */
    public class ApplyJudgeInfo {
        private Long applyDate;                     //申请时间
        private String upkId;                       //用户主键
        /**
         * Primitive int, so it reads 0 when unset, while the two dates are boxed Longs and stay
         * null instead.
         */
        private int status;                         //状态
        private String remark;                      //备注
        private Long diapostDate;                   //处理时间
        private String disposeUser;                 //处理管理员主键
        /**
         * ManagerJudgeApplyAdapter dereferences this without a null check, so every row needs a
         * non-null cigarUser.
         */
        private UserBean.UserInfo cigarUser;        //申请用户信息

        public Long getApplyDate() {
            return applyDate;
        }

        public void setApplyDate(Long applyDate) {
            this.applyDate = applyDate;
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

        public String getDisposeUser() {
            return disposeUser;
        }

        public void setDisposeUser(String disposeUser) {
            this.disposeUser = disposeUser;
        }

        public UserBean.UserInfo getCigarUser() {
            return cigarUser;
        }

        public void setCigarUser(UserBean.UserInfo cigarUser) {
            this.cigarUser = cigarUser;
        }
    }
}
