package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

/**
 * Storage of the downloaded JSON lists (table {@code download_json}): one row per list, keyed by
 * the list name the download uses ("CouponJsonList", "CampaignList", ...), holding the model as
 * JSON and the time it was stored. Storing a list also records that time in
 * {@code last_modified}, which {@link LastModifiedDao} compares with the server's date.
 */
final class DownloadTable {

    private static final Gson GSON = new Gson();

    private DownloadTable() {
    }

    /**
     * Stores a downloaded model under its list name, replacing the previous one.
     *
     * @return whether the row was written
     */
    static boolean save(final SQLiteDatabase db, final String name, final Object model) {
        if (model == null) {
            return false;
        }
        final long now = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("json", GSON.toJson(model));
        values.put("stored_time", now);
        if (db.insertWithOnConflict("download_json", null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            return false;
        }
        LastModifiedDao.setLastModified(db, name, now);
        return true;
    }

    /**
     * Reads a stored model back.
     *
     * @return the model, or null when the list is not stored
     */
    static <T> T load(final SQLiteDatabase db, final String name, final Class<T> type) {
        try (Cursor c = db.query("download_json", new String[]{"json"}, "name = ?", new String[]{name},
                null, null, null)) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), type) : null;
        }
    }

    /**
     * Removes a stored list and its stored time, so the next download fetches it again.
     *
     * @return always true once the rows are gone
     */
    static boolean clear(final SQLiteDatabase db, final String name) {
        db.delete("download_json", "name = ?", new String[]{name});
        db.delete("last_modified", "table_name = ?", new String[]{name});
        return true;
    }
}
