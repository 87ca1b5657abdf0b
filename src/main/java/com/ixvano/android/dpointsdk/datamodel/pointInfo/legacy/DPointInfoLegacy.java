/*
 * Gson binding for the legacy d point block. It holds the club number and the available and total
 * limited point amounts as strings, plus lists of limited and invalidated point entries.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DPointInfoLegacy {
    @SerializedName("d_pt_club_no")
    private String mDPointClubNo = null;

    @SerializedName("avail_d_pt")
    private String mAvailDPoint = null;

    @SerializedName("total_lmt_d_pt")
    private String mTotalLmtDPoint = null;

    /**
     * The lists have no initial value, so they stay null when their key is missing, and callers
     * that iterate them must null-check.
     */
    @SerializedName("lmt_d_pt_info_list")
    private List<LimitedDpointInfo> mLimitedDpointList;

    @SerializedName("invalid_d_pt_info_list")
    private List<InvalidDpointInfoLegacy> mInvalidDpointList;

    public String getAvailDPoint() {
        return mAvailDPoint;
    }

    public String getDPointClubNo() {
        return mDPointClubNo;
    }

    /**
     * This is the only setter in the class, and it lets callers replace the club number after
     * parsing.
     */
    public void setDPointClubNo(String dpointClubNo) {
        mDPointClubNo = dpointClubNo;
    }

    public List<InvalidDpointInfoLegacy> getInvalidDpointList() {
        return mInvalidDpointList;
    }

    public List<LimitedDpointInfo> getLimitedDpointList() {
        return mLimitedDpointList;
    }

    public String getTotalLmtDPoint() {
        return mTotalLmtDPoint;
    }

}
