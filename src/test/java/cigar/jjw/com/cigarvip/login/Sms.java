package cigar.jjw.com.cigarvip.login;

import android.widget.EditText;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import cigar.jjw.com.cigarvip.AppTestBase;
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
     */
    @SuppressWarnings("unchecked")
    static void reset() {
        try {
            Field f = SMSSDK.class.getDeclaredField("handlers");
            f.setAccessible(true);
            ((List<EventHandler>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void type(EditText field, String text) {
        field.setText(text);
    }
}
