package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import ta.c_2;

public class CouponDogs implements Serializable {
    @c_2("crm_following_info")
    private CrmFollowingInfo mCrmFollowingInfo;

    /**
     * May return null; the field has no initial value.
     */
    public CrmFollowingInfo getCrmFollowingInfo() {
        return mCrmFollowingInfo;
    }
}
