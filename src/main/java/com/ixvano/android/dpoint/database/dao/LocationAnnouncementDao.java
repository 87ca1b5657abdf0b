package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.LocationAnnouncementJsonModel;

/**
 * The downloaded {@code LocationAnnouncementList} ({@link LocationAnnouncementJsonModel}), kept by {@link DownloadTable}.
 */
public class LocationAnnouncementDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "LocationAnnouncementList";

    /**
     * Stores the downloaded list.
     *
     * @param replace true to replace a stored list; false keeps a stored list and stores only when none is
     * @return whether it was stored (false also when a stored list was kept)
     */
    public boolean insertLocationAnnouncement(final SQLiteDatabase db, final LocationAnnouncementJsonModel model, final boolean replace) {
        if (!replace && load(db) != null) {
            return false;
        }
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored list, or null when none is stored
     */
    public LocationAnnouncementJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, LocationAnnouncementJsonModel.class);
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
