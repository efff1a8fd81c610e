package com.hjq.permissions;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for XXPermissions' request step (see XXPermissions): asks Android through the activity's
 * permission request and calls back with the granted permissions and whether all were granted.
 */
public final class PermissionFragment {
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private PermissionFragment() {}

    /** The interceptor is taken for the library's signature; this stand-in has no hooks to call on it. */
    public static void launch(Activity activity, ArrayList<String> permissions,
                              IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        if (XXPermissions.isGranted(activity, permissions)) {
            if (callback != null) callback.onGranted(permissions, true);
            return;
        }
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permissions#" + REQUESTS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> results) -> {
                    launcher[0].unregister();
                    ArrayList<String> granted = new ArrayList<>();
                    for (String permission : permissions) {
                        if (Boolean.TRUE.equals(results.get(permission))) granted.add(permission);
                    }
                    if (callback != null) callback.onGranted(granted, granted.size() == permissions.size());
                });
        launcher[0].launch(permissions.toArray(new String[0]));
    }
}
