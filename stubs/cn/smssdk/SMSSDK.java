// Stand-in for Mob SMSSDK (cn.smssdk.SMSSDK): phone verification by SMS code. getVerificationCode
// makes a random 4-digit code for the phone and "sends" it by writing it to the log under tag
// "SMSSDK" ("code for 13800000001: 1234"); submitVerificationCode compares a code with the last one
// sent to that phone and uses it up when it matches. Results go on a background thread to every
// registered EventHandler: RESULT_COMPLETE with data = HashMap {"country", "phone"}, or
// RESULT_ERROR with data = a Throwable (phone number not valid, wrong or no code).
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;

    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    /** The last code sent, by "country phone". */
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "SMSSDK");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(final String country, final String phone) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String pattern = "86".equals(country) ? "1\\d{10}" : "\\d+";
                if (phone == null || !phone.matches(pattern)) {
                    afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR,
                            new IllegalArgumentException("invalid phone number: +" + country + " " + phone));
                    return;
                }
                String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                synchronized (codes) {
                    codes.put(country + " " + phone, code);
                }
                Log.i(TAG, "code for " + phone + ": " + code);
                afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
            }
        });
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean matches;
                synchronized (codes) {
                    String sent = codes.get(country + " " + phone);
                    matches = sent != null && sent.equals(code);
                    if (matches) {
                        codes.remove(country + " " + phone);
                    }
                }
                if (matches) {
                    afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phoneData(country, phone));
                } else {
                    afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                            new IllegalStateException("wrong verification code for +" + country + " " + phone));
                }
            }
        });
    }

    private static HashMap<String, Object> phoneData(String country, String phone) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        return data;
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
