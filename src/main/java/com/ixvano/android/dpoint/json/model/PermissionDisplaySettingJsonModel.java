/*
 * Holds permission prompt display settings read from JSON: a state, an interval and a set of
 * per-trigger Integer values such as continuous login, store top and campaign, all nullable. Only
 * interval and storeTop have getters, and isValid treats the object as successfully mapped as soon
 * as interval is present. The class is Serializable, so the whole settings object can be stored or
 * passed wherever Java serialization is accepted.
 */
package com.ixvano.android.dpoint.json.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PermissionDisplaySettingJsonModel implements Serializable {

    @SerializedName("state")
    private Integer mState;

    @SerializedName("interval")
    private Integer mInterval;

    @SerializedName("continuousLogin")
    private Integer mContinuousLogin;

    @SerializedName("questionnaire")
    private Integer mQuestionnaire;

    @SerializedName("storeTop")
    private Integer mStoreTop;

    @SerializedName("appStart")
    private Integer mAppStart;

    @SerializedName("session")
    private Integer mSession;

    @SerializedName("accumulateContent")
    private Integer mAccumulateContent;

    @SerializedName("campaign")
    private Integer mCampaign;

    @SerializedName("cardpointGet")
    private Integer mCardPointGet;

    @SerializedName("pointGet")
    private Integer mPointGet;

    @SerializedName("pointInvestment")
    private Integer mPointInvestment;

    @SerializedName("cardpointDecrease")
    private Integer mCardPointDecrease;

    @SerializedName("couponFavorite")
    private Integer mCouponFavorite;

    @SerializedName("couponView")
    private Integer mCouponView;

    @SerializedName("game")
    private Integer mGame;

    public Integer getInterval() {
        return mInterval;
    }

    public Integer getStoreTop() {
        return mStoreTop;
    }

    /**
     * Check the validity of the object
     * Determining whether the model mapping succeeded
     *
     * @return true if the interval has been mapped
     */
    public boolean isValid() {

        // Only interval decides validity: a response carrying every other key but no interval
        // gives false, while one holding just interval gives true.
        final boolean isTwoValid =
                getInterval() != null;

        return isTwoValid;
    }

}
