package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the QQ sign-in SDK's sign-in screen: there is no QQ sign-in here, so it closes at once, unsigned. */
public class AuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
