package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.RankJsonModel;

/**
 * The manually downloaded rank data ({@code RankStageInfo}, {@link RankJsonModel}), kept by
 * {@link DownloadTable}.
 */
public class RankDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "RankStageInfo";

    /**
     * Stores the downloaded rank data, replacing the previous one.
     *
     * @return whether it was stored
     */
    public boolean insertRankData(final SQLiteDatabase db, final RankJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored rank data, or null when none is stored
     */
    public RankJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, RankJsonModel.class);
    }

    /**
     * Removes the stored rank data so that the next download fetches it again.
     *
     * @return true
     */
    public boolean deleteAll(final SQLiteDatabase db) {
        return DownloadTable.clear(db, TABLE_NAME);
    }
}
