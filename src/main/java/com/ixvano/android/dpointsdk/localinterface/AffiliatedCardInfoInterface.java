/*
 * Read-side contract for an affiliated card's point balance, card number and point-membership
 * state.
 */
package com.ixvano.android.dpointsdk.localinterface;

/**
 * 提携カード情報の取得を行うインターフェース
 *
 */
public interface AffiliatedCardInfoInterface {
    Long getPointBalance();

    String getCardNumber();

    Boolean isAffiliatedPointMember();
}
