package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.ServiceTypeJsonModel;

/**
 * The downloaded {@code ServiceTypeList} ({@link ServiceTypeJsonModel}), kept by {@link DownloadTable}.
 */
public class ServiceTypeDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "ServiceTypeList";

    /**
     * Stores the downloaded list, replacing the previous one.
     *
     * @return whether it was stored
     */
    public boolean insertServiceType(final SQLiteDatabase db, final ServiceTypeJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored list, or null when none is stored
     */
    public ServiceTypeJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, ServiceTypeJsonModel.class);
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
