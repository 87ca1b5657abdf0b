package com.zalrotix.api.internal.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the runtime permissions the SDK's jobs need.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * Returns whether the app holds the permission.
     *
     * @param context The context.
     * @param permission The permission name.
     * @return true when granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
