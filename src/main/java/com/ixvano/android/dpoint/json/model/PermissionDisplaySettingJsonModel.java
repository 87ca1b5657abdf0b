package com.ixvano.android.dpoint.json.model;

import java.io.Serializable;

import ta.c_2;

/**
 * Every field is an Integer, which is Serializable, so the whole object serializes. Unset settings
 * are null, not 0, so check them before unboxing.
 */
public class PermissionDisplaySettingJsonModel implements Serializable {

    @c_2("state")
    private Integer mState;

    @c_2("interval")
    private Integer mInterval;

    @c_2("continuousLogin")
    private Integer mContinuousLogin;

    @c_2("questionnaire")
    private Integer mQuestionnaire;

    @c_2("storeTop")
    private Integer mStoreTop;

    @c_2("appStart")
    private Integer mAppStart;

    @c_2("session")
    private Integer mSession;

    @c_2("accumulateContent")
    private Integer mAccumulateContent;

    @c_2("campaign")
    private Integer mCampaign;

    @c_2("cardpointGet")
    private Integer mCardPointGet;

    @c_2("pointGet")
    private Integer mPointGet;

    @c_2("pointInvestment")
    private Integer mPointInvestment;

    @c_2("cardpointDecrease")
    private Integer mCardPointDecrease;

    @c_2("couponFavorite")
    private Integer mCouponFavorite;

    @c_2("couponView")
    private Integer mCouponView;

    @c_2("game")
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

        // Only interval decides validity; storeTop and every other setting may still be null on a
        // valid object.
        final boolean isTwoValid =
                getInterval() != null;

        return isTwoValid;
    }

}
