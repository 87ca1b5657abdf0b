package com.ixvano.android.dpoint.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's record of the points club information the SDK last updated: the club number of the
 * signed-in user, when that club information was saved, and whether an update is running.
 */
public final class PointInfoManager {

    /** Preference file. */
    public static final String PREFS = "point_info";
    /** Key of the club number of the saved club information. */
    public static final String KEY_CLUB_NUMBER = "dpoint_club_number";
    /** Key of the time (epoch millis) the club information was saved. */
    public static final String KEY_CLUB_INFO_SAVED_AT = "club_info_saved_at";
    /** Key of the flag telling that a club information update is running. */
    public static final String KEY_CLUB_INFO_UPDATING = "club_info_updating";

    private static PointInfoManager instance;

    private final SharedPreferences prefs;
    /** Club number set for the next {@link #saveClubInfo()}; null keeps the saved one. */
    private String dpointClubNumber;

    private PointInfoManager(final Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * @param context any context; the application context is kept
     * @return the manager of the process
     */
    public static synchronized PointInfoManager getInstance(final Context context) {
        if (instance == null) {
            final Context app = context.getApplicationContext();
            instance = new PointInfoManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * @param dpointClubNumber club number of the signed-in user, saved by the next
     *                         {@link #saveClubInfo()}
     */
    public synchronized void setDpointClubNumber(final String dpointClubNumber) {
        this.dpointClubNumber = dpointClubNumber;
    }

    /**
     * Saves the club information of the finished update (the club number set before, and the
     * time) and ends the update.
     */
    public synchronized void saveClubInfo() {
        final SharedPreferences.Editor editor = prefs.edit();
        if (dpointClubNumber != null) {
            editor.putString(KEY_CLUB_NUMBER, dpointClubNumber);
        }
        editor.putLong(KEY_CLUB_INFO_SAVED_AT, System.currentTimeMillis())
                .putBoolean(KEY_CLUB_INFO_UPDATING, false)
                .apply();
    }

    /**
     * @param updating true while a club information update is running
     */
    public void setClubInfoUpdating(final boolean updating) {
        prefs.edit().putBoolean(KEY_CLUB_INFO_UPDATING, updating).apply();
    }
}
