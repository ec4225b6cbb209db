// Stand-in for the QQ open SDK (com.tencent.tauth.UiError): why a QQ call failed.
package com.tencent.tauth;

public class UiError {

    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
