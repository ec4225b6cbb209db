/*
 * Base for full-screen screens; it adds nothing to AppCompatActivity.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 不带标题栏的基础界面（查看大图等全屏界面继承）
 */
public class YWActivity extends AppCompatActivity {

    public YWActivity() {
        super();
    }
}
