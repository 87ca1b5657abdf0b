package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.enumerate.CouponResendStatus;

/**
 * Reads and changes the favorite state of coupons (table {@code coupon_favorite}).
 */
public class CouponFavoriteQuery {

    /** Local broadcast sent when coupon favorites or coupon data have changed. */
    public static final String ACTION_UPDATE = "com.ixvano.android.dpoint.action.COUPON_FAVORITE_UPDATE";

    private static final String TABLE = "coupon_favorite";

    /**
     * @param db       open database
     * @param couponId coupon id
     * @return the stored point-back entry status of the coupon, or null when none is stored
     */
    public Integer getEntryStatus(final SQLiteDatabase db, final String couponId) {
        try (Cursor c = db.query(TABLE, new String[]{"entry_status"}, "coupon_id = ?",
                new String[]{couponId}, null, null, null)) {
            if (c.moveToFirst() && !c.isNull(0)) {
                return c.getInt(0);
            }
            return null;
        }
    }

    /**
     * @param db       open database
     * @param couponId coupon id
     * @return the pending favorite resend of the coupon, or null when the coupon has no row
     */
    public CouponResendStatus getResendStatus(final SQLiteDatabase db, final String couponId) {
        try (Cursor c = db.query(TABLE, new String[]{"resend_status"}, "coupon_id = ?",
                new String[]{couponId}, null, null, null)) {
            if (c.moveToFirst()) {
                return CouponResendStatus.fromValue(c.getInt(0));
            }
            return null;
        }
    }

    /**
     * Clears the favorite flag of a coupon (after it has been used).
     *
     * @param db       open database
     * @param couponId coupon id
     * @return whether a row was changed
     */
    public Boolean removeFavorite(final SQLiteDatabase db, final String couponId) {
        final ContentValues values = new ContentValues();
        values.put("favorite_flg", 0);
        return db.update(TABLE, values, "coupon_id = ?", new String[]{couponId}) > 0;
    }
}
