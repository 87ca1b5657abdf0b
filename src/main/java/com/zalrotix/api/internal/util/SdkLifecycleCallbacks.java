/*
 * Keeps a process-wide count of started activities, raised in onActivityStarted and lowered in
 * onActivityStopped, so isForeground can tell whether any activity of the app is visible. The
 * count is static and guarded by the class lock, which the synchronized static method and both
 * synchronized blocks share.
 */
package com.zalrotix.api.internal.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the application's started activities, to tell whether it is in the foreground.
 */
public class SdkLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance shares one count, and several registered instances would each add
     * to it.
     */
    private static int startedCount;

    private final Application application;

    public SdkLifecycleCallbacks(Application application) {
        this.application = application;
    }

    /**
     * @return true while at least one activity of the app is started.
     */
    public static synchronized boolean isForeground() {
        return startedCount > 0;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (SdkLifecycleCallbacks.class) {
            startedCount++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (SdkLifecycleCallbacks.class) {
            // Never drops below zero, so a stop without a matching start (for example, when
            // registered after an activity had already started) leaves the count at 0 rather than
            // -1.
            if (startedCount > 0) {
                startedCount--;
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
