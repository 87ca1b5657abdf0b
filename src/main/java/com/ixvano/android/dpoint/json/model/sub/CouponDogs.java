/*
 * Serializable wrapper around a single CRM following info object read from the crm_following_info
 * key; ApplicationCouponList holds it as its coupon field.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CouponDogs implements Serializable {
    @SerializedName("crm_following_info")
    private CrmFollowingInfo mCrmFollowingInfo;

    public CrmFollowingInfo getCrmFollowingInfo() {
        return mCrmFollowingInfo;
    }
}
