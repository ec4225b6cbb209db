/*
 * Turns plain text containing bracketed emotion tokens into a SpannableString in which each token
 * with a known image is drawn as that image. Each match of the bracket pattern is looked up with
 * EmotionUtils.getImgByName for the given map type. The image is loaded from assets, scaled to the
 * TextView's text size and attached as an ImageSpan over the token's characters, while the
 * characters themselves stay unchanged.
 */
package cigar.jjw.com.cigarvip.emotion.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将包含有表情的内容现实在TextView上的Utils
 */
public class SpanStringUtils {
    public static SpannableString getEmotionContent( int emotion_map_type, final Context context, final TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source);
        context.getResources();
        String regexEmotion ="\\["+"([\u4e00-\u9fa5\\w])+"+"\\]";//定义匹配规则。
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while(matcherEmotion.find()) {//对应当前源字符串，找到所有满足正则表达式的子字符串段
            //若当前子字符串段存在于表情String数组中
            String key = matcherEmotion.group();//返回由以前匹配操作所匹配的输入子序列。
            int start = matcherEmotion.start();//返回下针对该匹配的初始索引。

            //取得表情对应的图片在 assets 中的路径

            String path=EmotionUtils.getImgByName(emotion_map_type,key);
            // Tokens with no image for this map type stay as plain text.
            if(path!=null) {

                // The cast applies to the text size before scaling, so the arithmetic is integer:
                // a 42.0 px text size gives 42 * 13 / 10 = 54 px, a square about 30% taller than
                // the text.
                int size= (int) tv.getTextSize()*13/10;
                AssetManager assetManager =context.getAssets();
                InputStream inputStream= null;
                try{
                    inputStream = assetManager.open(path);
                }catch (IOException e){
                    e.printStackTrace();
                }
                // The stream is closed only after decoding because decodeStream reads from it.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if(inputStream!=null){
                    try{
                        inputStream.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }

                // Scaled to a square, and the span then covers start to start + key.length(), for
                // example 2 to 7 for "[abc]", so the whole token is shown as the image.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,size,size,true);

                //spannableString对象set进Bitmap(表情)
                spannableString.setSpan(new ImageSpan(context,scaledBitmap), start,start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
