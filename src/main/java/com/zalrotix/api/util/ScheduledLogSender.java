package com.zalrotix.api.util;

import android.content.Context;

import com.zalrotix.core.geofencing.log.LogSenderScheduler;

/**
 * Manages the setting of a regular log transmission
 */
public final class ScheduledLogSender {

    /**
     * Static-only entry point; the private constructor prevents instances.
     */
    private ScheduledLogSender() {
    }

    /**
     * Starts the regular log transmission.
     *
     * @param context Context you operate on to send the log
     * @param settings Settings for log transmission
     */
    public static void start(Context context, ScheduledLogSenderSettings settings) {
        // Null arguments fail here with IllegalArgumentException rather than later inside the
        // scheduler.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }

        if (settings == null) {
            throw new IllegalArgumentException("settings must not be null.");
        }
        LogSenderScheduler.schedule(context, settings);
    }

    /**
     * Stops the regular log transmission.
     *
     * @param context Context you operate on to stop regular log transmission
     */
    public static void stop(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }

        // Cancelling needs only the context; no settings or job id are passed.
        LogSenderScheduler.cancel(context);
    }
}
