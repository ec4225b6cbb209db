// Part of the stand-in for the JMessage IM SDK (see cn.jpush.im.android.api.JMessageClient): the
// in-process IM service behind JMessageClient, keeping what the IM server keeps. Accounts are
// registered by user name with a password; one of them is signed in (login) until logout. Every
// account keeps its single conversations (by the other account's user name) with their messages
// and unread counts across sign-outs. A message sent lands in the sender's conversation and, as a
// received message, in the other account's conversation with the sender, where it counts as
// unread and reaches the event receivers when that account is the one signed in. Calls run in
// order on one background thread, as the SDK's network calls do; callbacks are answered on the
// main thread, and MessageEvents reach the receivers' public onEvent(MessageEvent) on the
// background thread.
// Result codes: 0 success, NO_SUCH_USER (898002) for a user name no account has, USER_EXISTS
// (898001) for registering a taken name, LOGIN_NO_USER (801003) and LOGIN_BAD_PASSWORD (801004)
// for a login that fails, NOT_SIGNED_IN (871300) for a call that needs a signed-in account.
package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    private static final int USER_EXISTS = 898001;
    private static final int LOGIN_NO_USER = 801003;
    private static final int LOGIN_BAD_PASSWORD = 801004;
    private static final int NOT_SIGNED_IN = 871300;

    private static final String TAG = "JMessage";

    static final Object lock = new Object();
    private static Map<String, UserInfo> users = new HashMap<>();
    private static Map<String, String> passwords = new HashMap<>();
    /** Every account's conversations, by its user name and then by the other account's. */
    private static Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private static UserInfo me;
    /** Orders conversations by their latest message. */
    private static long sequence;
    private static int noDisturbGlobal;
    private static List<Object> receivers = new CopyOnWriteArrayList<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JMessage");
        thread.setDaemon(true);
        return thread;
    });

    private ImService() {
    }

    public static void register(final String userName, final String password, final BasicCallback callback) {
        worker.execute(() -> {
            int code = USER_EXISTS;
            synchronized (lock) {
                if (!users.containsKey(userName)) {
                    users.put(userName, new UserInfo(userName));
                    passwords.put(userName, password);
                    code = 0;
                }
            }
            answer(callback, code);
        });
    }

    public static void login(final String userName, final String password, final BasicCallback callback) {
        worker.execute(() -> {
            int code;
            synchronized (lock) {
                if (!users.containsKey(userName)) {
                    code = LOGIN_NO_USER;
                } else if (!passwords.get(userName).equals(password)) {
                    code = LOGIN_BAD_PASSWORD;
                } else {
                    me = users.get(userName);
                    code = 0;
                }
            }
            answer(callback, code);
        });
    }

    public static UserInfo getMyInfo() {
        synchronized (lock) {
            return me;
        }
    }

    public static void logout() {
        synchronized (lock) {
            me = null;
        }
    }

    public static int getAllUnReadMsgCount() {
        synchronized (lock) {
            int count = 0;
            for (Conversation conversation : conversationsOf(me).values()) {
                count += conversation.unreadCount;
            }
            return count;
        }
    }

    /** The signed-in account's conversations, the one with the latest message first. */
    public static List<Conversation> getConversationList() {
        synchronized (lock) {
            List<Conversation> list = new ArrayList<>(conversationsOf(me).values());
            list.sort((a, b) -> Long.compare(b.latest, a.latest));
            return list;
        }
    }

    /** The signed-in account's conversation with userName, or null (none yet, or signed out). */
    public static Conversation getSingleConversation(String userName) {
        synchronized (lock) {
            return conversationsOf(me).get(userName);
        }
    }

    /** The signed-in account's conversation with userName, started if there is none; null when signed out. */
    static Conversation createSingleConversation(String userName) {
        synchronized (lock) {
            return me == null ? null : conversation(me.userName, userName);
        }
    }

    static String displayName(String userName) {
        synchronized (lock) {
            UserInfo info = users.get(userName);
            return info != null && info.nickname != null && !info.nickname.isEmpty() ? info.nickname : userName;
        }
    }

    private static Map<String, Conversation> conversationsOf(UserInfo account) {
        Map<String, Conversation> map = account == null ? null : conversations.get(account.userName);
        return map != null ? map : new HashMap<>();
    }

    private static Conversation conversation(String owner, String target) {
        Map<String, Conversation> map = conversations.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(owner, map);
        }
        Conversation conversation = map.get(target);
        if (conversation == null) {
            conversation = new Conversation(target);
            map.put(target, conversation);
        }
        return conversation;
    }

    public static void getUserInfo(final String userName, final GetUserInfoCallback callback) {
        worker.execute(() -> {
            final UserInfo info;
            synchronized (lock) {
                info = users.get(userName);
            }
            final int code = info != null ? 0 : NO_SUCH_USER;
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, describe(code), info));
        });
    }

    /** Sends from the signed-in account to the conversation's other account (see the top). */
    public static void sendMessage(final Message message) {
        worker.execute(() -> {
            int code;
            Message received = null;
            synchronized (lock) {
                String target = message.conversation.targetUserName;
                if (me == null) {
                    code = NOT_SIGNED_IN;
                } else if (!users.containsKey(target)) {
                    code = NO_SUCH_USER;
                } else {
                    message.conversation.add(message, ++sequence);
                    Conversation theirs = conversation(target, message.from.userName);
                    received = new Message(theirs, message.content, message.from);
                    theirs.add(received, sequence);
                    theirs.unreadCount++;
                    code = 0;
                    if (!target.equals(me.userName)) {
                        received = null;
                    }
                }
            }
            if (received != null) {
                deliver(new MessageEvent(received));
            }
            final int result = code;
            new Handler(Looper.getMainLooper()).post(() -> {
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
            answer(callback, code);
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
            answer(callback, code);
        });
    }

    public static void getNoDisturbGlobal(final IntegerCallback callback) {
        worker.execute(() -> {
            final int value;
            synchronized (lock) {
                value = noDisturbGlobal;
            }
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, describe(0), value));
        });
    }

    /** 1 silences every conversation, 0 does not. */
    public static void setNoDisturbGlobal(final int noDisturb, final BasicCallback callback) {
        worker.execute(() -> {
            synchronized (lock) {
                noDisturbGlobal = noDisturb;
            }
            answer(callback, 0);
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

    private static void answer(final BasicCallback callback, final int code) {
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, describe(code)));
    }

    private static String describe(int code) {
        switch (code) {
            case 0:
                return "Success";
            case NO_SUCH_USER:
            case LOGIN_NO_USER:
                return "user not exist";
            case USER_EXISTS:
                return "user exist";
            case LOGIN_BAD_PASSWORD:
                return "invalid password";
            case NOT_SIGNED_IN:
                return "not signed in";
            default:
                return "error " + code;
        }
    }
}
