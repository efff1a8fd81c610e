package com.tencent.tauth;

/** Stand-in for the QQ sign-in SDK's answer listener (the SDK is not on Maven Central). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);
}
