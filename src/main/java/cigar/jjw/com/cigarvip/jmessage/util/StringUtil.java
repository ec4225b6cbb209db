package cigar.jjw.com.cigarvip.jmessage.util;

/**
 * 字符串工具
 */

public class StringUtil {

    /**
     * True for null, "" and text of only blanks.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
