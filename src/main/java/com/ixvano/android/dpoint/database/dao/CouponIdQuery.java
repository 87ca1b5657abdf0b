package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.json.model.CouponJsonModel;

import java.util.ArrayList;
import java.util.List;


/**
 * Ids of the downloaded coupons that belong to a store.
 */
public class CouponIdQuery {

    /**
     * @param db      open database
     * @param storeId affiliated store id
     * @return ids of the stored coupons whose related store is the given one, in list order
     */
    public List<String> selectCouponIds(final SQLiteDatabase db, final String storeId) {
        final List<String> ids = new ArrayList<>();
        final CouponJsonModel model = new CouponDao().load(db);
        if (model == null || model.getCouponList() == null || storeId == null) {
            return ids;
        }
        for (final CouponJsonModel.CouponList item : model.getCouponList()) {
            final CouponJsonModel.Coupon coupon = item != null ? item.getCoupon() : null;
            final CouponJsonModel.CouponBaseInfo base = coupon != null ? coupon.getCouponBaseInfo() : null;
            if (base != null && base.getCouponId() != null && storeId.equals(base.getRelationalStoreId())) {
                ids.add(base.getCouponId());
            }
        }
        return ids;
    }
}
