// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.content.MessageContent): the content of
// a message, with its string extras.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {

    private final Map<String, String> stringExtras = new HashMap<>();

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }

    /** The string extra under key, or null. */
    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }
}
