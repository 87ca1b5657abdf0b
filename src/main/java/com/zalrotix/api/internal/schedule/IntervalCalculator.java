package com.zalrotix.api.internal.schedule;

import android.content.SharedPreferences;

/**
 * Works out when a periodic task runs next, from intervals kept in the task's preferences.
 */
public class IntervalCalculator {

    private static final String KEY_LAST_TIME = "last_time";
    private static final long DEFAULT_INTERVAL = 24 * 60 * 60 * 1000L;

    private final SharedPreferences preferences;

    public IntervalCalculator(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Records now as the last run and returns the time of the next one.
     *
     * @param interval The interval in milliseconds.
     * @return The next run time (epoch milliseconds).
     */
    public long calculateNextTime(long interval) {
        long now = System.currentTimeMillis();
        preferences.edit().putLong(KEY_LAST_TIME, now).apply();
        return now + interval;
    }

    /**
     * Returns the interval stored under the key (one day when none is stored).
     *
     * @param key The key.
     * @return The interval in milliseconds.
     */
    public long getInterval(String key) {
        return preferences.getLong(key, DEFAULT_INTERVAL);
    }
}
