package com.ixvano.android.marketingsdk.json.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppLogger;

import com.ixvano.android.marketingsdk.LogConfig;

import com.google.gson.annotations.SerializedName;

/**
 * @classname Contents
 * @brief Recommended Content Information Parser
 */
public class Contents implements Serializable {

    /**
     * Fourteen digits, year down to second, with no separators or zone. The value is parsed in the
     * device's default time zone.
     */
    private static final String VALID_PERIOD_DATE_FORMAT = "yyyyMMddHHmmss";

    /**
     * Keep this fixed: changing it makes previously serialized Contents fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2062596578228677014L;

    /**
     * Titles
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * genre1 (classification 1)
     */
    @SerializedName("genre1")
    private String mGenre1;

    /**
     * Genre 2(Classification 2)
     */
    @SerializedName("genre2")
    private String mGenre2;

    /**
     * genre3 (classification 3)
     */
    @SerializedName("genre3")
    private String mGenre3;

    /**
     * genre4(Classification 4)
     */
    @SerializedName("genre4")
    private String mGenre4;

    /**
     * genre5(Category 5)
     */
    @SerializedName("genre5")
    private String mGenre5;

    /**
     * Actor
     */
    @SerializedName("person")
    private String mPerson;

    /**
     * Provider
     */
    @SerializedName("provider")
    private String mProvider;

    /**
     * Introduction
     */
    @SerializedName("introduction")
    private String mIntroduction;

    /**
     * price
     */
    @SerializedName("price")
    private String mPrice;

    /**
     * URL1 of the thumbnail
     */
    @SerializedName("picURL1")
    private String mPicUrl1;

    /**
     * URL2 of the thumbnail
     */
    @SerializedName("picURL2")
    private String mPicUrl2;

    /**
     * Detailed page URL 1
     */
    @SerializedName("pageURL1")
    private String mPageUrl1;

    /**
     * Detailed page URL 2
     */
    @SerializedName("pageURL2")
    private String mPageUrl2;

    /**
     * Reservation field availability 1
     */
    @SerializedName("reserveFlg1")
    private String mReserveFlg1;

    /**
     * Reservation field availability 2
     */
    @SerializedName("reserveFlg2")
    private String mReserveFlg2;

    /**
     * Reservation1
     */
    @SerializedName("reserved1")
    private String mReserved1;

    /**
     * Reservation 2(campaignId)
     */
    @SerializedName("reserved2")
    private String mReserved2;

    /**
     * Reserve 3
     */
    @SerializedName("reserved3")
    private String mReserved3;

    /**
     * Reserve 4
     */
    @SerializedName("reserved4")
    private String mReserved4;

    /**
     * Adoption date
     */
    @SerializedName("startDate")
    private String mStartDate;

    /**
     * End date
     */
    @SerializedName("endDate")
    private String mEndDate;

    /**
     * recommendOrder
     */
    @SerializedName("recommendOrder")
    private Integer mRecommendOrder;

    /**
     * recommendMethodId
     */
    @SerializedName("recommendMethodId")
    private Integer mRecommendMethodId;

    /**
     * serviceId
     */
    @SerializedName("serviceId")
    private String mServiceId;

    /**
     * cid
     */
    @SerializedName("cid")
    private String mCid;

    /**
     * timerId
     */
    @SerializedName("timerId")
    private String mTimerId;

    /**
     * measureId
     */
    @SerializedName("measureId")
    private String mMeasureId;

    /**
     * mediaId
     */
    @SerializedName("mediaId")
    private String mMediaId;

    /**
     * Check the validity period of this content
     * content without an end date is always valid
     */
    public boolean isValidPeriod() {
        // A missing end date means the content never expires.
        if (mEndDate == null) {
            return true;
        }
        // A new formatter is made per call because SimpleDateFormat keeps parse state and cannot
        // be shared between threads. It is lenient by default, so month 13 rolls into the next
        // year rather than failing, and text after the fourteenth digit is ignored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(VALID_PERIOD_DATE_FORMAT, Locale.JAPAN);
        Date endDate = null;
        try {
            endDate = simpleDateFormat.parse(mEndDate);
        } catch (ParseException e) {
            AppLogger.log(Log.WARN, LogConfig.TAG, "date format is invalid : " + e);
        }

        // An empty or unparseable end date makes the content invalid, the opposite of a missing
        // one. The parse failure is only logged.
        if (endDate == null) {
            return false;
        }
        // The end is exclusive and checked against the device clock, so at the exact end second
        // the content is already invalid.
        return System.currentTimeMillis() < endDate.getTime();
    }

    /**
     * Returns the campaign ID, or the CID when reserved2 is empty.
     *
     * @return Campaign ID
     */
    public String getCampaignId() {
        // A non-empty reserved2 overrides cid. A null or empty reserved2 yields cid, which may
        // itself be null.
        return TextUtils.isEmpty(mReserved2) ? mCid : mReserved2;
    }

    /**
     * Returns genre information.
     *
     * @return Genre information.
     */
    public String getGenre1() {
        return mGenre1;
    }

    /**
     * Returns genre information.
     *
     * @return Genre information.
     */
    public String getGenre2() {
        return mGenre2;
    }

    /**
     * Returns genre information.
     *
     * @return Genre information.
     */
    public String getGenre3() {
        return mGenre3;
    }

    /**
     * Returns genre information.
     *
     * @return Genre information.
     */
    public String getGenre4() {
        return mGenre4;
    }

    /**
     * Returns genre information.
     *
     * @return Genre information.
     */
    public String getGenre5() {
        return mGenre5;
    }

    /**
     * Returns the introduction.
     *
     * @return Introduction.
     */
    public String getIntroduction() {
        return mIntroduction;
    }

    /**
     * Returns detailed page URL 1.
     *
     * @return Detailed page URL 1.
     */
    public String getPageUrl1() {
        return mPageUrl1;
    }

    /**
     * Returns detailed page URL 2.
     *
     * @return Detailed page URL 2.
     */
    public String getPageUrl2() {
        return mPageUrl2;
    }

    /**
     * Returns the cast information.
     *
     * @return Cast information.
     */
    public String getPerson() {
        return mPerson;
    }

    /**
     * Returns thumbnail information.
     *
     * @return Thumbnail information
     */
    public String getPicUrl1() {
        return mPicUrl1;
    }

    /**
     * Returns thumbnail information.
     *
     * @return Thumbnail information
     */
    public String getPicUrl2() {
        return mPicUrl2;
    }

    /**
     * Returns the price information.
     *
     * @return Price information.
     */
    public String getPrice() {
        return mPrice;
    }

    /**
     * Returns the provider's information.
     *
     * @return Provider information.
     */
    public String getProvider() {
        return mProvider;
    }

    /**
     * Returns the title information.
     *
     * @return Title information.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Return service ID information.
     *
     * @return Service ID information
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * Returns CID information.
     *
     * @return CID information
     */
    public String getCid() {
        return mCid;
    }

    /**
     * Returns timer ID information.
     *
     * @return Timer ID information
     */
    public String getTimerId() {
        return mTimerId;
    }

    /**
     * Returns MeasureID information.
     *
     * @return MeasureID information.
     */
    public String getMeasureId() {
        return mMeasureId;
    }

    /**
     * Returns the media ID information.
     *
     * @return The media ID information.
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * Returns reservation field usage information.
     *
     * @return Reservation field usage information.
     */
    public String getReserveFlg1() {
        return mReserveFlg1;
    }

    /**
     * Returns the reserved field usage information.
     *
     * @return The reserved field usage information.
     */
    public String getReserveFlg2() {
        return mReserveFlg2;
    }

    /**
     * Return reservation information.
     *
     * @return Reserve information.
     */
    public String getReserved1() {
        return mReserved1;
    }

    /**
     * Returns reservation information.
     *
     * @return Reserve information.
     */
    public String getReserved2() {
        return mReserved2;
    }

    /**
     * Returns reservation information.
     *
     * @return Reserve information.
     */
    public String getReserved3() {
        return mReserved3;
    }

    /**
     * Returns reservation information.
     *
     * @return Reserve information.
     */
    public String getReserved4() {
        return mReserved4;
    }

    /**
     * Get the sequence number of recommended content
     *
     * @return recommendOrder
     */
    public int getRecommendOrder() {
        // A missing order defaults to 1, so a missing order and first position look the same.
        if (mRecommendOrder == null) {
            return 1;
        } else {
            return mRecommendOrder;
        }
    }

    /**
     * Get the recommendation method ID of recommended content
     *
     * @return recommendMethodId
     */
    public Integer getRecommendMethodId() {
        // The return is boxed but never null; a missing value reads as 0.
        if (mRecommendMethodId == null) {
            return 0;
        } else {
            return mRecommendMethodId;
        }
    }
}
