package com.zalrotix.api.internal.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Process names and the start log of the SDK's services and jobs.
 */
public final class SdkLogger {

    private static final String TAG = "GeofencingSdk";

    /** Suffix of the process the SDK's components run in. */
    private static final String SDK_PROCESS_SUFFIX = ":geofencing";

    private SdkLogger() {
    }

    /**
     * Returns the name of the process this code runs in.
     *
     * @param context The context.
     * @return The process name.
     */
    public static String getCurrentProcessName(Context context) {
        String name = Application.getProcessName();
        if (name != null) {
            return name;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getMainProcessName(context);
    }

    /**
     * Returns the name of the application's main process.
     *
     * @param context The context.
     * @return The process name.
     */
    public static String getMainProcessName(Context context) {
        String name = context.getApplicationInfo().processName;
        return name != null ? name : context.getPackageName();
    }

    /**
     * Returns the name of the SDK's own process.
     *
     * @param context The context.
     * @return The process name.
     */
    public static String getSdkProcessName(Context context) {
        return context.getPackageName() + SDK_PROCESS_SUFFIX;
    }

    /**
     * Logs the start of a service or job.
     *
     * @param context The context.
     * @param cls The started class.
     */
    public static void logStart(Context context, Class<?> cls) {
        Log.d(TAG, cls.getSimpleName() + " started in " + getCurrentProcessName(context));
    }

    /**
     * Logs the start of a service (same as {@link #logStart(Context, Class)}).
     *
     * @param context The context.
     * @param cls The started class.
     */
    public static void logServiceStart(Context context, Class<?> cls) {
        logStart(context, cls);
    }

    /**
     * Logs an invocation of a service (same as {@link #logStart(Context, Class)}).
     *
     * @param context The context.
     * @param cls The invoked class.
     */
    public static void logInvocation(Context context, Class<?> cls) {
        logStart(context, cls);
    }
}
