package cigar.jjw.com.cigarvip.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.PostContentActivity;
import cigar.jjw.com.cigarvip.jpush.receiver.PushMessageReceiver;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.mine.activity.LikeMyPostActivity;
import cigar.jjw.com.cigarvip.mine.activity.SystemNoticeDetailActivity;

public class PushMessageReceiverTest extends AppTestBase {

    private static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /**
     * Robolectric reads the manifest from the resource apk but registers none of its receivers, so
     * the receivers the manifest declares for the JPush action are registered here with its filter
     * (action and the app's package as category), as the system would.
     */
    @Before
    public void registerManifestReceivers() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Intent probe = new Intent(ACTION).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(probe, 0);
        assertEquals(1, receivers.size());
        assertEquals(PushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addCategory(app.getPackageName());
        app.registerReceiver((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance(), filter);
    }

    /** A push as the JPush stand-in delivers it: a broadcast to the app's receiver. */
    private static void push(String type, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ACTION).addCategory(app.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("title", "雪茄会");
        intent.putExtra("content", "你有一条新消息");
        intent.putExtra("extras", extras);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Job: a tapped notification opens the screen its msgType names, with its pkId. */
    @Test
    public void openedNotificationOpensItsScreen() {
        push("notification_opened", "{\"msgType\":\"postContent\",\"pkId\":\"2\"}");
        Intent next = started();
        assertEquals(PostContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("mpkId"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        push("notification_opened", "{\"msgType\":\"sysNoticeList\",\"pkId\":\"1\"}");
        next = started();
        assertEquals(SystemNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("npkId"));

        push("notification_opened", "{\"msgType\":\"laudMsg\",\"pkId\":\"\"}");
        assertEquals(LikeMyPostActivity.class.getName(), started().getComponent().getClassName());

        // an unknown type opens the main screen, which shows the notification's title and text
        push("notification_opened", "{\"msgType\":\"other\"}");
        next = started();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, next);
        List<String> messages = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.TextView message = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        assertEquals(java.util.Collections.singletonList("你有一条新消息"), messages);
    }

    /** Job: an arriving notification counts on the main screen's unread counters and badge. */
    @Test
    public void arrivedNotificationBumpsTheUnreadCounter() {
        MainActivity main = openMain();
        assertEquals(View.GONE, main.findViewById(R.id.view_minebadge).getVisibility());
        push("notification_arrived", "{\"msgType\":\"laudMsg\",\"pkId\":\"2\"}");
        push("notification_arrived", "{\"msgType\":\"replyMsg\",\"pkId\":\"2\"}");
        push("notification_arrived", "{\"msgType\":\"unknownType\",\"pkId\":\"2\"}");
        assertEquals(1, main.newLaudNum);
        assertEquals(1, main.newCommentNum);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_minebadge).getVisibility());
    }
}
