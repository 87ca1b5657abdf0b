package com.ixvano.android.dpoint.enumerate;

import com.ixvano.android.dpoint.R;

import com.ixvano.android.dpoint.analytics.AnalyticsScreen;

/**
 * Tabs of the best-deal (benefits) screen. The tag identifies the tab view; the value is the
 * screen id the deals of the tab are saved under.
 */
public enum DealTabType {
    /** campaigns */
    CAMPAIGN("campaign", "00", R.drawable.icon_best_deal_campaign, R.string.best_deal_tab_campaign,
            AnalyticsScreen.PROFIT_CAMPAIGN_LIST_TAB, "Campaign", true),
    /** daily lottery */
    DAILY_LOTTERY("daily_lottery", "01", R.drawable.icon_best_deal_lottery, R.string.best_deal_tab_daily_lottery,
            AnalyticsScreen.forScreenName("ProfitDailyLottery"), "DailyLottery", false),
    /** daily movie */
    DAILY_MOVIE("daily_movie", "02", R.drawable.icon_best_deal_movie, R.string.best_deal_tab_daily_movie,
            AnalyticsScreen.forScreenName("ProfitDailyMovie"), "DailyMovie", false);

    private final String tag;
    private final String value;
    private final int iconRes;
    private final int titleRes;
    private final AnalyticsScreen screen;
    private final String label;
    private final boolean linkDisabled;

    DealTabType(final String tag, final String value, final int iconRes, final int titleRes,
                final AnalyticsScreen screen, final String label, final boolean linkDisabled) {
        this.tag = tag;
        this.value = value;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.screen = screen;
        this.label = label;
        this.linkDisabled = linkDisabled;
    }

    /**
     * @return analytics screen of the tab
     */
    public AnalyticsScreen getScreen() {
        return screen;
    }

    /**
     * @return analytics label sent when the tab is tapped
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return whether the tab's analytics carry no best-deal link dimensions
     */
    public boolean isLinkDisabled() {
        return linkDisabled;
    }

    /**
     * @return tag of the tab view
     */
    public String getTag() {
        return tag;
    }

    /**
     * @return the tab itself (its screen id is {@link #getValue()})
     */
    public DealTabType getTab() {
        return this;
    }

    /**
     * @return screen id of the tab
     */
    public String getValue() {
        return value;
    }

    /**
     * @return icon drawable of the tab
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * @return title string of the tab
     */
    public int getTitleRes() {
        return titleRes;
    }
}
