package cigar.jjw.com.cigarvip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;
import cigar.jjw.com.cigarvip.homepage.bean.UserBean;
import cigar.jjw.com.cigarvip.main.MainActivity;
import cigar.jjw.com.cigarvip.main.util.OkHttpUtils;
import cigar.jjw.com.cigarvip.wxapi.WXEntryActivity;
import server.BackendServer;

/**
 * Base of the job tests: the backend stand-in runs in-process on a free port and the app talks to it;
 * replies are awaited by idling the main looper in a bounded loop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        resetStatics();
        server = BackendServer.start(0);
        OkHttpUtils.ALL_REQUEST_URL = server.baseUrl();
        WXEntryActivity.WX_API_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Robolectric keeps one class loader for all tests, so static state that a process would carry from one
     * screen to the next also carries from one test to the next: each test starts from a fresh process's.
     */
    private static void resetStatics() throws Exception {
        setStatic("cigar.jjw.com.cigarvip.main.MainActivity", "mainActivity", null);
        setStatic("cigar.jjw.com.cigarvip.main.MainActivity", "isForeground", false);
        setStatic("cigar.jjw.com.cigarvip.main.util.OnMultiClickListener", "lastFastClickTime", -500L);
        setStatic("cigar.jjw.com.cigarvip.main.util.LoadingDialog", "loadingDialog", null);
        setStatic("cigar.jjw.com.cigarvip.wxapi.WXEntryActivity", "FromType", "");
        setStatic("cigar.jjw.com.cigarvip.login.LoginActivity", "loginActivity", null);
        setStatic("cigar.jjw.com.cigarvip.login.LoginActivity", "fromActivity", null);
        setStatic("cigar.jjw.com.cigarvip.login.LoginActivity", "openidString", "");
        setStatic("cn.jpush.android.api.JPushInterface", "pushStopped", false);
        // FileProvider's roots name the data directory, which each test has anew.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        for (String kept : new String[]{"users", "passwords", "conversations"}) {
            setStatic("cn.jpush.im.android.api.model.ImService", kept, new java.util.HashMap<>());
        }
        setStatic("cn.jpush.im.android.api.model.ImService", "me", null);
    }

    private static void setStatic(String type, String field, Object value) throws Exception {
        Field f = Class.forName(type).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Logs in through the app's own request and keeps the user as LoginActivity does
     * (for the jobs that need a logged-in user; the login job itself is tested through its screen).
     */
    protected UserBean.UserInfo logIn(String account, String password) {
        final String[] reply = new String[1];
        List<OkHttpUtils.Param> params = new ArrayList<>();
        params.add(new OkHttpUtils.Param("loginAccount", account));
        params.add(new OkHttpUtils.Param("password", password));
        OkHttpUtils.post(OkHttpUtils.ALL_REQUEST_URL + "user/login", "0", new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Exception e) {
                reply[0] = "";
            }
        }, params);
        waitUntil("the login reply", () -> reply[0] != null);
        try {
            String data = new JSONObject(reply[0]).getJSONObject("data").toString();
            UserBean.UserInfo user = new Gson().fromJson(data, UserBean.UserInfo.class);
            CigarApplication app = (CigarApplication) RuntimeEnvironment.getApplication();
            app.setUserInfo(user);
            app.setIsLogin(true);
            return user;
        } catch (JSONException e) {
            throw new AssertionError("login failed: " + reply[0], e);
        }
    }

    /**
     * Idles the main looper until the condition holds, for ten seconds at most. A condition that throws
     * (a view or adapter not there yet) does not hold yet.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!holds(condition)) {
            if (System.currentTimeMillis() > end) {
                condition.getAsBoolean();
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException | AssertionError e) {
            return false;
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity was started by " + from.getClass().getSimpleName());
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The texts a user sees on the screen, in view order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** MainActivity as WelcomeActivity routes to it. */
    public static MainActivity openMain() {
        return launch(MainActivity.class, new Intent().putExtra("fromActivityName", "WelcomeActivity"));
    }

    /** Lets the app's double-tap guard (500 ms) pass on the looper clock, as between a user's taps. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitToast(int id) {
        waitToast(text(id));
    }

    /** Waits for the toast with the given text; a timeout names the toast shown instead. */
    public static void waitToast(String text) {
        try {
            waitUntil("the toast " + text, () -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (latest toast: " + toast() + ")");
        }
    }

    /** The message of the dialog shown last, or null when none shows or it has none (the loading dialog). */
    public static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Clicks the positive button of the (AppCompat or platform) alert dialog shown last. */
    public static void confirm() {
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    public static void dialogButton(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger drag on a pull-to-refresh layout: down (from the top of its list) refreshes, up (at the
     * list's end) loads more.
     */
    public static void pull(View layout, boolean down) {
        RecyclerView list = find(layout, RecyclerView.class);
        if (list != null) {
            list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        float step = down ? 60 : -60;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given type in the tree, or null. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
