package com.tencent.tauth;

/** Stand-in for the QQ sign-in SDK's error (the SDK is not on Maven Central). */
public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
