package cigar.jjw.com.cigarvip.emotion.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji table: each name, as written in text ("[微笑]"), and the path of its picture under
 * assets. Only the classic set (type 1) exists.
 */
public class EmotionUtils {

    public static final int EMOTION_CLASSIC_TYPE = 1;

    private static final Map<String, String> EMOTION_CLASSIC_MAP = new LinkedHashMap<>();

    static {
        EMOTION_CLASSIC_MAP.put("[微笑]", "emoji/weixiao.png");
        EMOTION_CLASSIC_MAP.put("[大笑]", "emoji/daxiao.png");
        EMOTION_CLASSIC_MAP.put("[害羞]", "emoji/haixiu.png");
        EMOTION_CLASSIC_MAP.put("[得意]", "emoji/deyi.png");
        EMOTION_CLASSIC_MAP.put("[流泪]", "emoji/liulei.png");
        EMOTION_CLASSIC_MAP.put("[生气]", "emoji/shengqi.png");
        EMOTION_CLASSIC_MAP.put("[惊讶]", "emoji/jingya.png");
        EMOTION_CLASSIC_MAP.put("[可爱]", "emoji/keai.png");
        EMOTION_CLASSIC_MAP.put("[酷]", "emoji/ku.png");
        EMOTION_CLASSIC_MAP.put("[困]", "emoji/kun.png");
        EMOTION_CLASSIC_MAP.put("[抱拳]", "emoji/baoquan.png");
        EMOTION_CLASSIC_MAP.put("[点赞]", "emoji/dianzan.png");
        EMOTION_CLASSIC_MAP.put("[鼓掌]", "emoji/guzhang.png");
        EMOTION_CLASSIC_MAP.put("[握手]", "emoji/woshou.png");
        EMOTION_CLASSIC_MAP.put("[玫瑰]", "emoji/meigui.png");
        EMOTION_CLASSIC_MAP.put("[雪茄]", "emoji/xuejia.png");
    }

    /**
     * The asset path of the emoji named imgName (brackets included), or null when the type or the
     * name is unknown.
     */
    public static String getImgByName(int emotionType, String imgName) {
        if (emotionType != EMOTION_CLASSIC_TYPE) {
            return null;
        }
        return EMOTION_CLASSIC_MAP.get(imgName);
    }

    /**
     * All emoji names of the type, in panel order.
     */
    public static List<String> getEmotionNames(int emotionType) {
        List<String> names = new ArrayList<>();
        if (emotionType == EMOTION_CLASSIC_TYPE) {
            names.addAll(EMOTION_CLASSIC_MAP.keySet());
        }
        return names;
    }
}
