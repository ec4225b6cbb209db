/*
 * Answers every broadcast it receives by creating a WeChat open SDK API handle from the receiving
 * context and registering the app ID with it; the intent's contents are not read.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);	
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

}
