/*
 * Describes one section of a grouped cigar list: text above the section, text below it and the
 * cigars inside it, all three read through getters only.
 */
package cigar.jjw.com.cigarvip.homepage.bean;

import cigar.jjw.com.cigarvip.cigar.bean.CigarDetailsInfoBean;

import java.util.ArrayList;

/**
 * 分组列表的一组：组头文字、组尾文字和组内的雪茄
 */
public class GroupEntity {
    private String header;
    private String footer;
    private ArrayList<CigarDetailsInfoBean.CigarDetails> children;

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public ArrayList<CigarDetailsInfoBean.CigarDetails> getChildren() {
        return children;
    }
}
