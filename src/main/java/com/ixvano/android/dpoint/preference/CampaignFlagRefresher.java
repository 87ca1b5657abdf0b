package com.ixvano.android.dpoint.preference;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Asks the campaign flag display to refresh: sets the flag {@value #KEY} (shared preferences
 * {@value MissionUpdateFlag#PREFS}) for screens made later and sends {@value #ACTION} to running ones.
 */
public final class CampaignFlagRefresher {

    /** Preference key of the refresh flag. */
    public static final String KEY = "campaign_flag_refresh";
    /** Local broadcast sent to running screens. */
    public static final String ACTION = "com.ixvano.android.dpoint.action.CAMPAIGN_FLAG_REFRESH";

    private CampaignFlagRefresher() {
    }

    /**
     * @param context any context
     * @param refresh true to ask for a refresh; false clears the flag without a broadcast
     */
    public static void refresh(final Context context, final boolean refresh) {
        context.getSharedPreferences(MissionUpdateFlag.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, refresh).apply();
        if (refresh) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION));
        }
    }

    /**
     * @return whether a refresh is pending
     */
    public static boolean isPending(final Context context) {
        return context.getSharedPreferences(MissionUpdateFlag.PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
