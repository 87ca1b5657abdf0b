package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.CampaignJsonModel;

/**
 * The downloaded {@code CampaignList} ({@link CampaignJsonModel}), kept by {@link DownloadTable}.
 */
public class CampaignDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "CampaignList";

    /**
     * Stores the downloaded list, replacing the previous one.
     *
     * @return whether it was stored
     */
    public boolean insertCampaign(final SQLiteDatabase db, final CampaignJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored list, or null when none is stored
     */
    public CampaignJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, CampaignJsonModel.class);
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
