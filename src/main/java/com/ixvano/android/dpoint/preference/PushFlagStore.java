package com.ixvano.android.dpoint.preference;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.database.DatabaseExecutor;
import com.ixvano.android.dpoint.database.dao.SettingDao;

/**
 * Reads on/off flags of the app settings table (SettingDao), such as the push permission
 * {@code push_flg}, stored as "1" (on) or "0" (off).
 */
public final class PushFlagStore {

    private PushFlagStore() {
    }

    /**
     * @param context any context
     * @param key     setting key, e.g. "push_flg"
     * @return true when the stored value is "1"; false when it is anything else or missing
     */
    public static boolean getBoolean(final Context context, final String key) {
        final String value = DatabaseExecutor.query(context, new DatabaseExecutor.DatabaseCallback<String>() {
            @Override
            public String process(final SQLiteDatabase db) {
                return new SettingDao().read(db, key);
            }
        });
        return "1".equals(value);
    }

    /** Same as {@link #getBoolean(Context, String)}. */
    public static boolean b(final Context context, final String key) {
        return getBoolean(context, key);
    }
}
