/*
 * Exercises the article-writing screen: the minimum-length check and the HTML form of a published
 * article, automatic draft saving to the "articleSave" shared preferences and its restore on the
 * next launch, the keep-draft dialog on back, and the two rules links. It also holds findWebView,
 * a static depth-first view search that PublishAnswerActivityTest reuses to reach the WebView of
 * an opened page.
 */
package cigar.jjw.com.cigarvip.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.mine.activity.WebViewActivity;

public class PublishArticleActivityTest extends AppTestBase {

    @Before
    public void setUp() {
        logIn("cigarfan", "abc123");
    }

    /** Publish an article; too short a text is refused first; the text is sent as HTML. */
    @Test
    public void publishAnArticle() {
        PublishArticleActivity screen = launch(PublishArticleActivity.class, new Intent());
        EditText title = screen.findViewById(R.id.et_publisharticle_title);
        EditText content = screen.findViewById(R.id.et_publisharticle_context);
        title.setText("雪茄与咖啡");
        // Three characters fall below the minimum length, so publishing is refused before anything
        // is sent.
        content.setText("太短了");
        screen.findViewById(R.id.title_rightTv).performClick();
        assertTrue(toast(), text(R.string.text_articleminlength).equals(toast()));

        pause();
        content.setText("一杯浓缩咖啡配一支中等浓度的雪茄，苦味和木香互相衬托，<b>回味</b>更长。");
        screen.findViewById(R.id.title_rightTv).performClick();
        waitToast(R.string.text_publishsuccess);
        assertTrue(screen.isFinishing());
        // The row is matched by title, by upkId "1" (the logged-in user) and by msgType "1".
        List<JsonObject> rows = server.state.where("posts", "title", "雪茄与咖啡", "upkId", "1", "msgType", "1");
        assertEquals(1, rows.size());
        String html = rows.get(0).get("content").getAsString();
        // The stored content starts with the text_publisheasay string followed by "&<html>", and
        // the user's own "<b>" tags come back escaped as "&lt;b&gt;" inside a paragraph. So typed
        // text is escaped and wrapped, not passed through as markup.
        assertTrue(html, html.startsWith(text(R.string.text_publisheasay) + "&<html>"));
        assertTrue(html, html.contains("&lt;b&gt;回味&lt;/b&gt;更长。</p>"));
    }

    /** The draft is saved by itself while writing ("已保存草稿") and comes back when the screen opens again. */
    @Test
    public void draftIsSavedAutomatically() {
        PublishArticleActivity screen = launch(PublishArticleActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_publisharticle_title)).setText("雪茄盒的湿度");
        ((EditText) screen.findViewById(R.id.et_publisharticle_context)).setText("保持百分之七十左右最合适");
        // No button is pressed here; the saved-draft toast appears by itself after typing.
        waitToast("已保存草稿");
        // The draft lives under the keys saveTitle and saveContent, and the next launch fills both
        // fields from them.
        SharedPreferences draft = screen.getSharedPreferences("articleSave", Context.MODE_PRIVATE);
        assertEquals("雪茄盒的湿度", draft.getString("saveTitle", null));
        assertEquals("保持百分之七十左右最合适", draft.getString("saveContent", null));

        PublishArticleActivity again = launch(PublishArticleActivity.class, new Intent());
        assertEquals("雪茄盒的湿度", ((EditText) again.findViewById(R.id.et_publisharticle_title)).getText().toString());
        assertEquals("保持百分之七十左右最合适", ((EditText) again.findViewById(R.id.et_publisharticle_context)).getText().toString());
    }

    /** Back with unsaved text asks whether to keep the draft, again after the first question was dismissed. */
    @Test
    public void backAsksToKeepTheDraft() {
        PublishArticleActivity screen = launch(PublishArticleActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_publisharticle_title)).setText("雪茄剪怎么选");
        // onBackPressed is called directly, and idle() flushes the main looper so the dialog is
        // showing before its message is read.
        screen.onBackPressed();
        Screens.idle();
        assertEquals(text(R.string.dialog_issave), dialogMessage());
        // Cancelling dismisses the dialog without a choice; the second back press must ask again
        // rather than finish the screen.
        ShadowDialog.getLatestDialog().cancel();
        Screens.idle();

        screen.onBackPressed();
        Screens.idle();
        assertFalse(screen.isFinishing());
        assertEquals(text(R.string.dialog_issave), dialogMessage());
        confirm();
        assertTrue(screen.isFinishing());
        SharedPreferences draft = screen.getSharedPreferences("articleSave", Context.MODE_PRIVATE);
        assertEquals("雪茄剪怎么选", draft.getString("saveTitle", null));
    }

    /** The two rules links open the rules pages whose addresses the app's start stored. */
    @Test
    public void rulesPages() {
        cigar.jjw.com.cigarvip.cigar.Screens.startMain();
        pause();
        PublishArticleActivity screen = launch(PublishArticleActivity.class, new Intent());
        screen.findViewById(R.id.tv_postexplain).performClick();
        // The first link is checked only through the started intent and its "url" extra, while the
        // second link is followed into the page and checked by the WebView's loaded URL.
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(server.baseUrl() + "explain/postandmainpage.html", rules.getStringExtra("url"));
        pause();
        screen.findViewById(R.id.tv_postmenu).performClick();
        Activity page = follow(screen);
        WebView web = (WebView) findWebView(page.getWindow().getDecorView());
        assertEquals(server.baseUrl() + "explain/postmenu.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Pre-order and depth-first: a WebView is returned as itself without searching its children,
     * otherwise children are searched in index order and the first match wins, and null comes back
     * when the tree has none.
     */
    static View findWebView(View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
