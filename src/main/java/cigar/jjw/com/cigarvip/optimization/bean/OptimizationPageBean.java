/*
 * Groups one title with two lists, of GameBean.GameInfo and of
 * OptimizationBean.OptimizationInfoBean, into a single page item.
 */
package cigar.jjw.com.cigarvip.optimization.bean;

import java.util.List;

public class OptimizationPageBean {
    /**
     * Public fields, so code may read or write them directly and bypass the accessors, which add
     * nothing.
     */
    public String ItemTitle;
    public List<GameBean.GameInfo> gameBeanInfo;
    public List<OptimizationBean.OptimizationInfoBean> optimizationInfo;

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        // The parameter differs from the field only in case, so the assignment needs no this.
        ItemTitle = itemTitle;
    }

    public List<GameBean.GameInfo> getGameBeanInfo() {
        return gameBeanInfo;
    }

    public void setGameBeanInfo(List<GameBean.GameInfo> gameBeanInfo) {
        this.gameBeanInfo = gameBeanInfo;
    }

    public List<OptimizationBean.OptimizationInfoBean> getOptimizationInfo() {
        return optimizationInfo;
    }

    public void setOptimizationInfo(List<OptimizationBean.OptimizationInfoBean> optimizationInfo) {
        this.optimizationInfo = optimizationInfo;
    }
}
