package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.enumerate.CouponResendStatus;

import java.util.ArrayList;
import java.util.List;

import model.CouponResendInfo;
import model.StoreResendInfo;

/**
 * Favorite changes of coupons and stores that still have to be sent to the server (columns
 * {@code resend_status} of {@code coupon_favorite} and {@code store_favorite}).
 */
public class FavoriteResendStore {

    /**
     * Records the resend state of a coupon, adding its row when missing.
     */
    public void updateCouponStatus(final SQLiteDatabase db, final String couponId, final CouponResendStatus status) {
        upsert(db, "coupon_favorite", "coupon_id", couponId, status);
    }

    /**
     * Records the resend state of a store, adding its row when missing.
     */
    public void updateStoreStatus(final SQLiteDatabase db, final String storeId, final CouponResendStatus status) {
        upsert(db, "store_favorite", "store_id", storeId, status);
    }

    /** Same as {@link #updateCouponStatus}. */
    public void updateCouponResendStatus(final SQLiteDatabase db, final String couponId, final CouponResendStatus status) {
        updateCouponStatus(db, couponId, status);
    }

    /** Same as {@link #updateStoreStatus}. */
    public void updateStoreResendStatus(final SQLiteDatabase db, final String storeId, final CouponResendStatus status) {
        updateStoreStatus(db, storeId, status);
    }

    /**
     * @return coupons with a favorite change still to send
     */
    public List<CouponResendInfo> selectResendCoupons(final SQLiteDatabase db) {
        final List<CouponResendInfo> list = new ArrayList<>();
        for (final String[] row : selectResend(db, "coupon_favorite", "coupon_id")) {
            list.add(new CouponResendInfo(row[0], Integer.valueOf(row[1])));
        }
        return list;
    }

    /**
     * @return stores with a favorite change still to send
     */
    public List<StoreResendInfo> selectResendStores(final SQLiteDatabase db) {
        final List<StoreResendInfo> list = new ArrayList<>();
        for (final String[] row : selectResend(db, "store_favorite", "store_id")) {
            list.add(new StoreResendInfo(row[0], Integer.valueOf(row[1])));
        }
        return list;
    }

    private static List<String[]> selectResend(final SQLiteDatabase db, final String table, final String idColumn) {
        final List<String[]> rows = new ArrayList<>();
        try (Cursor c = db.query(table, new String[]{idColumn, "resend_status"}, "resend_status <> ?",
                new String[]{String.valueOf(CouponResendStatus.RESEND_UNNECESSARY.getValue())}, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), String.valueOf(c.getInt(1))});
            }
        }
        return rows;
    }

    private static void upsert(final SQLiteDatabase db, final String table, final String idColumn,
                               final String id, final CouponResendStatus status) {
        final ContentValues values = new ContentValues();
        values.put("resend_status", status.getValue());
        if (db.update(table, values, idColumn + " = ?", new String[]{id}) == 0) {
            values.put(idColumn, id);
            // A registration still to send means the item is a favorite locally.
            values.put("favorite_flg", status == CouponResendStatus.RESEND_FAVORITE_REGISTER ? 1 : 0);
            db.insert(table, null, values);
        } else if (status != CouponResendStatus.RESEND_UNNECESSARY) {
            final ContentValues flag = new ContentValues();
            flag.put("favorite_flg", status == CouponResendStatus.RESEND_FAVORITE_REGISTER ? 1 : 0);
            db.update(table, flag, idColumn + " = ?", new String[]{id});
        }
    }
}
