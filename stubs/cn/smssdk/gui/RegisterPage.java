// Stand-in for Mob SMSSDK's GUI (cn.smssdk.gui.RegisterPage): only the members RegisterActivity calls. The SDK's
// own verification page is not rebuilt: showing it does nothing, so its register callback is never called.
package cn.smssdk.gui;

import android.content.Context;

import cn.smssdk.EventHandler;

public class RegisterPage {

    public void setTempCode(String tempCode) {
    }

    public void setRegisterCallback(EventHandler callback) {
    }

    public void show(Context context) {
    }
}
