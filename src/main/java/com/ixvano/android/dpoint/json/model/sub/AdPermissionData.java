package com.ixvano.android.dpoint.json.model.sub;

import com.ixvano.android.dpoint.enumerate.AdPermissionStatus;

import ta.c_2;

public class AdPermissionData {
    @c_2("status")
    private String mStatus;

    @c_2("last_update_time")
    private String mLastUpdateTime;

    /**
     * The raw status string is mapped on every call; no enum value is stored here.
     */
    public AdPermissionStatus getStatus() { return AdPermissionStatus.fromValue(mStatus); }

    public String getLastUpdateTime() {
        return mLastUpdateTime;
    }
}
