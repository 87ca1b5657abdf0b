package com.ixvano.android.dpoint.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.SettingDao;

/**
 * Whether the app's push switch (setting {@code push_flg}) has been set yet.
 */
public final class PushPermissionChecker {

    private PushPermissionChecker() {
    }

    /**
     * @param context any context
     * @return true once the push switch holds a value (set by the user or by the start screen)
     */
    public static boolean isConfigured(final Context context) {
        final String flag = DatabaseExecutor.read(context, (SQLiteDatabase db) -> new SettingDao().read(db, "push_flg"));
        return !TextUtils.isEmpty(flag);
    }
}
