package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.PickupSpecialCouponJsonModel;

/**
 * The downloaded {@code PickupSpecialCouponList} ({@link PickupSpecialCouponJsonModel}), kept by {@link DownloadTable}.
 */
public class PickupSpecialCouponDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "PickupSpecialCouponList";

    /**
     * Stores the downloaded list, replacing the previous one.
     *
     * @return whether it was stored
     */
    public boolean insertPickupSpecialCoupon(final SQLiteDatabase db, final PickupSpecialCouponJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored list, or null when none is stored
     */
    public PickupSpecialCouponJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, PickupSpecialCouponJsonModel.class);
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
