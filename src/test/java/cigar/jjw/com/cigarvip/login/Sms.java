package cigar.jjw.com.cigarvip.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.main.util.OnMultiClickListener;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/** Helpers of the login job tests (not a test itself). */
final class Sms {

    private Sms() {
    }

    /**
     * The code the SMS stand-in logged for the phone, waiting for it; the log is then cleared so
     * that the next call waits for the next code (the stand-in sends from its own thread).
     */
    static String code(String phone) {
        final String prefix = "code for " + phone + ": ";
        final String[] code = new String[1];
        AppTestBase.waitUntil("the SMS code for " + phone, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                if (item.msg.startsWith(prefix)) {
                    code[0] = item.msg.substring(prefix.length());
                }
            }
            return code[0] != null;
        });
        ShadowLog.clear();
        return code[0];
    }

    /**
     * Screens of earlier tests are never destroyed, so their SMS handlers would stay registered in
     * the SDK's static list and answer this test's codes too; they are dropped before each test.
     * The click debounce keeps its time in a static too (Robolectric restarts the clock per test).
     */
    @SuppressWarnings("unchecked")
    static void reset() {
        try {
            Field f = SMSSDK.class.getDeclaredField("handlers");
            f.setAccessible(true);
            ((List<EventHandler>) f.get(null)).clear();
            Field t = OnMultiClickListener.class.getDeclaredField("lastFastClickTime");
            t.setAccessible(true);
            t.setLong(null, -100000L);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the debounce window pass, as a user's next tap would. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void type(EditText field, String text) {
        field.setText(text);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void waitToast(int id) {
        waitToast(text(id));
    }

    /** The message of the dialog shown last (platform or AppCompat AlertDialog). */
    static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Clicks the positive button of the dialog shown last. */
    static void confirmDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitToast(String text) {
        AppTestBase.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
