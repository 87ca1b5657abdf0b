package com.zalrotix.api.util;

import android.content.Context;

import com.zalrotix.api.internal.util.SdkLogger;

/**
 * Returns true only when the current process name equals the name given for the SDK process.
 */
public class ProcessUtil {

    /**
     * Checks whether the current process is the geofencing SDK process.
     *
     * @param context {@link Context}
     * @return true if the current process is the geofencing SDK process
     */
    public static boolean isGeofencingSdkProcess(Context context) {
        return SdkLogger.getCurrentProcessName(context).equals(SdkLogger.getSdkProcessName(context));
    }
}
