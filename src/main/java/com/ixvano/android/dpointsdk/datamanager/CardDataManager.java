package com.ixvano.android.dpointsdk.datamanager;

import com.ixvano.android.dpointsdk.model.RenewalCardTab;

import java.util.List;

/**
 * What the renewed card screen keeps while the app runs: the tab chosen last, the card's
 * recommended deals and the page of the recommend carousel shown last.
 */
public final class CardDataManager {

    private static final CardDataManager INSTANCE = new CardDataManager();

    private RenewalCardTab currentTab = RenewalCardTab.TAB_RECOMMEND;
    private int recommendCurrentPosition;
    private List<SdkDealsInfoData> recommendDeals;

    private CardDataManager() {
    }

    /** @return the one instance */
    public static CardDataManager getInstance() {
        return INSTANCE;
    }

    /** @return the tab chosen last on the card (the first tab at first) */
    public RenewalCardTab getCurrentTab() {
        return currentTab;
    }

    /** @param tab the tab chosen last on the card */
    public void setCurrentTab(RenewalCardTab tab) {
        currentTab = tab;
    }

    /** @return the pager position of the recommend carousel shown last (0 at first) */
    public int getRecommendCurrentPosition() {
        return recommendCurrentPosition;
    }

    /** @param position the pager position of the recommend carousel shown last */
    public void setRecommendCurrentPosition(int position) {
        recommendCurrentPosition = position;
    }

    /** @return the card's recommended deals, or null while none are held */
    public List<SdkDealsInfoData> getRecommendDeals() {
        return recommendDeals;
    }

    /** @param deals the card's recommended deals; null drops them */
    public void setRecommendDeals(List<SdkDealsInfoData> deals) {
        recommendDeals = deals;
    }
}
