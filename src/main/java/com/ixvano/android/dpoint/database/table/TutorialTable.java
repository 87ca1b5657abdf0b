package com.ixvano.android.dpoint.database.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * The {@code tutorial_hint} table: ids of the hints the tutorial mission screen picks from.
 */
public final class TutorialTable {

    private TutorialTable() {
    }

    /**
     * Creates the table when missing.
     *
     * @param db open database
     */
    public static void initialize(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tutorial_hint (hint_id TEXT PRIMARY KEY)");
    }
}
