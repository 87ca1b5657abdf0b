package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.CouponJsonModel;
import com.ixvano.android.dpoint.json.model.PointBackCouponInfoJsonModel;

import dao.CouponNameDao;
import dao.PointBackCouponDao;

/**
 * The downloaded coupons ({@code CouponJsonList}). The list is kept whole by {@link DownloadTable};
 * the coupon names and point-back kinds are also written to {@code coupon_name} and
 * {@code point_back_coupon} for lookups by coupon id.
 */
public class CouponDao {

    /** List name of the download. */
    public static final String TABLE_NAME = "CouponJsonList";

    /**
     * Stores the downloaded coupons, replacing the previous ones.
     *
     * @return whether they were stored
     */
    public boolean insertCoupon(final SQLiteDatabase db, final CouponJsonModel model) {
        if (!DownloadTable.save(db, TABLE_NAME, model)) {
            return false;
        }
        db.delete("coupon_name", null, null);
        db.delete("point_back_coupon", null, null);
        if (model.getCouponList() == null) {
            return true;
        }
        final CouponNameDao nameDao = new CouponNameDao(db);
        final PointBackCouponDao pointBackDao = new PointBackCouponDao();
        for (final CouponJsonModel.CouponList item : model.getCouponList()) {
            final CouponJsonModel.Coupon coupon = item != null ? item.getCoupon() : null;
            if (coupon == null || coupon.getCouponBaseInfo() == null || coupon.getCouponBaseInfo().getCouponId() == null) {
                continue;
            }
            final CouponJsonModel.CouponBaseInfo base = coupon.getCouponBaseInfo();
            nameDao.save(base.getCouponId(), base.getCouponName(), base.getCouponNameNew());
            final PointBackCouponInfoJsonModel pointBack = coupon.getPointBackCouponInfo();
            if (pointBack != null) {
                pointBackDao.save(db, base.getCouponId(), toInteger(pointBack.getEntryKind()), toInteger(pointBack.getJudgeKind()));
            }
        }
        return true;
    }

    /**
     * @return the stored coupons, or null when none are stored
     */
    public CouponJsonModel load(final SQLiteDatabase db) {
        return DownloadTable.load(db, TABLE_NAME, CouponJsonModel.class);
    }

    /**
     * Removes the stored coupons so that the next download fetches them again.
     *
     * @return true
     */
    public boolean dropTable(final SQLiteDatabase db) {
        db.delete("coupon_name", null, null);
        db.delete("point_back_coupon", null, null);
        return DownloadTable.clear(db, TABLE_NAME);
    }

    private static Integer toInteger(final String value) {
        try {
            return value != null ? Integer.valueOf(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
