/*
 * Shared rules for the card-specific info block. Subclasses expose the raw member flag, card
 * number and balance strings. The public getters release these only when the result block from the
 * same response reports success and a usable auth type. Membership is checked inside both data
 * getters, so a non-member yields null, and the raw balance is parsed to a Long.
 */
package com.ixvano.android.dpointsdk.jsonmodel;

import android.text.TextUtils;

import apiresult.AuthType;
import apiresult.ResultCode;

/**
 * 提携カードの情報の取得 API response部分の簡易処理クラス
 *
 */
public abstract class AffiliatedCardResponseInfo {
    /**
     * Raw member-flag value that marks a point member; any other value, including null, means not
     * a member.
     */
    private static final String POINT_MEMBER = "1";

    abstract String getAffiliatedMemberFlag();

    abstract String getCardNumberValue();

    /**
     * 生データを返す、使用注意
     *
     * @return ポイント残高の文字列
     */
    abstract String getPointBalanceValue();


    /**
     * @param result 実行結果
     * @return カード番号 取得できない場合はnull
     */
    public String getCardNumber(AffiliatedCardApiResult result) {
        if (result.getResultCode() != ResultCode.API_RESULT_OK) {
            return null;
        }

        // Card number is stricter than balance: it needs full identification authentication, while
        // balance accepts any auth type that is not none.
        if (result.getAuthType() != AuthType.IDENTIFICATION_AUTHENTICATED) {
            return null;
        }

        if (!isAffiliatedMember(result)) {
            return null;
        }

        return getCardNumberValue();
    }

    /**
     * @param result 実行結果
     * @return ポイント残高 取得できない場合はnull
     */
    public Long getPointBalance(AffiliatedCardApiResult result) {
        if (result.getResultCode() != ResultCode.API_RESULT_OK) {
            return null;
        }

        if (result.getAuthType() == null || result.getAuthType().isNone()) {
            return null;
        }

        if (!isAffiliatedMember(result)) {
            return null;
        }

        // A null or non-numeric raw balance makes parseLong throw NumberFormatException, which is
        // mapped to null; e.g. "1200" gives 1200L.
        try {
            return Long.parseLong(getPointBalanceValue());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @param result 実行結果
     * @return ポイント会員の場合true、未加入の場合false、利用不可時false
     */
    public boolean isAffiliatedMember(AffiliatedCardApiResult result) {
        if (result.getResultCode() != ResultCode.API_RESULT_OK) {
            return false;
        }

        if (result.getAuthType() == null || result.getAuthType().isNone()) {
            return false;
        }

        return TextUtils.equals(POINT_MEMBER, getAffiliatedMemberFlag());
    }

    /**
     * @return 結果メッセージ以外の取り出し可能な値が有効かどうか
     */
    public boolean isValid() {
        return getAffiliatedMemberFlag() != null
                && getCardNumberValue() != null
                && getPointBalanceValue() != null;
    }
}
