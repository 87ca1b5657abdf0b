package com.zalrotix.api;

/**
 * Tells whether the application is in the foreground; location tracking stops automatically
 * when it is not.
 */
public interface ApplicationLifecycle {

    /**
     * @return true while the application is in the foreground.
     */
    boolean isForeground();
}
