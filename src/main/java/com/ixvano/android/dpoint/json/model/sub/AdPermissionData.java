/*
 * Holds an ad permission record read by Gson: a raw status string, turned into an
 * AdPermissionStatus on each read, and a last update time.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.ixvano.android.dpoint.enumerate.AdPermissionStatus;

import com.google.gson.annotations.SerializedName;

public class AdPermissionData {
    @SerializedName("status")
    private String mStatus;

    @SerializedName("last_update_time")
    private String mLastUpdateTime;

    public AdPermissionStatus getStatus() { return AdPermissionStatus.fromValue(mStatus); }

    public String getLastUpdateTime() {
        return mLastUpdateTime;
    }
}
