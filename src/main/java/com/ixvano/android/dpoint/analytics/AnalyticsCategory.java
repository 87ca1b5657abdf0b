package com.ixvano.android.dpoint.analytics;

/**
 * Event categories sent to analytics.
 */
public enum AnalyticsCategory {
    AD_PERMISSION_DETAIL("AdPermissionDetail"),
    CAMPAIGN_LIST_TAB("CampaignListTab"),
    NOTIFICATION("Notification"),
    APP_END("AppEnd"),
    PROFIT_CAMPAIGN_LIST_TAB("ProfitCampaignListTab"),
    MENU("Menu"),
    APP_START("AppStart"),
    PUSH("Push"),
    LOTTE_CARD("LotteCard"),
    HAPPY_GO_CARD("HappyGoCard");

    private final String value;

    AnalyticsCategory(final String value) {
        this.value = value;
    }

    /**
     * @return the value sent to analytics
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the value sent to analytics (same as {@link #getValue()})
     */
    public String getCategoryName() {
        return value;
    }
}
