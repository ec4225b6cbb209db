/*
 * Highlights every case-insensitive occurrence of a search term in a display text by adding
 * foreground-colour spans to a SpannableStringBuilder copy of the text. getInstance hands out one
 * shared instance.
 */
package cigar.jjw.com.cigarvip.jmessage.util.pinyin;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果高亮：把文字中与搜索词相同的部分标成高亮色
 */
public class CharacterParser {
    //高亮颜色
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#C8A165");

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * @param search 搜索词
     * @param text   显示的文字
     * @return 搜索词（不区分大小写）全部高亮后的文字
     */
    public CharSequence getColoredGroupName(String search, String text) {
        if (text == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(search)) {
            return builder;
        }
        String lowerText = text.toLowerCase();
        String lowerSearch = search.toLowerCase();
        int start = lowerText.indexOf(lowerSearch);
        // Positions found in the lowercased copy are applied directly to the original text. Each
        // search resumes after the previous match, so "aa" in "aaaa" marks 0–2 and 2–4, never
        // overlapping.
        while (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + lowerSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerSearch, start + lowerSearch.length());
        }
        return builder;
    }
}
