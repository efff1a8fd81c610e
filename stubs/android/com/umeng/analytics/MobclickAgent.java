package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the analytics SDK's page tracker (not on Maven Central): it records nothing. */
public class MobclickAgent {
    public static void onResume(Context context) {
    }
}
