package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * This is the scraping condition information.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class StoreScrapingData {
    /**
     * The character string indicating the target URL.
     */
    @SerializedName("target_url")
    private String mScrapingTargetUrl = null;

    /**
     * The character string indicating the target CSS.
     */
    @SerializedName("apply_CSS")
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
