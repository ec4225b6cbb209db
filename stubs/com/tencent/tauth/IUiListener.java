// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): the result of a QQ login, profile
// query or share, called on the main thread.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
