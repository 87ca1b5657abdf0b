package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.ContentBlockAppHomeJsonModel;

/**
 * The downloaded {@code ContentBlockAppHomeList} ({@link ContentBlockAppHomeJsonModel}), kept by {@link DownloadTable}.
 */
public class ContentBlockAppHomeDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "ContentBlockAppHomeList";

    /**
     * Stores the downloaded list, replacing the previous one.
     *
     * @return whether it was stored
     */
    public boolean insertContentBlockAppHome(final SQLiteDatabase db, final ContentBlockAppHomeJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored list, or null when none is stored
     */
    public ContentBlockAppHomeJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, ContentBlockAppHomeJsonModel.class);
    }

    /**
     * Removes the stored list so that the next download fetches it again.
     *
     * @return true
     */
    public boolean dropTable(final SQLiteDatabase db) {
        return DownloadTable.clear(db, TABLE_NAME);
    }

    /** Same as {@link #dropTable}. */
    public boolean deleteContentBlockAppHome(final SQLiteDatabase db) {
        return dropTable(db);
    }
}
