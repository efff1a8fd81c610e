package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ sign-in SDK (not on Maven Central). There is no QQ sign-in here: login
 * answers at once that it did not sign in, and a sign-in result is answered as cancelled.
 */
public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ登录不可用", "no QQ sign-in in this build"));
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) listener.onCancel();
    }
}
