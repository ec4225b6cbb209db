/*
 * Sends text, image and web-page share requests to WeChat through the open SDK, and turns share
 * results into listener callbacks. Results arrive as a broadcast with action ACTION_SHARE_RESPONSE
 * that carries a Parcelable Response under EXTRA_RESULT. The constructor stores the IWXAPI and
 * context in static fields, so the static share methods and unregister() work only after some
 * instance has been built. register() must then run to register the app id and a ResponseReceiver.
 * That receiver is an inner class, so it reports to the listener of the instance that registered
 * it.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.tencent.Util;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Wraps the WeChat open SDK share calls. api and context are static, so the static share methods
 * use whatever the most recently constructed WXShare set.
 */
public class WXShare {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String SECRET = "YOUR_WX_APP_SECRET";

    private static IWXAPI api;
    private static Context context;
    private OnResponseListener listener;
    /**
     * The receiver and the context that registered it are kept as a pair, so it is later
     * unregistered through that same context even if a newer WXShare has replaced the static
     * context.
     */
    private static ResponseReceiver receiver;
    private static Context receiverContext;

    /**
     * onReceive expects a broadcast with this action to hold a Response under the EXTRA_RESULT
     * key.
     */
    public static final String ACTION_SHARE_RESPONSE = "action_wx_share_response";
    public static final String EXTRA_RESULT = "result";

    /**
     * Each construction overwrites the shared api and context for every caller, including the
     * static share methods.
     */
    public WXShare(Context context) {
        this.api = WXAPIFactory.createWXAPI(context, APP_ID);
        this.context = context;
    }

    /**
     * The new receiver is registered before the old one is dropped, and the fields are swapped
     * only after registerReceiver succeeds. If it throws, the previous receiver stays recorded,
     * and repeated calls leave one receiver recorded. Exceptions are only logged, and the method
     * returns this so calls can chain, as in new WXShare(ctx).register().
     */
    public WXShare register() {
        Log.d("WXShare", "--------------register---------------");
        try {
            api.registerApp(APP_ID);
            ResponseReceiver newReceiver = new ResponseReceiver();
            IntentFilter filter = new IntentFilter(ACTION_SHARE_RESPONSE);
            context.registerReceiver(newReceiver, filter);
            ResponseReceiver oldReceiver = receiver;
            Context oldContext = receiverContext;
            receiver = newReceiver;
            receiverContext = context;
            if (oldReceiver != null) {
                // The old receiver is removed through oldContext, the context that registered it,
                // which may differ from the current one.
                oldContext.unregisterReceiver(oldReceiver);
            }
        } catch (Exception e) {
            Log.d("WXShare", "--------------register---2------------" + e);
            e.printStackTrace();
        }
        return this;
}

    /**
     * Undoes register() through the context and receiver that register() stored. Any exception is
     * only logged.
     */
    public static void unregister() {
        Log.d("WXShare", "--------------unregister---------------");
        try {
            api.unregisterApp();
            if (receiver != null) {
                ResponseReceiver oldReceiver = receiver;
                // The field is cleared before unregistering, so a second unregister() skips this
                // block even if unregisterReceiver threw.
                receiver = null;
                receiverContext.unregisterReceiver(oldReceiver);
            }
        } catch (Exception e) {
            Log.d("WXShare", "--------------unregister---2------------" + e);
            e.printStackTrace();
        }
    }

    /**
     * Sends content as plain text to a chat, also using it as the message description. The boolean
     * from sendReq is only logged, and the method returns this.
     */
    public WXShare share(String content) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = content;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        Log.i("WXShare", "text shared: " + api.sendReq(req));
        return this;
    }

    /**
     * A flag of 0 targets a chat and any other value targets the timeline. A 120x150 thumbnail is
     * scaled from sourceBmp, and sourceBmp is then recycled, so callers must not use that bitmap
     * after this call.
     */
    public static void sharePicToWX(int flag, Bitmap sourceBmp) {
        WXImageObject wXImageObject = new WXImageObject(sourceBmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wXImageObject;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(sourceBmp, 120, 150, true);
        sourceBmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Shares a link card with the given title and description, using the icon_wxsharepic drawable
     * as its thumbnail. The flag has the same meaning as in sharePicToWX.
     */
    public static void shareContextUrl(int flag, Context resuorseContext,String brandUrl, String shareTitle, String shareContent) {
        WXWebpageObject wXWebpageObject = new WXWebpageObject();
        wXWebpageObject.webpageUrl = brandUrl;
        WXMediaMessage msg = new WXMediaMessage(wXWebpageObject);
        msg.title = shareTitle;
        msg.description = shareContent;

        Log.d("WXShare", "-----------shareTitle--------" + shareTitle);
        Bitmap iconBmp = BitmapFactory.decodeResource(resuorseContext.getResources(), R.drawable.icon_wxsharepic);
        msg.setThumbImage(iconBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction here is the bare millisecond time, with no type prefix.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }


    public IWXAPI getApi() {
        return api;
    }

    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Prefixes the current millisecond time with the type, so "img" at time 12345 gives
     * "img12345", and a null type gives "12345".
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Maps errCode to a callback. ERR_OK calls onSuccess and ERR_USER_CANCEL calls onCancel. Every
     * other code calls onFail with a fixed Chinese message. With no listener set, the response is
     * only logged.
     */
    private class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Response resp = intent.getParcelableExtra(EXTRA_RESULT);
            Log.d("WXShare", "type: " + resp.getType());
            Log.d("WXShare", "errCode: " + resp.errCode);
            if (listener != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    listener.onSuccess();
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onCancel();
                } else {
                    String errMsg = "发送返回";
                    // Only auth-denied and unsupported get their own message, and every other code
                    // keeps the generic default text.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            errMsg = "发送被拒绝";
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            errMsg = "不支持错误";
                            break;
                    }
                    listener.onFail(errMsg);
                }
            }
        }
    }


    /**
     * Copies a BaseResp into plain fields, including the results of getType() and checkArgs(), so
     * the values survive being written to and rebuilt from a Parcel. onReceive reads these public
     * fields.
     */
    public static class Response extends BaseResp implements Parcelable {
        public int errCode;
        public String errStr;
        public String transaction;
        public String openId;

        private int type;

        private boolean checkResult;

        public Response(BaseResp resp) {
            this.errCode = resp.errCode;
            this.errStr = resp.errStr;
            this.transaction = resp.transaction;
            this.openId = resp.openId;
            this.type = resp.getType();
            // checkArgs() is evaluated once here, and later calls return this stored result.
            this.checkResult = resp.checkArgs();
        }

        @Override
        public int getType() {
            return this.type;
        }

        @Override
        public boolean checkArgs() {
            return checkResult;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is int, three strings, int, byte, and Response(Parcel) must read the
            // fields back in exactly this order.
            dest.writeInt(this.errCode);
            dest.writeString(this.errStr);
            dest.writeString(this.transaction);
            dest.writeString(this.openId);
            dest.writeInt(this.type);
            dest.writeByte(this.checkResult ? (byte) 1 : (byte) 0);
        }

        protected Response(Parcel in) {
            this.errCode = in.readInt();
            this.errStr = in.readString();
            this.transaction = in.readString();
            this.openId = in.readString();
            this.type = in.readInt();
            this.checkResult = in.readByte() != 0;
        }

        /**
         * Parcelable requires this static CREATOR so that getParcelableExtra can rebuild a
         * Response from the Intent.
         */
        public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel source) {
                return new Response(source);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };
    }

    /**
     * For each received result, a set listener gets exactly one of these three calls.
     */
    public interface OnResponseListener {
        void onSuccess();

        void onFail(String cause);

        void onCancel();
    }
}
