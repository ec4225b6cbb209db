package cigar.jjw.com.cigarvip.main.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

import java.lang.reflect.InvocationTargetException;

/**
 * 生成分享用的深度链接（huihui://welcome.app?key=…&PkId=…，WelcomeActivity 解析），
 * 生成后回调宿主（Activity 或 Fragment）的 public getShareUrl()，宿主再用 getDeepLinkUrl() 取链接。
 */
public class CigarShareUtil {

    private final Object host;
    private final String hostName;
    private final CigarApplication cigarApplication;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String deepLinkUrl = "";

    public CigarShareUtil(Object host, String hostName, CigarApplication cigarApplication) {
        this.host = host;
        this.hostName = hostName;
        this.cigarApplication = cigarApplication;
    }

    /**
     * key is the link type WelcomeActivity routes on (postContent, articleContent, answerContent,
     * cigarContent, cigarboxContent, gameContent). A cigar box link also names its owner
     * (uPkId); here that is the sharing user.
     */
    public void shareDeepLink(String key, String pkId) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("huihui")
                .authority("welcome.app")
                .appendQueryParameter("key", key)
                .appendQueryParameter("PkId", pkId);
        if ("cigarboxContent".equals(key)) {
            builder.appendQueryParameter("uPkId", cigarApplication.getUserPkId());
        }
        deepLinkUrl = builder.build().toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    host.getClass().getMethod("getShareUrl").invoke(host);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    Log.e("CigarShareUtil", hostName + " has no public getShareUrl()", e);
                }
            }
        });
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }
}
