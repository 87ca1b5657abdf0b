package com.ixvano.android.dpoint.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries.
 */
public final class PackageUtil {

    private PackageUtil() {
    }

    /**
     * @param context     a context
     * @param packageName a package
     * @return true when the package is installed
     */
    public static boolean isInstalled(final Context context, final String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
