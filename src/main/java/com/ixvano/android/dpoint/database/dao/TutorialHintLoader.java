package com.ixvano.android.dpoint.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.database.table.TutorialTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tutorial hint ids (table {@code tutorial_hint}).
 */
public class TutorialHintLoader {

    /**
     * @param db open database
     * @return every stored hint id
     */
    public List<String> selectHints(final SQLiteDatabase db) {
        TutorialTable.initialize(db);
        final List<String> ids = new ArrayList<>();
        try (Cursor c = db.query("tutorial_hint", new String[]{"hint_id"}, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }
}
