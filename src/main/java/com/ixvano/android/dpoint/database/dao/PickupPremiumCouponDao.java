package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.PickupPremiumCouponJsonModel;

/**
 * The downloaded {@code PickupPremiumCouponList} ({@link PickupPremiumCouponJsonModel}), kept by {@link DownloadTable}.
 */
public class PickupPremiumCouponDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "PickupPremiumCouponList";

    /**
     * Stores the downloaded list, replacing the previous one.
     *
     * @return whether it was stored
     */
    public boolean insertPickupPremiumCoupon(final SQLiteDatabase db, final PickupPremiumCouponJsonModel model) {
        return DownloadTable.save(db, TABLE_NAME, model);
    }

    /**
     * @return the stored list, or null when none is stored
     */
    public PickupPremiumCouponJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, PickupPremiumCouponJsonModel.class);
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
