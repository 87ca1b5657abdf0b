package com.ixvano.android.dpoint.enumerate;

import com.ixvano.android.dpoint.analytics.AnalyticsCategory;

/**
 * Analytics identity of an affiliated card screen: the category its events are sent under.
 */
public enum CardInfo {
    /** L.POINT card */
    LOTTE(AnalyticsCategory.LOTTE_CARD),
    /** HAPPY GO card */
    HAPPY_GO(AnalyticsCategory.HAPPY_GO_CARD);

    private final AnalyticsCategory category;

    CardInfo(final AnalyticsCategory category) {
        this.category = category;
    }

    /**
     * @return the analytics category name of the card screens
     */
    public String getCategory() {
        return category.getCategoryName();
    }

    /**
     * @return the analytics category of the card screens
     */
    public AnalyticsCategory getAnalyticsCategory() {
        return category;
    }
}
