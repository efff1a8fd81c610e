package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/** Stand-in for XXPermissions' interceptor: decides how a request is put to the user (see XXPermissions). */
public interface IPermissionInterceptor {
    void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback);
}
