/*
 * Wraps the single object found under the JSON key q04 as a CouponListInfoFrameId and returns it
 * unchanged; the value is null when the key is missing.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * couponコラム
 */
public class CouponInfoData implements Serializable {

    @SerializedName("q04")
    private CouponListInfoFrameId mFrameId;

    /**
     * q04.フレームID
     *
     * @return フレームID
     */
    public CouponListInfoFrameId getFrameId() {
        return mFrameId;
    }
}
