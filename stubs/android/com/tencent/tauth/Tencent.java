package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ sign-in SDK (not on Maven Central). There is no QQ sign-in here: login opens the
 * stand-in sign-in screen, which comes back unsigned, and its result is answered as an error.
 */
public class Tencent {
    private static final int REQUEST_LOGIN = 11101;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) listener.onError(new UiError("QQ登录不可用"));
    }
}
