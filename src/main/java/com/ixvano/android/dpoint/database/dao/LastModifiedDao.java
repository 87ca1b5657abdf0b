package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Time each downloaded list was last stored (table {@code last_modified}), keyed by list name.
 */
public class LastModifiedDao {

    /**
     * @param db        open database
     * @param tableName list name
     * @return epoch milliseconds the list was stored, or null when it never was
     */
    public Long getLastModified(final SQLiteDatabase db, final String tableName) {
        try (Cursor c = db.query("last_modified", new String[]{"modified_time"}, "table_name = ?",
                new String[]{tableName}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }

    /**
     * Records the time a list was stored.
     */
    static void setLastModified(final SQLiteDatabase db, final String tableName, final long time) {
        final ContentValues values = new ContentValues();
        values.put("table_name", tableName);
        values.put("modified_time", time);
        db.insertWithOnConflict("last_modified", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
