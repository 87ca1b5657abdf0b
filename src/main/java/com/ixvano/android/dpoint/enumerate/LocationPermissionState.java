package com.ixvano.android.dpoint.enumerate;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.ixvano.android.dpoint.R;

/**
 * Progress of the location permission request of the geo-info setting.
 */
public enum LocationPermissionState {
    /** not yet asked */
    NOT_CHECKED,
    /** asked for foreground, background still to ask */
    CHECK_PAUSED,
    /** asked */
    CHECK_FINISHED;

    /**
     * @param context any context
     * @return whether location may be used all the time (fine location, and background location
     * where the OS has it)
     */
    public static boolean isAllowed(final Context context) {
        final boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return fine;
        }
        return fine && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param context any context
     * @return the text telling the user that location is not always allowed
     */
    public static String getStatusText(final Context context) {
        return context.getString(R.string.location_permission_not_allowed_text);
    }

    /**
     * @param context any context
     * @return whether, in this state, the location permission still has to be requested
     */
    public boolean isPermissionNeeded(final Context context) {
        return this != NOT_CHECKED && !isAllowed(context);
    }
}
