package com.zalrotix.core.geofencing.tracking.log;

import android.content.Context;

import com.zalrotix.api.internal.log.BackgroundLogEntry;
import com.zalrotix.api.internal.log.LogPublisher;

import org.json.JSONArray;

/**
 * Hands collected track log entries to the SDK's log, which the log sender uploads.
 */
public final class TrackLogSender {

    /** Preferences key of the track log send interval (milliseconds). */
    public static final String intervalKey = "track_log_interval";

    private TrackLogSender() {
    }

    public static void send(Context context, JSONArray entries) {
        if (entries == null || entries.length() == 0) {
            return;
        }
        BackgroundLogEntry entry = new BackgroundLogEntry();
        entry.setTitle("トラッキングログ");
        entry.setCategory("tracking");
        entry.setMessage(entries.toString());
        LogPublisher.publish(context, entry);
    }
}
