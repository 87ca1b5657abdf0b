package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids of missions found achieved whose achievement has not been reported yet (table
 * {@code achieved_mission}).
 */
public class AchievedMissionDao {

    private static final String TABLE = "achieved_mission";

    /**
     * Removes every stored id.
     */
    public void delete(final SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }

    /**
     * @return the stored ids, in the order they were added
     */
    public List<String> select(final SQLiteDatabase db) {
        final List<String> ids = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"mission_id"}, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /**
     * Replaces the stored ids with the given ones.
     */
    public void update(final SQLiteDatabase db, final List<String> missionIds) {
        delete(db);
        if (missionIds == null) {
            return;
        }
        for (final String id : missionIds) {
            final ContentValues values = new ContentValues();
            values.put("mission_id", id);
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
