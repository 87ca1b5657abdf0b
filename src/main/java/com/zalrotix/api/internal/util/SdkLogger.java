package com.zalrotix.api.internal.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Process;
import app.util.AppLogger;

import java.util.List;

/**
 * Logs where the geofencing SDK's services start, and tells the app's processes apart.
 */
public final class SdkLogger {

    /**
     * Package prefix of the SDK's own services in the manifest.
     */
    private static final String SDK_PACKAGE_PREFIX = "com.zalrotix.";

    private SdkLogger() {
    }

    /**
     * Logs that a service of the SDK started, and in which process.
     *
     * @param context      the service
     * @param serviceClass class of the service
     */
    public static void logServiceStart(final Context context, final Class<?> serviceClass) {
        AppLogger.d(serviceClass.getSimpleName(), "start: process=" + getCurrentProcessName(context));
    }

    /**
     * Same as {@link #logServiceStart(Context, Class)}.
     *
     * @param context      the service
     * @param serviceClass class of the service
     */
    public static void logStart(final Context context, final Class<?> serviceClass) {
        logServiceStart(context, serviceClass);
    }

    /**
     * Same as {@link #logServiceStart(Context, Class)}.
     *
     * @param context      the service
     * @param serviceClass class of the service
     */
    public static void logInvocation(final Context context, final Class<?> serviceClass) {
        logServiceStart(context, serviceClass);
    }

    /**
     * Returns the name of the process this code runs in, or an empty string when it cannot be found.
     *
     * @param context any context of the app
     * @return the current process name
     */
    public static String getCurrentProcessName(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            final List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                final int pid = Process.myPid();
                for (final ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the name of the app's default process.
     *
     * @param context any context of the app
     * @return the main process name
     */
    public static String getMainProcessName(final Context context) {
        return context.getApplicationInfo().processName;
    }

    /**
     * Returns the process the manifest gives the SDK's services, or the main process when it gives none.
     *
     * @param context any context of the app
     * @return the SDK process name
     */
    public static String getSdkProcessName(final Context context) {
        try {
            final PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (final ServiceInfo service : info.services) {
                    if (service.name.startsWith(SDK_PACKAGE_PREFIX) && service.processName != null) {
                        return service.processName;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warn(SdkLogger.class.getSimpleName(), "package not found", e);
        }
        return getMainProcessName(context);
    }
}
