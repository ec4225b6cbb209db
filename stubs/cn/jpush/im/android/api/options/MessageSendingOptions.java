// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.options.MessageSendingOptions): how a
// message is sent.
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {

    private boolean needReadReceipt;

    public void setNeedReadReceipt(boolean needReadReceipt) {
        this.needReadReceipt = needReadReceipt;
    }
}
