package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.enumerate.SettingKey;

/**
 * Key-value settings of the app kept in the database (table {@code setting}), e.g. the push
 * permission flag {@code push_flg} ("1" on, "0" off) and the constrained-mode URL list.
 */
public class SettingDao {

    private static final String TABLE = "setting";

    /**
     * @param db  open database
     * @param key setting key
     * @return the stored value, or null when the key has none
     */
    public String read(final SQLiteDatabase db, final String key) {
        try (Cursor c = db.query(TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Stores a value, replacing the previous one.
     *
     * @return whether it was stored
     */
    public Boolean write(final SQLiteDatabase db, final String key, final String value) {
        final ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /**
     * @return the stored value of a known key, or null when it has none
     */
    public String getValue(final SQLiteDatabase db, final SettingKey key) {
        return read(db, key.getKey());
    }
}
