package com.ixvano.android.dpointsdk.datamodel;

import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * Basic information about the card design.
 */
public class BaseCardDesignData {
    // Class that defines the graphical specifications of the card

    /**
     * The character string showing card design id.
     */
    @SerializedName("card_design_id")
    String mId = null;

    /**
     * Character string indicating the display order of the card design.
     */
    @SerializedName("order")
    String mOrder = null;

    /**
     * Character string indicating the card design name.
     */
    @SerializedName("card_design_title")
    String mTitle = null;

    /**
     * The URL of the card design image file.
     */
    @SerializedName("card_design_image_url")
    String mUrl = null;

    /**
     * The last modified date of the card design image file.
     */
    @SerializedName("last_modified_date")
    String mLastModifiedDate = null;

    /**
     * Checks if the response data is valid.
     *
     * @return true if the response data is valid.
     */
    public boolean isValid() {
        // Checks run in order and stop at the first failure, so only the first problem is logged.
        // Only null is rejected for id, title, URL and date; empty strings pass.
        if (getId() == null) {
            AppLogger.warn(TAG, "card design id is empty");
            return false;
        }

        // The emptiness check must stay before isDigitsOnly, because TextUtils.isDigitsOnly
        // returns true for an empty string. Without it, an order of "" would be accepted.
        if (TextUtils.isEmpty(getOrder())) {
            AppLogger.warn(TAG, "card design order is invalid");
            return false;
        }

        // Order must be digits only, so "3" passes but "-3", "3.0" and " 3" fail. No upper bound
        // is checked.
        if (!TextUtils.isDigitsOnly(getOrder())) {
            AppLogger.warn(TAG, "card design order is not digit");
            return false;
        }

        if (getTitle() == null) {
            AppLogger.warn(TAG, "card design title invalid");
            return false;
        }

        if (getUrl() == null) {
            AppLogger.warn(TAG, "card design url is empty");
            return false;
        }

        if (getLastModifiedDate() == null) {
            AppLogger.warn(TAG, "card design last modified date is empty");
            return false;
        }

        return true;
    }

    /**
     * The id.
     * @return java.lang.String
     *          id
     */
    public String getId() {
        return mId;
    }

    /**
     * The order.
     * @return java.lang.String
     *          order
     */
    public String getOrder() {
        return mOrder;
    }

    /**
     * The title.
     * @return java.lang.String
     *          title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * The Url.
     * @return java.lang.String
     *          Url
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * The last modified date.
     * @return java.lang.String
     *          last modified date
     */
    public String getLastModifiedDate() {
        return mLastModifiedDate;
    }

    /**
     * Is available for Device
     *
     * @return true if response data has no restriction, or supported by this device, otherwise false
     */
    public boolean isAvailable(){
        // A null list and an empty list both mean every device is allowed.
        if(mApplicableDeviceList == null || mApplicableDeviceList.isEmpty()){
            // No device list means no restriction.
            return true;
        }

        // Matches only when Build.MODEL equals a list entry exactly, including case.
        return mApplicableDeviceList.contains(Build.MODEL);
    }


    // Compatible device
    @SerializedName("applicable_model")
    private List<String> mApplicableDeviceList = null;

    private static final String TAG = "BaseCardDesignData";
}
