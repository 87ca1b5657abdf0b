package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.AnnouncementJsonModel;

/**
 * The downloaded announcements ({@code AnnouncementList}), kept by {@link DownloadTable}.
 */
public class NewAnnouncementDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "AnnouncementList";

    /**
     * Stores the downloaded announcements, replacing the previous ones.
     *
     * @return whether they were stored
     */
    public boolean insertAnnouncement(final SQLiteDatabase db, final AnnouncementJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored announcements, or null when none are stored
     */
    public AnnouncementJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, AnnouncementJsonModel.class);
    }

    /**
     * Removes the stored announcements so that the next download fetches them again.
     *
     * @return true
     */
    public static boolean dropTable(final SQLiteDatabase db) {
        return DownloadTable.clear(db, TABLE_NAME);
    }
}
