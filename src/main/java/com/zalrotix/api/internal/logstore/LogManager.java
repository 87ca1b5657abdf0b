package com.zalrotix.api.internal.logstore;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local log: JSON entries kept in a private preferences file until uploaded, at most
 * {@link #setMaxLogCount(long)} of them (0 = unlimited; the oldest are dropped).
 */
public final class LogManager {

    private static final String PREFERENCES_NAME = "com.zalrotix.log.store";
    private static final String KEY_LOGS = "logs";
    private static final String KEY_MAX = "max_log_count";

    private static LogManager instance;

    private final SharedPreferences preferences;

    private LogManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the process-wide instance.
     *
     * @param context The context.
     * @return The instance.
     */
    public static synchronized LogManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogManager(context);
        }
        return instance;
    }

    /**
     * Sets the maximum number of kept entries.
     *
     * @param maxLogCount The maximum, 0 for unlimited.
     */
    public synchronized void setMaxLogCount(long maxLogCount) {
        preferences.edit().putLong(KEY_MAX, maxLogCount).apply();
        save(getAll());
    }

    /**
     * Adds one JSON entry.
     *
     * @param json The entry.
     */
    public synchronized void add(String json) {
        List<String> logs = getAll();
        logs.add(json);
        save(logs);
    }

    /**
     * Returns all kept entries, oldest first.
     *
     * @return The entries.
     */
    public synchronized List<String> getAll() {
        List<String> logs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY_LOGS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                logs.add(array.getString(i));
            }
        } catch (JSONException ignore) {
        }
        return logs;
    }

    /**
     * Removes the given number of oldest entries (after they were uploaded).
     *
     * @param count The number of entries.
     */
    public synchronized void removeOldest(int count) {
        List<String> logs = getAll();
        save(new ArrayList<>(logs.subList(Math.min(count, logs.size()), logs.size())));
    }

    /**
     * Removes all entries.
     */
    public synchronized void clear() {
        preferences.edit().remove(KEY_LOGS).apply();
    }

    private void save(List<String> logs) {
        long max = preferences.getLong(KEY_MAX, 0);
        if (max > 0 && logs.size() > max) {
            logs = logs.subList((int) (logs.size() - max), logs.size());
        }
        preferences.edit().putString(KEY_LOGS, new JSONArray(logs).toString()).apply();
    }
}
