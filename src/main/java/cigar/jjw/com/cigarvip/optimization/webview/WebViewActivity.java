package cigar.jjw.com.cigarvip.optimization.webview;

/**
 * The game page's web screen: the same page as mine.activity.WebViewActivity (a WebView loading
 * the "url" extra).
 */
public class WebViewActivity extends cigar.jjw.com.cigarvip.mine.activity.WebViewActivity {
}
