/*
 * A single static blank check: trim drops leading and trailing characters up to a space, so a
 * string of tabs and newlines also counts as empty.
 */
package cigar.jjw.com.cigarvip.main.util;

/**
 * 推送相关的小工具
 */
public class ExampleUtil {

    /**
     * null、空串或只含空白的字符串都算空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
