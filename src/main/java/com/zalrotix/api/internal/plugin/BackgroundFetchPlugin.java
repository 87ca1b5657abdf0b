package com.zalrotix.api.internal.plugin;

import android.content.Context;

import com.zalrotix.api.internal.log.BackgroundLogEntry;

/**
 * An extension found through ServiceLoader that runs after each background fetch.
 */
public interface BackgroundFetchPlugin {

    /**
     * Called after a background fetch; may change the entry, which is published afterwards.
     *
     * @param context The context.
     * @param entry The fetch's log entry.
     */
    void onFetch(Context context, BackgroundLogEntry entry);
}
