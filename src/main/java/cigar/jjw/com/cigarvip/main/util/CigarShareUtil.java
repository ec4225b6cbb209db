/*
 * Builds a share deep link for one piece of content and hands it back to the screen that asked for
 * it. The caller passes itself as host together with its simple class name. shareDeepLink stores
 * the link in deepLinkUrl, then posts to the main thread a call to that host's getShareUrl, picked
 * by name. The host then reads the link through getDeepLinkUrl. One instance serves one host, and
 * the stored link is replaced on every share.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.homepage.MainFragment;
import cigar.jjw.com.cigarvip.homepage.activity.MainSearchAllActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostAnswerContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostArticleContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.mine.activity.MineCollectPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MineLikePostActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyCigarBoxDetailActivity;
import cigar.jjw.com.cigarvip.mine.activity.MyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.ShieldPostListActivity;
import cigar.jjw.com.cigarvip.optimization.activity.GameDetailActivity;

/**
 * 生成分享用的深度链接（huihui://welcome.app?key=…&PkId=…，WelcomeActivity 解析），
 * 生成后按宿主名回调宿主（Activity 或 Fragment）的 getShareUrl()，宿主再用 getDeepLinkUrl() 取链接。
 */
public class CigarShareUtil {

    /**
     * Kept as Object and cast inside the switch, so its real type must match hostName, or the cast
     * throws.
     */
    private final Object host;
    /**
     * Must equal one of the switch labels exactly, and it is case-sensitive. An unknown name
     * stores the link but calls nothing back. A null name makes the switch throw.
     */
    private final String hostName;
    /**
     * Supplies the sharing user's id for cigar box links.
     */
    private final CigarApplication cigarApplication;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Overwritten by each share. If a second share runs before the first posted callback, both
     * callbacks read the newer link.
     */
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
        // The host is called through the main-thread handler, so the callback comes after
        // shareDeepLink returns, even on the main thread, and the host can touch its views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (hostName) {
                    case "CigarDetail1Activity":
                        ((CigarDetail1Activity) host).getShareUrl();
                        break;
                    case "GameDetailActivity":
                        ((GameDetailActivity) host).getShareUrl();
                        break;
                    case "MainFragment":
                        ((MainFragment) host).getShareUrl();
                        break;
                    case "MainSearchAllActivity":
                        ((MainSearchAllActivity) host).getShareUrl();
                        break;
                    case "MineCollectPostActivity":
                        ((MineCollectPostActivity) host).getShareUrl();
                        break;
                    case "MineLikePostActivity":
                        ((MineLikePostActivity) host).getShareUrl();
                        break;
                    case "MyCigarBoxActivity":
                        ((MyCigarBoxActivity) host).getShareUrl();
                        break;
                    case "MyCigarBoxDetailActivity":
                        ((MyCigarBoxDetailActivity) host).getShareUrl();
                        break;
                    case "MyPostActivity":
                        ((MyPostActivity) host).getShareUrl();
                        break;
                    case "PostAnswerContentActivity":
                        ((PostAnswerContentActivity) host).getShareUrl();
                        break;
                    case "PostArticleContentActivity":
                        ((PostArticleContentActivity) host).getShareUrl();
                        break;
                    case "PostContentActivity":
                        ((PostContentActivity) host).getShareUrl();
                        break;
                    case "ShieldPostListActivity":
                        ((ShieldPostListActivity) host).getShareUrl();
                        break;
                    case "UsersHomeActivity":
                        ((UsersHomeActivity) host).getShareUrl();
                        break;
                }
            }
        });
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }
}
