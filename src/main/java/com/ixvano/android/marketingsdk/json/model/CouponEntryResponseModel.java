/*
 * Raw coupon entry response in which Gson fills three integer codes, the ones EntryStatus,
 * FireStatus and UpLimitReachStatus are built to map. A key missing from the JSON leaves its int
 * at 0, which those enums read as a valid NOT_ status.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * Response class for entry coupon
 */
public class CouponEntryResponseModel extends BaseModel {

    @SerializedName("entryStatus")
    private  int mEntryStatus;

    @SerializedName("fireStatus")
    private  int mFireStatus;

    @SerializedName("upLimitReachStatus")
    private  int mUpLimitReachStatus;


    /**
     * Arguments are upper-limit, fire, entry in that order, all plain ints, so a swapped pair
     * compiles silently.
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
