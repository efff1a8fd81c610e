package com.elmemex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmemex.base.BaseApplication;

/** The app's stored settings; the put methods chain. */
public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApplication.application.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public SPUtil putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
        return this;
    }

    public SPUtil putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
        return this;
    }
}
