package com.ixvano.android.dpointsdk.datamodel;

import android.text.TextUtils;

import java.util.List;

import app.util.AppLogger;

import com.google.gson.annotations.SerializedName;

/**
 * Base class of the card design group. Class that defines the graphical specifications of the card.
 */
@SuppressWarnings("unused")
public class BaseCardDesignGroupData {
    /**
     * The character string showing card design group id.
     */
    @SerializedName("card_design_group_id")
    private String mGroupId = null;

    /**
     * The character string showing the display order of the card design group.
     */
    @SerializedName("group_order")
    private String mGroupOrder = null;

    /**
     * The character string to show title of card design group.
     */
    @SerializedName("group_title")
    private String mGroupTitle = null;

    /**
     * The URL of the image to display the card design group.
     */
    @SerializedName("group_image_url")
    private String mGroupImageUrl = null;

    /**
     * The list of contract parameters.
     */
    @SerializedName("contract_parameter")
    private List<String> mContractParameter = null;

    /**
     * Terms and conditions Web page to be consented.
     */
    @SerializedName("contract_url")
    private String mContractUrl = null;

    /**
     * Checks run in order and stop at the first failure. The group image URL is never checked, so
     * a null value is accepted.
     */
    boolean isValid(){
        if (getGroupId() == null) {
            AppLogger.warn(TAG, "card design group id is empty");
            return false;
        }

        // The empty check must come first, because TextUtils.isDigitsOnly("") returns true.
        if (TextUtils.isEmpty(getGroupOrder())) {
            AppLogger.warn(TAG, "card design group order is empty");
            return false;
        }

        if (!TextUtils.isDigitsOnly(getGroupOrder())) {
            AppLogger.warn(TAG, "card design group order is not digit");
            return false;
        }

        if (getGroupTitle() == null){
            AppLogger.warn(TAG, "card design group title is empty");
            return false;
        }

        // A contract URL is required only when there is at least one contract parameter. If the
        // list is null or empty, a null URL is allowed. This branch returns false without logging.
        if (getContractParameter() != null && !getContractParameter().isEmpty()  && (getContractUrl() == null)) {
            return false;
        }

        return true;
    }

    /**
     * The contract parameter.
     *
     * @return java.util.List
     *          contract parameter
     */
    public List<String> getContractParameter(){
        return mContractParameter;
    }

    /**
     * The contract Url.
     *
     * @return java.lang.String
     *          contract Url
     */
    public String getContractUrl() {
        return mContractUrl;
    }

    /**
     * The group id.
     *
     * @return java.lang.String
     *          group id
     */
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * The group image Url.
     *
     * @return java.lang.String
     *          group image Url
     */
    public String getGroupImageUrl() {
        return mGroupImageUrl;
    }

    /**
     * The group order.
     *
     * @return java.lang.String
     *          group order
     */
    public String getGroupOrder() {
        return mGroupOrder;
    }

    /**
     * The group title.
     *
     * @return java.lang.String
     *          group title
     */
    public String getGroupTitle() {
        return mGroupTitle;
    }

    private static final String TAG = "BaseCardDesignGroupData";
}
