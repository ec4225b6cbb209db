/*
 * Orders users by their letters key. Equal keys tie, "#" sorts after every other key, and other
 * keys use String order, giving "A" < "Z" < "#". Neither key may be null.
 */
package cigar.jjw.com.cigarvip.mine.utils;

import cigar.jjw.com.cigarvip.homepage.bean.UserBean;

import java.util.Comparator;

/**
 * 用户按昵称拼音首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<UserBean.UserInfo> {

    @Override
    public int compare(UserBean.UserInfo o1, UserBean.UserInfo o2) {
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
