/*
 * Adds a data section to the base message model and counts the response valid only when both the
 * base and the data pass their checks.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.CouponListInfoData;

import com.google.gson.annotations.SerializedName;

/**
 * クーポンリスト表示順情報APIのレスポンスであるJSONデータを実現するクラス。
 */
public class CouponListInfoJsonModel extends BaseMessageApiJsonModel {

    @SerializedName("data")
    private CouponListInfoData mData;

    @Override
    public boolean isValid() {
        // The null test comes before getData().isValid(), so a missing data key yields false
        // instead of a NullPointerException.
        if (!super.isValid() || getData() == null || getData().isValid() == false) {
            return false;
        }
        return true;
    }

    public CouponListInfoData getData() {
        return mData;
    }
}
