package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class PublishArticleActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        Screens.resetClickDebounce();
        logIn("cigarfan", "abc123");
    }

    /** J23: publish an article; too short a text is refused first; the text is sent as HTML. */
    @Test
    public void publishAnArticle() {
        PublishArticleActivity screen = launch(PublishArticleActivity.class, new Intent());
        EditText title = screen.findViewById(R.id.et_publisharticle_title);
        EditText content = screen.findViewById(R.id.et_publisharticle_context);
        title.setText("雪茄与咖啡");
        content.setText("太短了");
        screen.findViewById(R.id.title_rightTv).performClick();
        assertTrue(Screens.toast(), Screens.toastIs(R.string.text_articleminlength));

        Screens.pause();
        content.setText("一杯浓缩咖啡配一支中等浓度的雪茄，苦味和木香互相衬托，<b>回味</b>更长。");
        screen.findViewById(R.id.title_rightTv).performClick();
        Screens.waitToast("the publish reply", R.string.text_publishsuccess);
        assertTrue(screen.isFinishing());
        List<JsonObject> rows = server.state.where("posts", "title", "雪茄与咖啡", "upkId", "1", "msgType", "1");
        assertEquals(1, rows.size());
        String html = rows.get(0).get("content").getAsString();
        assertTrue(html, html.startsWith(Screens.text(R.string.text_publisheasay) + "&<html>"));
        assertTrue(html, html.contains("&lt;b&gt;回味&lt;/b&gt;更长。</p>"));
    }
}
