// Part of the stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): the
// in-process IM service behind JMessageClient. It keeps the accounts by user name, the signed-in
// account (none until one signs in; the app's code has no sign-in call), that account's single
// conversations with their messages and unread counts, the global no-disturb setting and the event
// receivers. Calls run in order on one background thread, as the SDK's network calls do; callbacks
// are answered on the main thread, and MessageEvents reach the receivers' public
// onEvent(MessageEvent) on the background thread.
// Result codes: 0 success, NO_SUCH_USER (898002) for a user name no account has, NOT_SIGNED_IN
// (871300) for a call that needs a signed-in account.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.IntegerCallback;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.api.BasicCallback;

public final class ImService {

    private static final int NO_SUCH_USER = 898002;
    private static final int NOT_SIGNED_IN = 871300;

    private static final String TAG = "JMessage";

    private static final Object lock = new Object();
    private static final Map<String, UserInfo> users = new HashMap<>();
    /** The signed-in account's conversations, by the other account's user name. */
    private static final Map<String, Conversation> conversations = new HashMap<>();
    private static UserInfo me;
    private static int noDisturbGlobal;
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JMessage");
        thread.setDaemon(true);
        return thread;
    });

    private ImService() {
    }

    public static UserInfo getMyInfo() {
        synchronized (lock) {
            return me;
        }
    }

    public static void logout() {
        synchronized (lock) {
            me = null;
            conversations.clear();
        }
    }

    public static int getAllUnReadMsgCount() {
        synchronized (lock) {
            int count = 0;
            for (Conversation conversation : conversations.values()) {
                count += conversation.unreadCount;
            }
            return count;
        }
    }

    /** The signed-in account's conversation with userName, started if there is none; null when signed out. */
    public static Conversation getSingleConversation(String userName) {
        synchronized (lock) {
            if (me == null) {
                return null;
            }
            Conversation conversation = conversations.get(userName);
            if (conversation == null) {
                UserInfo target = users.get(userName);
                String title = target != null && !TextUtils.isEmpty(target.nickname) ? target.nickname : userName;
                conversation = new Conversation(userName, title);
                conversations.put(userName, conversation);
            }
            return conversation;
        }
    }

    public static void getUserInfo(final String userName, final GetUserInfoCallback callback) {
        worker.execute(() -> {
            final UserInfo info;
            synchronized (lock) {
                info = users.get(userName);
            }
            final int code = info != null ? 0 : NO_SUCH_USER;
            answer(() -> callback.gotResult(code, describe(code), info));
        });
    }

    /**
     * Sends to the conversation's other account. Only the signed-in account is on this device, so
     * a message arrives here only when that account writes to itself: it then counts as unread and
     * goes to the event receivers.
     */
    public static void sendMessage(final Message message) {
        worker.execute(() -> {
            int code;
            boolean arrived = false;
            synchronized (lock) {
                Conversation conversation = message.conversation;
                if (me == null) {
                    code = NOT_SIGNED_IN;
                } else if (!users.containsKey(conversation.targetUserName)) {
                    code = NO_SUCH_USER;
                } else {
                    conversation.messages.add(message);
                    code = 0;
                    if (conversation.targetUserName.equals(me.userName)) {
                        conversation.unreadCount++;
                        arrived = true;
                    }
                }
            }
            if (arrived) {
                deliver(new MessageEvent(message));
            }
            final int result = code;
            answer(() -> {
                BasicCallback callback = message.onSendComplete;
                if (callback != null) {
                    callback.gotResult(result, describe(result));
                }
            });
        });
    }

    /** Saves the given profile as the signed-in account's (Field.all: every part of it). */
    public static void updateMyInfo(UserInfo.Field field, final UserInfo info, final BasicCallback callback) {
        worker.execute(() -> {
            int code = NOT_SIGNED_IN;
            synchronized (lock) {
                if (me != null) {
                    me.nickname = info.nickname;
                    me.address = info.address;
                    me.birthday = info.birthday;
                    me.gender = info.gender;
                    code = 0;
                }
            }
            final int result = code;
            answer(() -> callback.gotResult(result, describe(result)));
        });
    }

    public static void updateUserAvatar(final File avatar, final BasicCallback callback) {
        worker.execute(() -> {
            int code = NOT_SIGNED_IN;
            synchronized (lock) {
                if (me != null) {
                    me.avatar = avatar;
                    code = 0;
                }
            }
            final int result = code;
            answer(() -> callback.gotResult(result, describe(result)));
        });
    }

    public static void getNoDisturbGlobal(final IntegerCallback callback) {
        worker.execute(() -> {
            final int value;
            synchronized (lock) {
                value = noDisturbGlobal;
            }
            answer(() -> callback.gotResult(0, describe(0), value));
        });
    }

    /** 1 silences every conversation, 0 does not. */
    public static void setNoDisturbGlobal(final int noDisturb, final BasicCallback callback) {
        worker.execute(() -> {
            synchronized (lock) {
                noDisturbGlobal = noDisturb;
            }
            answer(() -> callback.gotResult(0, describe(0)));
        });
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    private static void deliver(MessageEvent event) {
        for (Object receiver : receivers) {
            try {
                Method onEvent = receiver.getClass().getMethod("onEvent", MessageEvent.class);
                onEvent.setAccessible(true);
                onEvent.invoke(receiver, event);
            } catch (NoSuchMethodException e) {
                // this receiver takes no MessageEvents
            } catch (Exception e) {
                Log.e(TAG, "onEvent failed in " + receiver, e);
            }
        }
    }

    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static String describe(int code) {
        switch (code) {
            case 0:
                return "Success";
            case NO_SUCH_USER:
                return "user not exist";
            case NOT_SIGNED_IN:
                return "not signed in";
            default:
                return "error " + code;
        }
    }
}
