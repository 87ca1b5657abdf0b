package com.ixvano.android.dpoint.preference;

import android.content.Context;

/**
 * Push notification state of the app (shared preferences {@value #PREFS}): whether a notification
 * arrived that the user has not seen yet.
 */
public final class PushPreferences {

    /** Preference file. */
    public static final String PREFS = "push_preferences";
    /** Key of the new-notification flag. */
    public static final String KEY_HAS_NEW_NOTIFICATION = "has_new_notification";

    private PushPreferences() {
    }

    /**
     * @param context any context
     * @param hasNew  true when a notification arrived that the user has not seen
     */
    public static void setHasNewNotification(final Context context, final boolean hasNew) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_HAS_NEW_NOTIFICATION, hasNew).apply();
    }
}
