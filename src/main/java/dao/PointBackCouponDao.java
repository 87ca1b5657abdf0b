package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Point-back details of coupons (table {@code point_back_coupon}, filled from the coupon download).
 */
public class PointBackCouponDao {

    /**
     * @param db       open database
     * @param couponId coupon id
     * @return {@code point_back_entry_kind} and {@code point_back_judge_kind} of the coupon (a
     * missing value is absent from the map), or null when the coupon has no row
     */
    public Map<String, Integer> getCouponDetail(final SQLiteDatabase db, final String couponId) {
        try (Cursor c = db.query("point_back_coupon", new String[]{"point_back_entry_kind", "point_back_judge_kind"},
                "coupon_id = ?", new String[]{couponId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            final Map<String, Integer> detail = new HashMap<>();
            if (!c.isNull(0)) {
                detail.put("point_back_entry_kind", c.getInt(0));
            }
            if (!c.isNull(1)) {
                detail.put("point_back_judge_kind", c.getInt(1));
            }
            return detail;
        }
    }

    /**
     * Stores the point-back kinds of a coupon, replacing earlier ones.
     */
    public void save(final SQLiteDatabase db, final String couponId, final Integer entryKind, final Integer judgeKind) {
        final ContentValues values = new ContentValues();
        values.put("coupon_id", couponId);
        values.put("point_back_entry_kind", entryKind);
        values.put("point_back_judge_kind", judgeKind);
        db.insertWithOnConflict("point_back_coupon", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
