package com.ixvano.android.dpointsdk.datamodel;

import ta.c_2;

/**
 * This is the scraping condition information.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class StoreScrapingData {
    /**
     * The character string indicating the target URL.
     */
    @c_2("target_url")
    private String mScrapingTargetUrl = null;

    /**
     * The character string indicating the target CSS.
     */
    @c_2("apply_CSS")
    private String mScrapingApplyCss = null;


    /**
     * Get the scraping target CSS.
     * @return Scraping target CSS
     */
    public String getScrapingApplyCss() {
        // This class has no validation, so either getter may return null.
        return mScrapingApplyCss;
    }

    /**
     * Get the scraping target URL.
     * @return Scraping target URL
     */
    public String getScrapingTargetUrl() {
        return mScrapingTargetUrl;
    }
}
