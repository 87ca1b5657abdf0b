package com.ixvano.android.dpointsdk.datamanager;

import com.ixvano.android.dpointsdk.model.RenewalCardTab;

/**
 * What the renewed card screen keeps while the app runs: the tab chosen last.
 */
public final class CardDataManager {

    private static final CardDataManager INSTANCE = new CardDataManager();

    private RenewalCardTab currentTab = RenewalCardTab.TAB_RECOMMEND;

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
}
