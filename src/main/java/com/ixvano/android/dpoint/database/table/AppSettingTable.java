package com.ixvano.android.dpoint.database.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * The {@code app_setting} table: one row of app-wide settings, among them the tutorial
 * confirmation flag that the start screen reads ({@code tutorial_confirm_flg}, 1 when confirmed).
 */
public final class AppSettingTable {

    private AppSettingTable() {
    }

    /**
     * Creates the table when missing and gives it its single row.
     *
     * @param db open database
     * @return true
     */
    public static Boolean createIfNeeded(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app_setting ("
                + "_id INTEGER PRIMARY KEY, tutorial_confirm_flg INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("INSERT OR IGNORE INTO app_setting (_id, tutorial_confirm_flg) VALUES (1, 0)");
        return true;
    }
}
