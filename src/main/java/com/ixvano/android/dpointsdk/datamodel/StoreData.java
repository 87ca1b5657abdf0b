package com.ixvano.android.dpointsdk.datamodel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Information about stores linked to point cards.
 */
@SuppressWarnings("WeakerAccess")
public class StoreData {
    /**
     * The new icon display period.
     */
    @SerializedName("new_icon_display_period")
    private String mNewIconPeriod;

     /**
     * The last modified date of the associated store information.
     */
    @SerializedName("last_modified_date")
    private String mLastModifiedDate = null;

    /**
     * The character string showing the ID of the associated store.
     */
    @SerializedName("partner_id")
    private String mStoreId = null;

    /**
     * Character string indicating whether the associated store is available.
     */
    @SerializedName("is_available")
    private String mIsStoreAvailable = null;

    /**
     * String indicating whether to display the description dialog.
     **/
    @SerializedName("is_display_description_dialog")
    private String mIsDisplayDescriptionDialog = null;

    /**
     * The character string that indicates whether the membership number can be obtained.
     */
    @SerializedName("is_accessing_membership_number_allowed")
    private String mIsPossibleGetClubNo = null;

    /**
     * The character string that indicates whether the card number can be obtained.
     */
    @SerializedName("is_accessing_pointcard_number_allowed")
    private String mIsPossibleGetCardNo = null;

    /**
     * The character string that indicates whether the point card status can be obtained.
     */
    @SerializedName("is_accessing_pointcard_status_allowed")
    private String mIsPossibleGetCardStatus = null;

    /**
     * The character string indicating the URL of the acceptance mark.
     */
    @SerializedName("acceptance_mark_link")
    private String mAcceptanceMarkLink = null;

    /**
     * The character string indicating the URL of the point detail connection.
     */
    @SerializedName("point_detail_link")
    private String mPointDetailLink = null;

    /**
     * How to display a negative point balance.
     */
    @SerializedName("is_display_minus_point_as_zero_point")
    private String mIsDisplayMinusPointAsZeroPoint = null;

    /**
     * Contains a list of banner information for the associated store.
     */
    @SerializedName("banner_list")
    private List<BaseStoreBannerData> mBannerList = null;

    /**
     * Contains a list of scraping conditions for associated stores.
     */
    @SerializedName("scraping_conditions_list")
    private List<StoreScrapingData> mScrapingConditionsList = null;

    /**
     * Contains a list of store scraping conditions for associated stores.
     */
    @SerializedName("store_scraping_conditions_list")
    private List<StoreScrapingData> mStoreScrapingConditionsList = null;

    /**
     * Contains a list of conditions required to complete the procedure for the associated store.
     */
    @SerializedName("procedure_complete_conditions")
    private List<StoreProcedureData> mProcedureCompleteList = null;

    /**
     * Contains information about the card design groups.
     */
    @SerializedName("card_design_group_list")
    private List<CardDesignGroupData> mCardDesignGroupDataList = null;

    /**
     * Contains information about the v2 card design groups.
     */
    @SerializedName("v2_card_design_group_list")
    private List<CardDesignGroupData> mV2CardDesignGroupDataList = null;

    /**
     * The flag of whether the Poinco is displayed.
     */
    @SerializedName("is_display_poinco")
    private String mIsDisplayPoinco = null;

    /**
     * Link URL for terms of use.
     */
    @SerializedName("tos_url")
    private String mTosUrl = null;

    /**
     * d point index URL.
     */
    @SerializedName("dpoint_index_url")
    private String mDpointIndexUrl = null;

    /**
     * The list of domains to open in the internal WebView.<br>
     */
    @SerializedName("internal_webview_domain_list")
    private List<String> mInternalWebViewDomainList = null;

    /**
     * The list of URLs to open in the terminal's external browser.<br>
     */
    @SerializedName("external_browser_url_list")
    private List<String> mExternalBrowserUrlList = null;

    /**
     * Information about multilingual resources.<br>
     */
    @SerializedName("multilingual_list")
    private StoreResourceInfo mStoreResourceData = null;

    /**
     * Is the associated store available?
     * @return indicates whether the associated store is available
     */
    public String getStoreAvailable() {
        // Returns the raw string as received; it is not converted to a boolean here. The other
        // is/can getters below follow the same pattern.
        return mIsStoreAvailable;
    }

    /**
     * Get the acceptance mark URL.
     * @return Acceptance mark URL
     */
    public String getAcceptanceMarkLink() {
        return mAcceptanceMarkLink;
    }

    /**
     * Get a list of associated shops' banners.
     * @return Banner list
     */
    public List<BaseStoreBannerData> getBannerList() {
        // May be null. Entries are not validated here; call isValid on each banner before use.
        return mBannerList;
    }

    /**
     * Get card design group data list.
     * @return card design group data list
     */
    public List<CardDesignGroupData> getCardDesignGroupDataList() {
        // Separate from the v2 list below. Each list is read from its own key, and neither falls
        // back to the other.
        return mCardDesignGroupDataList;
    }

    /**
     * Returns the d point index URL.
     * @return d point index URL
     */
    public String getDpointIndexUrl() {
        return mDpointIndexUrl;
    }

    /**
     * Gets the list of URLs to open in the terminal's external browser.
     *
     * @return                 List of URLs to open in the terminal's external browser
     */
    public List<String> getExternalBrowserUrlList() {
        return mExternalBrowserUrlList;
    }

    /**
     * Get the internal WEBVIEW domain.
     * @return Internal WEBVIEW domain
     */
    public List<String> getInternalWebViewDomainList(){
        return mInternalWebViewDomainList;
    }

    /**
     * String indicating whether to display the description dialog.
     *
     * @return whether to display the description dialog
     */
    public String getIsDisplayDescriptionDialog() {
        return mIsDisplayDescriptionDialog;
    }

    /**
     * How to display the point card balance of an associated store when negative.
     * @return How to display the point card balance
     */
    public String getIsDisplayMinusPointAsZeroPoint() {
        // Raw flag string; its interpretation is left to the caller.
        return mIsDisplayMinusPointAsZeroPoint;
    }

    /**
     * Get the value of IsDisplayPoinco.
     * @return value of IsDisplayPoinco
     */
    public String getIsDisplayPoinco() {
        return mIsDisplayPoinco;
    }

    /**
     * Can I get the card number?
     * @return Can the card number be obtained?
     */
    public String getIsPossibleGetCardNo() {
        return mIsPossibleGetCardNo;
    }

    /**
     * Can the card status be obtained?
     * @return Can the card status be obtained?
     */
    public String getIsPossibleGetCardStatus() {
        return mIsPossibleGetCardStatus;
    }

    /**
     * Can I get a membership number?
     * @return Is it possible to get a membership number?
     */
    public String getIsPossibleGetClubNo() {
        return mIsPossibleGetClubNo;
    }

    /**
     * Get the last modified date.
     * @return Last modified date
     */
    public String getLastModifiedDate(){
        return mLastModifiedDate;
    }



    /**
     * New icon display period.
     * @return the new icon display period, or null if it is not a number
     */
    public Long getNewIconPeriod() {
        try {
            // Parsed on every call. For example, "7" gives 7, "+7" gives 7 and "-1" gives -1, with
            // no range check. A null field also throws NumberFormatException, so a missing value
            // lands in the catch below.
            return Long.parseLong(mNewIconPeriod);
        }
        catch (NumberFormatException ex) {
            // A null, empty, non-numeric or out-of-long-range value such as "7d" gives null. The
            // return type is boxed so callers can tell this apart and must check before unboxing.
            return null;
        }
    }

    /**
     * Get the new icon period.
     * @return New icon display period string
     */
    @SuppressWarnings("unused")
    public String getNewIconPeriodString() {
        // Returns the unparsed value, which is null when the field was absent.
        return mNewIconPeriod;
    }

    /**
     * Get the URL to connect point details.
     * @return URL to connect point details
     */
    public String getPointDetailLink() {
        return mPointDetailLink;
    }

    /**
     * Get the procedure completion condition data list for the associated store.
     * @return Data list of procedure completion conditions for associated stores
     */
    public List<StoreProcedureData> getProcedureCompleteList() {
        // May be null. Entries are not validated here; StoreProcedureData.isValid does that.
        return mProcedureCompleteList;
    }

    /**
     * Get a list of scraping conditions data for the associated store.
     * @return Scraping condition data list of the associated store
     */
    public List<StoreScrapingData> getScrapingConditionsList() {
        // Both scraping lists hold the same type but come from different keys and are kept apart.
        return mScrapingConditionsList;
    }

    /**
     * Get a list of store scraping conditions data for the associated store.
     * @return Store scraping condition data list of the associated store
     */
    public List<StoreScrapingData> getStoreScrapingConditionsList() {
        return mStoreScrapingConditionsList;
    }

    /**
     * Get the shop ID.
     * @return Store ID
     */
    public String getStoreId() {
        return mStoreId;
    }

    /**
     * Get information about multilingual resources.<br>
     *
     * @return                 Information about multilingual resources.
     */
    public StoreResourceInfo getStoreResourceData(){
        // May be null. It is returned without running StoreResourceInfo.isValid.
        return mStoreResourceData;
    }

    /**
     * Returns the URL of the terms of use link.
     * @return Terms of use link URL
     */
    public String getTosUrl() {
        return mTosUrl;
    }

    /**
     * Get v2 card design group data list.
     * @return v2 card design group data list
     */
    public List<CardDesignGroupData> getV2CardDesignGroupDataList() {
        // May be null independently of the non-v2 list.
        return mV2CardDesignGroupDataList;
    }
}
