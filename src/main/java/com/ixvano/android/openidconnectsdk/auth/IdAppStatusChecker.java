package com.ixvano.android.openidconnectsdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Tells whether the ID-manager app is installed on the device, and whether it is recent enough
 * for the SDK (it must hold the activities the SDK starts).
 */
public final class IdAppStatusChecker {
    private static final String ID_APP_PACKAGE = "com.ixvano.android.idmanager";
    /** Started for the OIDC authorization; missing in ID apps too old for the SDK. */
    private static final String OIDC_AUTH_ACTIVITY = "com.ixvano.android.idmanager.activity.OIDCAuthActivity";
    /** The ID app's settings screen. */
    private static final String SETTINGS_ACTIVITY = "com.ixvano.android.idmanager.activity.DocomoIdTopActivity";

    /** State of the ID app on the device. */
    public enum IdAppStatus {
        INSTALLED, NOT_INSTALLED, NEEDUPDATE
    }

    private IdAppStatusChecker() {
    }

    private static boolean isPackageInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ID_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean hasActivity(Context context, String className) {
        Intent intent = new Intent().setComponent(new ComponentName(ID_APP_PACKAGE, className));
        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    /** Installed, missing, or too old (it lacks the OIDC authorization activity). */
    @NonNull
    public static IdAppStatus checkStatus(@NonNull Context context) {
        if (!isPackageInstalled(context)) {
            return IdAppStatus.NOT_INSTALLED;
        }
        return hasActivity(context, OIDC_AUTH_ACTIVITY) ? IdAppStatus.INSTALLED : IdAppStatus.NEEDUPDATE;
    }

    /** Same as {@link #checkStatus}. */
    @NonNull
    public static IdAppStatus getIdAppStatus(@NonNull Context context) {
        return checkStatus(context);
    }

    /** Whether the ID app's settings screen can be opened. */
    @NonNull
    public static IdAppStatus getSettingsAppStatus(@NonNull Context context) {
        if (!isPackageInstalled(context)) {
            return IdAppStatus.NOT_INSTALLED;
        }
        return hasActivity(context, SETTINGS_ACTIVITY) ? IdAppStatus.INSTALLED : IdAppStatus.NEEDUPDATE;
    }
}
