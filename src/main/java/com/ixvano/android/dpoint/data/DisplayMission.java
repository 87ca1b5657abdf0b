package com.ixvano.android.dpoint.data;

/**
 * A mission whose achievement is shown to the user: its name for the toast and the analytics
 * information sent with the toast's view event.
 */
public class DisplayMission {

    private final String missionName;
    private final String analyticsInfo;

    /**
     * @param missionName   name shown in the toast
     * @param analyticsInfo analytics information (custom dimension) of the mission
     */
    public DisplayMission(final String missionName, final String analyticsInfo) {
        this.missionName = missionName;
        this.analyticsInfo = analyticsInfo;
    }

    /** @return name shown in the toast */
    public String getMissionName() {
        return missionName;
    }

    /** @return analytics information of the mission */
    public String getAnalyticsInfo() {
        return analyticsInfo;
    }
}
