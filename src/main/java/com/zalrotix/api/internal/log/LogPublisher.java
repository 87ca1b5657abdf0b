package com.zalrotix.api.internal.log;

import android.content.Context;
import android.util.Log;

import com.zalrotix.api.internal.logstore.LogManager;

/**
 * Writes log entries to the SDK's local log store (and to logcat).
 */
public final class LogPublisher {

    private LogPublisher() {
    }

    /**
     * Stores a copy of the entry's current values in the local log.
     *
     * @param context The context.
     * @param entry The entry.
     */
    public static void publish(Context context, BackgroundLogEntry entry) {
        if (context == null || entry == null) {
            return;
        }
        String json = entry.toJson(System.currentTimeMillis()).toString();
        Log.d("GeofencingSdk", json);
        LogManager.getInstance(context).add(json);
    }
}
