package com.ixvano.android.dpoint.database.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Point popups already shown, per contents and use (table {@code point_popup_displayed}); a popup
 * is shown once per contents id and use.
 */
public class PointDao {

    /** Which point use a popup belongs to. */
    public enum UsageType {
        /** earning points */
        ACCUMULATE,
        /** using points */
        USE
    }

    private static final String TABLE = "point_popup_displayed";

    /**
     * @return whether the popup has not been shown yet
     */
    public Boolean isDisplayable(final SQLiteDatabase db, final String contentsId, final UsageType usageType) {
        return DatabaseUtils.queryNumEntries(db, TABLE, "contents_id = ? AND usage_type = ?",
                new String[]{String.valueOf(contentsId), usageType.name()}) == 0;
    }

    /**
     * Records that the popup has been shown.
     *
     * @return whether it was recorded
     */
    public Boolean updateDisplayed(final SQLiteDatabase db, final String contentsId, final UsageType usageType) {
        final ContentValues values = new ContentValues();
        values.put("contents_id", String.valueOf(contentsId));
        values.put("usage_type", usageType.name());
        values.put("displayed_time", System.currentTimeMillis());
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
