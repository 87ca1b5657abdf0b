package com.ixvano.android.dpoint.data;

import android.content.Context;

import com.ixvano.android.dpoint.preference.MissionUpdateFlag;

/**
 * Whether the notice (coupon and announcement) lists must be reloaded: in memory for the running
 * screens, and in shared preferences {@value MissionUpdateFlag#PREFS} (key {@value #KEY}) for the
 * next start.
 */
public final class NoticeStore {

    /** Preference key of the saved flag. */
    public static final String KEY = "notice_refresh";

    private static final NoticeStore INSTANCE = new NoticeStore();

    private volatile boolean needRefresh;

    private NoticeStore() {
    }

    /**
     * @return the one store of the process
     */
    public static NoticeStore getInstance() {
        return INSTANCE;
    }

    /**
     * Sets whether the running screens must reload the notices.
     */
    public void setNeedRefresh(final boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * @return whether the running screens must reload the notices
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Saves whether the notices must be reloaded at the next start.
     */
    public static void saveFlag(final Context context, final boolean value) {
        context.getSharedPreferences(MissionUpdateFlag.PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, value).apply();
    }

    /**
     * @return the saved flag
     */
    public static boolean loadFlag(final Context context) {
        return context.getSharedPreferences(MissionUpdateFlag.PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }
}
