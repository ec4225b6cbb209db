/*
 * Walks the notices hub for user 1. A system notice is opened from the list and shows its title,
 * content and its own formatted time. The server then holds one read row for it, and a fresh list
 * drops its unread mark. A second test checks that each other hub row starts its list screen.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;

public class MyNoticeActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** Job: from the notices hub open the system notices, newest first with an unread mark; open one (title, its own time, text); it is then read. */
    @Test
    public void readASystemNotice() {
        Activity hub = launch(MyNoticeActivity.class, new Intent());
        // The hub's system-notice count is hidden at the start.
        assertEquals(View.GONE, hub.findViewById(R.id.tv_systemnoticenum).getVisibility());
        Mine.tap(hub, R.id.relative_systemnotice);
        Activity notices = follow(hub);
        RecyclerView list = notices.findViewById(R.id.recycle_mynotice);
        waitUntil("the notices", () -> list.getAdapter().getItemCount() == 2);
        waitUntil("row", () -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("社区公约", ((android.widget.TextView) first.findViewById(R.id.tv_informtitle)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_nowread).getVisibility());
        Mine.tap(first);
        Activity detail = follow(notices);
        waitUntil("the notice", () -> Mine.shown(detail, R.id.tv_noticetitle).equals("社区公约"));
        assertEquals("请文明发言，尊重他人，不发布广告与违规内容。", Mine.shown(detail, R.id.tv_noticecontent));
        // The expected time comes from the notice's own timestamp, formatted with the app's
        // date_format string, so it follows the test machine's default locale and time zone.
        assertEquals(new SimpleDateFormat(text(R.string.date_format)).format(new Date(1700000100000L)),
                Mine.shown(detail, R.id.tv_noticetime));
        // Opening the notice records exactly one noticeReads row for user 1.
        assertEquals(1, server.state.where("noticeReads", "upkId", "1").size());

        Activity again = launch(SystemNoticeActivity.class, new Intent());
        RecyclerView list2 = again.findViewById(R.id.recycle_mynotice);
        waitUntil("the notices", () -> list2.getAdapter().getItemCount() == 2);
        waitUntil("row", () -> list2.findViewHolderForAdapterPosition(0) != null);
        // After a fresh launch the first row's unread mark is no longer visible.
        assertNotEquals(View.VISIBLE, list2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_nowread).getVisibility());
    }

    /** The hub's other rows open the @me, likes, comments and game-reply lists. */
    @Test
    public void theHubOpensEachList() {
        Activity hub = launch(MyNoticeActivity.class, new Intent());
        Mine.tap(hub, R.id.relative_aiteme);
        // Mine.next takes the started intent off Robolectric's queue, so each check sees only the
        // screen opened by the tap just before it.
        Mine.next(hub, AiteMyPostActivity.class);
        Mine.tap(hub, R.id.relative_laudme);
        Mine.next(hub, LikeMyPostActivity.class);
        Mine.tap(hub, R.id.relative_commentme);
        Mine.next(hub, CommentMyPostActivity.class);
        Mine.tap(hub, R.id.relative_gamereply);
        Mine.next(hub, MyGameReplyActivity.class);
    }
}
