package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.TipsJsonModel;

/**
 * The downloaded {@code TipsList} ({@link TipsJsonModel}), kept by {@link DownloadTable}.
 */
public class TipsDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "TipsList";

    /**
     * Stores the downloaded list, replacing the previous one.
     *
     * @return whether it was stored
     */
    public boolean insertTips(final SQLiteDatabase db, final TipsJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored list, or null when none is stored
     */
    public TipsJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, TipsJsonModel.class);
    }

    /**
     * Removes the stored list so that the next download fetches it again.
     *
     * @return true
     */
    public boolean dropTable(final SQLiteDatabase db) {
        return DownloadTable.clear(db, TABLE_NAME);
    }
}
