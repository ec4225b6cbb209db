package cigar.jjw.com.cigarvip.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cigar.jjw.com.cigarvip.AppTestBase;

/**
 * Plays the WeChat app, a host program (not a test): the host reports it installed the way the SDK checks
 * (package com.tencent.mm signed with WeChat's certificate), and it answers the request the SDK sent by
 * starting the app's WXEntryActivity with the response, as WeChat does.
 */
public final class WeChat {

    private static final String PACKAGE = "com.tencent.mm";

    private WeChat() {
    }

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        try {
            // the certificate the SDK compares WeChat's signature with
            Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            cert.setAccessible(true);
            info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The request the app's SDK sent to WeChat's entry screen (its extras hold the request). */
    public static Bundle request() {
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PACKAGE, sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    /** WeChat's answer to a request: the response handed to the requesting app's WXEntryActivity. */
    public static WXEntryActivity answer(Bundle request, BaseResp resp) {
        String app = request.getString("_mmessage_appPackage");
        String content = "weixin://sendresp?appid=" + request.getString("_mmessage_content").replaceAll(".*appid=", "");
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent().setClassName(app, app + ".wxapi.WXEntryActivity").putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, PACKAGE));
        return AppTestBase.launch(WXEntryActivity.class, intent);
    }
}
