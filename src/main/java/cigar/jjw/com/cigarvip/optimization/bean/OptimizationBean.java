package cigar.jjw.com.cigarvip.optimization.bean;

/**
 * Holds the element type of OptimizationPageBean.optimizationInfo.
 */
public class OptimizationBean {

    public static class OptimizationInfoBean {
    }
}
