/*
 * Lotte variant of the info block that only maps the L_ prefixed fields to the raw getters, so it
 * keeps the base class rules without the extra card-number check that Happy Go applies.
 */
package com.ixvano.android.dpointsdk.jsonmodel;

import com.google.gson.annotations.SerializedName;

/**
 * 提携カードの情報の取得 mInfo部分のロッテカード版
 *
 */
public class LotteCardResponseInfo extends AffiliatedCardResponseInfo {
    @SerializedName("L_MEMBER_FLAG")
    private String mMemberFlag = null;
    @SerializedName("L_POINT_NUMBER")
    private String mPointCardNumber = null;
    @SerializedName("L_POINT_BALANCE")
    private String mPointBalance = null;

    @Override
    String getAffiliatedMemberFlag() {
        return mMemberFlag;
    }

    @Override
    String getCardNumberValue() {
        return mPointCardNumber;
    }

    @Override
    String getPointBalanceValue() {
        return mPointBalance;
    }
}
