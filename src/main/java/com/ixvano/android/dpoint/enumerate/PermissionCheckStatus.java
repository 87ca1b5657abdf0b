package com.ixvano.android.dpoint.enumerate;

/**
 * Progress of the permission check on the permission screen.
 */
public enum PermissionCheckStatus {
    /** not yet asked */
    NOT_CHECKED,
    /** asked once, paused */
    CHECK_PAUSED,
    /** to ask again */
    CHECK_AGAIN,
    /** asked */
    CHECK_FINISHED;

    /**
     * @param context any context
     * @return whether the location permission still has to be requested (not granted yet)
     */
    public boolean needsLocationPermissionRequest(final android.content.Context context) {
        return this == CHECK_FINISHED && androidx.core.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
