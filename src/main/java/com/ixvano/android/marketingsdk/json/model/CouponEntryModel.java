/*
 * Typed form of a coupon entry result, holding entry, fire and upper-limit statuses as enum
 * constants. All three are set once in the constructor and only read afterwards. The status and
 * error fields come from BaseModel.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.ixvano.android.marketingsdk.enumerate.EntryStatus;
import com.ixvano.android.marketingsdk.enumerate.FireStatus;
import com.ixvano.android.marketingsdk.enumerate.UpLimitReachStatus;

/**
 * Result class for entry coupon
 */
public class CouponEntryModel extends BaseModel {

    private EntryStatus mEntryStatus;

    private FireStatus mFireStatus;

    private UpLimitReachStatus mUpLimitReachStatus;


    /**
     * Parameter order is upper-limit, fire, entry, the reverse of the field order, so swapping two
     * arguments of different types will not compile, but the order must be kept in mind.
     */
    public CouponEntryModel(UpLimitReachStatus upLimitReachStatus, FireStatus fireStatus, EntryStatus entryStatus) {
        this.mUpLimitReachStatus = upLimitReachStatus;
        this.mFireStatus = fireStatus;
        this.mEntryStatus = entryStatus;
    }


    public EntryStatus getEntryStatus() {
        return mEntryStatus;
    }

    public FireStatus getFireStatus() {
        return mFireStatus;
    }

    public UpLimitReachStatus getUpLimitReachStatus() {
        return mUpLimitReachStatus;
    }


}
