/*
 * Orders cigar brands by their letters field for an indexed list.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import cigar.jjw.com.cigarvip.cigar.bean.CigarTypeInfoBean;

import java.util.Comparator;

/**
 * 雪茄品牌按首字母排序，"#"排在最后
 */
public class CigarBrandPinyinComparator implements Comparator<CigarTypeInfoBean.CigarTypeInfo> {

    @Override
    public int compare(CigarTypeInfoBean.CigarTypeInfo o1, CigarTypeInfoBean.CigarTypeInfo o2) {
        // Equal letters are checked first, so two "#" entries compare as 0 rather than each being
        // pushed behind the other.
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("#")) {
            return 1;
        } else if (o2.getLetters().equals("#")) {
            return -1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
