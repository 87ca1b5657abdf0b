package com.ixvano.android.dpoint.preference;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the screens that the best-deal accumulate items were stored: sets the flag {@value #KEY} (shared preferences
 * {@value MissionUpdateFlag#PREFS}) for screens made later and sends {@value #ACTION} to running ones.
 */
public final class AccumulateNotifier {

    /** Preference key of the flag. */
    public static final String KEY = "accumulate_updated";
    /** Local broadcast sent to running screens. */
    public static final String ACTION = "com.ixvano.android.dpoint.action.ACCUMULATE_UPDATED";

    private AccumulateNotifier() {
    }

    /**
     * @param context any context
     * @param updated true to notify; false clears the flag without a broadcast
     */
    public static void notifyUpdate(final Context context, final boolean updated) {
        context.getSharedPreferences(MissionUpdateFlag.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, updated).apply();
        if (updated) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION));
        }
    }

    /**
     * @return whether a notification is pending
     */
    public static boolean isPending(final Context context) {
        return context.getSharedPreferences(MissionUpdateFlag.PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
