package com.zalrotix.core.geofencing.tracking.log;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Collects the track log entries recorded while tracking, and removes them from the store.
 */
public class TrackLogCollector {

    /** Preferences file of the recorded track log (key "entries", a JSON array). */
    static final String PREFERENCES_NAME = "com.zalrotix.tracking.log";

    /**
     * @return The recorded entries (an empty array when there are none).
     */
    public JSONArray collect(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        JSONArray entries;
        try {
            entries = new JSONArray(prefs.getString("entries", "[]"));
        } catch (JSONException e) {
            entries = new JSONArray();
        }
        prefs.edit().remove("entries").apply();
        return entries;
    }
}
