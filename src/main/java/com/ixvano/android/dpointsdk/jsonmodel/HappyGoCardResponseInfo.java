/*
 * Happy Go variant of the info block: it maps the HG_ prefixed fields and tightens getCardNumber
 * so that only numeric numbers of an accepted length and check digit are returned.
 */
package com.ixvano.android.dpointsdk.jsonmodel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 提携カードの情報の取得 mInfo部分のハッピーゴーカード版
 *
 */
public class HappyGoCardResponseInfo extends AffiliatedCardResponseInfo {
    @SerializedName("HG_MEMBER_FLAG")
    private String mMemberFlag = null;
    @SerializedName("HG_POINT_NUMBER")
    private String mPointCardNumber = null;
    @SerializedName("HG_POINT_BALANCE")
    private String mPointBalance = null;

    /**
     * Computes the check digit over the first 12 characters, weighting even positions by 1 and odd
     * positions by 3; e.g. 400000000000 sums to 4, giving 10 - 4 = 6.
     */
    private String getCheckDigit(String cardNumber) {
        int total = 0;
        final int checkKeta = 12;
        for (int i = 0; i < checkKeta; i += 1) {
            total += (i % 2 == 0) ? Integer.parseInt(cardNumber.substring(i, i + 1))
                    : Integer.parseInt(cardNumber.substring(i, i + 1)) * 3;

        }
        // A total divisible by 10 yields 10 here, which is folded to 0 so the result is always a
        // single digit.
        int checkDigit = 10 - (total % 10);
        return String.valueOf((checkDigit == 10) ? 0 : checkDigit);
    }

    private boolean isValidCheckDigit(String cardNumber) {
        final int checkKeta = 13;
        int length = cardNumber.length();
        // 13 characters carry a check digit in the last position, 12 characters are accepted
        // without one, and any other length is rejected.
        if (checkKeta == length) {
            return cardNumber.endsWith(getCheckDigit(cardNumber));
        } else if (checkKeta - 1 == length) {
            return true;
        }
        return false;
    }

    /**
     * @param result 実行結果
     * @return カード番号 正常な番号でない場合はnullとするので注意
     */
    @Override
    public String getCardNumber(AffiliatedCardApiResult result) {
        String cardNumber = super.getCardNumber(result);

        if (TextUtils.isEmpty(cardNumber)) {
            return null;
        }

        // Rejects non-numeric text before the check-digit step, which parses each character on its
        // own.
        try {
            //noinspection ResultOfMethodCallIgnored
            Long.parseLong(cardNumber);
        } catch (NumberFormatException e) {
            return null;
        }
        if (!isValidCheckDigit(cardNumber)) {
            return null;
        }
        return cardNumber;
    }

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
