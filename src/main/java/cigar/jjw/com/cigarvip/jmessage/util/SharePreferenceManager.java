package cigar.jjw.com.cigarvip.jmessage.util;

/**
 * 聊天相关的开关
 */

public class SharePreferenceManager {

    /**
     * Set once a business card has been sent into a conversation. Nothing in the app reads it yet.
     */
    private static boolean isOpen;

    public static void setIsOpen(boolean open) {
        isOpen = open;
    }
}
