/*
 * Answers whether the app is in the foreground by reading this process's importance from
 * ActivityManager, through a single shared instance.
 */
package com.zalrotix.api.internal.lifecycle;

import android.app.ActivityManager;

import com.zalrotix.api.ApplicationLifecycle;

/**
 * The lifecycle used without activity callbacks: asks the system for this process's importance.
 */
public final class DefaultApplicationLifecycle implements ApplicationLifecycle {

    private static final DefaultApplicationLifecycle INSTANCE = new DefaultApplicationLifecycle();

    private DefaultApplicationLifecycle() {
    }

    public static DefaultApplicationLifecycle getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Lower importance values mean more important, so foreground and anything ranked above it
        // count as foreground.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
