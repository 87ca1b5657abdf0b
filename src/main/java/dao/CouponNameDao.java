package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Coupon names by coupon id (table {@code coupon_name}, filled from the coupon download).
 */
public class CouponNameDao {

    private final SQLiteDatabase db;

    /**
     * @param db open database
     */
    public CouponNameDao(final SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * @param couponId coupon id
     * @return the row ({@code coupon_id}, {@code coupon_name}, {@code coupon_name_new}), or null when none
     */
    public ContentValues findByCouponId(final String couponId) {
        try (Cursor c = db.query("coupon_name", new String[]{"coupon_id", "coupon_name", "coupon_name_new"},
                "coupon_id = ?", new String[]{couponId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            final ContentValues values = new ContentValues();
            values.put("coupon_id", c.getString(0));
            values.put("coupon_name", c.getString(1));
            values.put("coupon_name_new", c.getString(2));
            return values;
        }
    }

    /**
     * Stores the names of a coupon, replacing earlier ones.
     */
    public void save(final String couponId, final String couponName, final String couponNameNew) {
        final ContentValues values = new ContentValues();
        values.put("coupon_id", couponId);
        values.put("coupon_name", couponName);
        values.put("coupon_name_new", couponNameNew);
        db.insertWithOnConflict("coupon_name", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
