/*
 * Persists two push settings in a private preferences file opened through the application context.
 * save writes both values in one asynchronous apply.
 */
package com.zalrotix.api.pushlib.core.geofencing.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push geofencing settings: how long a push stays available and how many are cached.
 */
public class SettingsStore {

    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences("com.zalrotix.push.settings.store", Context.MODE_PRIVATE);
    }

    public void save(long availableTime, int maxCacheCount) {
        preferences.edit().putLong("available_time", availableTime).putInt("max_cache_count", maxCacheCount).apply();
    }

    /**
     * Before the first save, both getters return 0, not the library defaults.
     */
    public long getAvailableTime() {
        return preferences.getLong("available_time", 0);
    }

    public int getMaxCacheCount() {
        return preferences.getInt("max_cache_count", 0);
    }
}
