package com.ixvano.android.dpoint.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ids of the announcements the user has read, grouped by announcement list, kept as JSON in the
 * shared preferences {@value #PREFS}.
 */
public class ReadAnnouncementStore {

    /** Preference file of the store. */
    public static final String PREFS = "read_announcement_store";

    private static final String KEY_READ_MAP = "read_map";

    private final SharedPreferences prefs;

    /**
     * @param context any context
     */
    public ReadAnnouncementStore(final Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @return read announcement ids by list, empty when none are stored
     */
    public HashMap<String, ArrayList<String>> getReadMap() {
        final String json = prefs.getString(KEY_READ_MAP, null);
        if (json == null) {
            return new HashMap<>();
        }
        final HashMap<String, ArrayList<String>> map = new Gson().fromJson(json,
                new TypeToken<HashMap<String, ArrayList<String>>>() { }.getType());
        return map != null ? map : new HashMap<String, ArrayList<String>>();
    }

    /**
     * Records an announcement as read.
     *
     * @param listKey        the list the announcement belongs to
     * @param announcementId id of the announcement
     */
    public void markAsRead(final String listKey, final String announcementId) {
        final HashMap<String, ArrayList<String>> map = getReadMap();
        ArrayList<String> ids = map.get(listKey);
        if (ids == null) {
            ids = new ArrayList<>();
            map.put(listKey, ids);
        }
        if (!ids.contains(announcementId)) {
            ids.add(announcementId);
        }
        prefs.edit().putString(KEY_READ_MAP, new Gson().toJson(map)).apply();
    }
}
