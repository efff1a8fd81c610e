package com.elmemex.base.util;

import android.content.Context;

public class ToastUtils {
    private final Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public static ToastUtils getInstance(Context context) {
        return new ToastUtils(context);
    }

    public void showShortToast(String msg) {
        ExtendKt.toast(context, msg);
    }
}
