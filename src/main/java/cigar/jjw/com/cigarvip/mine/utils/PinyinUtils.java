/*
 * Converts a string to lowercase pinyin without tones, one trimmed character at a time. Each
 * character in the range U+4E00 to U+9FA5 is replaced by the first reading pinyin4j returns for
 * it, and every other character is appended unchanged, so "中a" becomes "zhonga".
 */
package cigar.jjw.com.cigarvip.mine.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 获取拼音的类
 */
public class PinyinUtils {

    /**
     * 返回一个汉字字符的全拼
     *
     * 思路：汉字对应的字符取出，判断是否为汉字，是的话就调用pinyin4j里面的方法把它转为拼音
     *      不是的话就直接把这个字符附加到字符串后面
     *
     * pinyin4j中方法：
     * public static String[] toHanyuPinyinStringArray(char
     *          ch,HanyuPinyinOutputFormat)
     *  参数：ch----需要转换的字符       HanyuPinyinOutputFormat----拼音格式
     *  功能说明:返回char(限汉字)的拼音字符串数组
     */
    public static String getPingYin(String chinese) {
        // With WITH_V, ü is written as v, so 绿 gives "lv"; a character with several readings takes
        // the first entry of the returned array.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        String pingyin = "";
        // A null argument throws NullPointerException here, and leading or trailing whitespace is
        // dropped before conversion.
        char[] nameChar = chinese.trim().toCharArray();

        try {
            for (int i = 0; i < nameChar.length; i++) {
                char item = nameChar[i];
                if (Character.toString(item).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] stringArray = PinyinHelper.toHanyuPinyinStringArray(item, format);
                    pingyin += stringArray[0];
                } else {
                    pingyin += Character.toString(item);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pingyin;
    }
}
