/*
 * Names each kind that PerformanceTracker measures with the string it sends as the event name and,
 * for a child, as its parent attribute. The enum keys the tracker's EnumMap, so at most one
 * measurement of a kind runs at a time, and starting it again replaces the earlier one.
 */
package com.ixvano.android.dpoint.analytics;

/**
 * Names of the screens and background processes measured by {@link PerformanceTracker}.
 */
public enum AnalyticsScreenKind {
    ANNOUNCEMENT_DATA_SET("AnnouncementDataSet"),
    MODAL_RECEIPT("ModalReceipt"),
    TUTORIAL_SIMPLE("TutorialSimple"),
    MONITORING_LOCATION("MonitoringLocation"),
    GET_IS_CONTENTS_JQ("GetIsContentsJq"),
    GET_IS_CONTENTS_CHILD("GetIsContentsChild"),
    RESEND_PINNING("ResendPinning"),
    SEND_SERVICE_PERMISSION_REFERENCE("SendServicePermissionReference"),
    POINT_CARD("PointCard"),
    DISPLAY_POINT_INFO("DisplayPointInfo"),
    POINT_INFO_UPDATE("PointInfoUpdate"),
    RECOMMEND_INFO_DOWNLOAD("RecommendInfoDownload"),
    JSON_UPDATE("JsonUpdate");

    private final String value;

    AnalyticsScreenKind(final String value) {
        this.value = value;
    }

    /**
     * @return the value sent to analytics
     */
    public String getValue() {
        return value;
    }
}
