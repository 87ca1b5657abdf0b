package com.ixvano.android.dpointsdk.datamodel;

import android.text.TextUtils;

import java.util.List;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * Banner information of a store.
 */
public class BaseStoreBannerData {
    /**
     * Banner type: text.
     */
    private static final String DISPLAY_TYPE_TEXT = "text";

    /**
     * Banner type: banner.
     */
    private static final String DISPLAY_TYPE_BANNER = "banner";

    /**
     * The character string showing banner id.
     */
    @SerializedName("id")
    private String mBannerId = null;

    /**
     * The character string showing the type of the banner.
     */
    @SerializedName("type")
    private String mBannerType = null;

    /**
     * The character string showing the URL of the banner image.
     */
    @SerializedName("image")
    private String mImageUrl = null;

    /**
     * The character string indicating the banner display title.
     */
    @SerializedName("text")
    private String mBannerText = null;

    /**
     * The character string showing the URL connected when the banner is touched.
     */
    @SerializedName("url")
    private String mBannerUrl = null;

    /**
     * Store information that links banners.
     */
    @SerializedName("target")
    private List<String> mBannerTarget = null;

    /**
     * The character string indicating whether the banner can be closed.
     */
    @SerializedName("is_erasable")
    private String mBannerIsErasable = null;

    /**
     * The character string showing the banner display start date.
     */
    @SerializedName("published_date")
    private String mBannerStartDate = null;

    /**
     * Character string indicating banner closing date.
     */
    @SerializedName("close_date")
    private String mBannerEndDate = null;

    /**
     * Normalizes the raw type. Null stays null, only an exact, case-sensitive "text" maps to text,
     * and any other value, including "" or "Text", maps to banner.
     */
    private String getBannerType(){
        if(mBannerType == null){
            return null;
        }

        if(DISPLAY_TYPE_TEXT.equals(mBannerType)){
            return DISPLAY_TYPE_TEXT;
        }

        // any type other than "text" is treated as "banner"
        return DISPLAY_TYPE_BANNER;
    }

    /**
     * A text banner must also carry non-null banner text. A banner-type banner has no requirement
     * on the image URL.
     */
    private boolean isBannerTypeValid(){
        String bannerType = getBannerType();

        if(bannerType == null) {
            AppLogger.warn(TAG, "banner type is null");
            return false;
        } else if(DISPLAY_TYPE_TEXT.equals(bannerType) && getBannerText() == null) {
            AppLogger.warn(TAG, "banner text is empty");
            return false;
        }

        return true;
    }

    /**
     * Returns whether or not to display by text.
     * Returns true when mBannerType is text,
     * returns false if it is empty or banner
     *
     * @return true if the banner type is text, otherwise false
     */
    public boolean isBannerTypeText() {
        // True only when the raw type is exactly "text". A null type or any other value gives
        // false.
        return !TextUtils.isEmpty(getBannerType()) && DISPLAY_TYPE_TEXT.equals(getBannerType());
    }

    /**
     * Checks run in order and stop at the first failure. The image URL and end date are not
     * required. The target list must be non-null but may be empty.
     */
    public boolean isValid(){
        if(getBannerId() == null){
            AppLogger.warn(TAG, "banner id is empty");
            return false;
        }

        if(getBannerUrl() == null) {
            AppLogger.warn(TAG, "banner image is invalid");
            return false;
        }

        if(!isBannerTypeValid()) {
            AppLogger.warn(TAG, "banner type is invalid");
            return false;
        }

        if(getBannerTarget() == null) {
            AppLogger.warn(TAG, "banner target is empty");
            return false;
        }

        if(getBannerIsErasable() == null) {
            AppLogger.warn(TAG, "banner is_erasable is empty");
            return false;
        }

        if(getBannerStartDate() == null) {
            AppLogger.warn(TAG, "banner published_date is empty");
            return false;
        }

        return true;
    }

    /**
     * Get the banner closing date.
     * @return Banner end date
     */
    public String getBannerEndDate() {
        return mBannerEndDate;
    }

    /**
     * Get the contents of BannerId.
     * @return BannerId
     */
    public String getBannerId() {
        return mBannerId;
    }

    /**
     * Get the contents of BannerIsErasable.
     * @return BannerIsErasable
     */
    public String getBannerIsErasable() {
        return mBannerIsErasable;
    }

    /**
     * Get the banner display start date.
     * @return Banner display start date
     */
    public String getBannerStartDate() {
        return mBannerStartDate;
    }

    /**
     * Get the contents of BannerTarget.
     * @return BannerTarget
     */
    public List<String> getBannerTarget() {
        return mBannerTarget;
    }

    /**
     * Get the banner text.
     * @return banner text
     */
    public String getBannerText() {
        return mBannerText;
    }

    /**
     * Gets the banner Url.
     * @return banner Url
     */
    public String getBannerUrl(){
        return mBannerUrl;
    }

    /**
     * Gets the image Url.
     * @return image Url
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Setup banner url.
     * @param url Url
     */
    public void setBannerUrl(String url){
        // Replaces the link URL. Setting null makes isValid return false afterwards.
        mBannerUrl = url;
    }

    private static final String TAG = "BaseStoreBannerData";
}
