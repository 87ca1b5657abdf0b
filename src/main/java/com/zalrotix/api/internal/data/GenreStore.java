/*
 * Reads and replaces the cached genre JSON for a target type, using a connection supplied by
 * CacheSession.
 */
package com.zalrotix.api.internal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The cached genre lists table, one row per target type.
 */
public class GenreStore {

    private final SQLiteDatabase db;

    GenreStore(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @param targetType The target type.
     * @return The record, or null.
     */
    public CacheRecord find(int targetType) {
        try (Cursor c = db.query("genre", new String[]{"json"}, "target_type = ?",
                new String[]{String.valueOf(targetType)}, null, null, null)) {
            // When no row exists for this target type, the method returns null rather than an
            // empty record.
            if (!c.moveToFirst()) {
                return null;
            }
            CacheRecord record = new CacheRecord();
            record.targetType = targetType;
            record.json = c.getString(0);
            return record;
        }
    }

    public void save(CacheRecord record) {
        ContentValues values = new ContentValues();
        values.put("target_type", record.targetType);
        values.put("json", record.json);
        // Replace on conflict with the target_type primary key makes save an upsert: a second save
        // for type 3 overwrites the first row.
        db.insertWithOnConflict("genre", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
