package com.ixvano.android.marketingsdk.json.model;

import u6.c_2;

/**
 * Response class for entry coupon
 */
public class CouponEntryResponseModel extends BaseModel {

    /**
     * These are raw codes; check each with its enum's isValid before converting it with valueOf.
     */
    @c_2("entryStatus")
    private  int mEntryStatus;

    @c_2("fireStatus")
    private  int mFireStatus;

    @c_2("upLimitReachStatus")
    private  int mUpLimitReachStatus;


    /**
     * Same up-limit, fire, entry argument order as CouponEntryModel.
     */
    public CouponEntryResponseModel(int upLimitReachStatus, int fireStatus, int entryStatus) {
        this.mUpLimitReachStatus = upLimitReachStatus;
        this.mFireStatus = fireStatus;
        this.mEntryStatus = entryStatus;
    }


    public int getEntryStatus() {
        return mEntryStatus;
    }

    public int getFireStatus() {
        return mFireStatus;
    }

    public int getUpLimitReachStatus() {
        return mUpLimitReachStatus;
    }


}
