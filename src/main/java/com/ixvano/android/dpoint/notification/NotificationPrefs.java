package com.ixvano.android.dpoint.notification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.SettingDao;

/**
 * The app's push notification switch: the setting {@code push_flg} of the app's settings table
 * ("1" on, "0" off), the switch of the settings screen.
 */
public final class NotificationPrefs {

    /** Setting key of the push switch. */
    private static final String KEY_PUSH_FLAG = "push_flg";

    private NotificationPrefs() {
    }

    /**
     * @param context any context
     * @param enabled the new state of the push switch
     */
    public static void setEnabled(final Context context, final boolean enabled) {
        DatabaseExecutor.write(context, (SQLiteDatabase db) -> new SettingDao().write(db, KEY_PUSH_FLAG, enabled ? "1" : "0"));
    }
}
