package com.hjq.permissions;

import java.util.List;

/** Stand-in for XXPermissions' result callback (see XXPermissions): the granted ones, and whether all were. */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);
}
