/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled, under a
 * fixed post-detail title and a back button that finishes the screen.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.main.util.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private String url;
    private WebView web_onlyweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_web_view2);
        // Read before initView, because initView loads this value straight away.
        url = getIntent().getStringExtra("url");
        initView();
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName(getResources().getString(R.string.text_postdetail));
        setTitleBack(true, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    private void initView() {
        web_onlyweb = (WebView) findViewById(R.id.web_onlyweb);
        web_onlyweb.getSettings().setJavaScriptEnabled(true);

        //是否支持缩放
        //是否显示缩放的按钮
        //设置自适应屏幕，两者合用
        web_onlyweb.getSettings().setSupportZoom(true);
        web_onlyweb.getSettings().setBuiltInZoomControls(false);
        // With wide viewport and overview mode both off, the page is laid out at the WebView's own
        // width rather than zoomed out to fit the screen.
        web_onlyweb.getSettings().setUseWideViewPort(false);
        //缩放至屏幕的大小
        web_onlyweb.getSettings().setLoadWithOverviewMode(false);
        web_onlyweb.loadUrl(url);
    }
}
