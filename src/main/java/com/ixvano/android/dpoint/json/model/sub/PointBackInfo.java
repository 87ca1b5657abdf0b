/*
 * Holds the coupons applied in a point-back and the reward point for the deal.
 * getApplicationCouponList exposes only the first coupon, and getRewardPointByDeal substitutes "0"
 * for a missing value. The two isValidForTalkRoom methods filter the coupon list in place and
 * report whether any coupon remains; their private helpers add required fields only when the judge
 * kind is D_PAY_AMOUNT. MessageTimelineData picks which filter to run from the notification type,
 * and MessagePointBackInfo reads the full list through getApplicationCouponLists.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.JudgeKind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ポイント還元情報
 */
public class PointBackInfo implements Serializable {

    /**
     * Returned by getRewardPointByDeal in place of a null or empty value.
     */
    private static final String POINT_ZERO_STRING = "0";

    // Properties
    @SerializedName("applicationCouponList")
    private List<ApplicationCouponList> mApplicationCouponList;
    @SerializedName("rewardPointByDeal")
    private String mRewardPointByDeal;

    /**
     * Any judge kind other than D_PAY_AMOUNT, including null, passes at once; D_PAY_AMOUNT needs
     * the campaign code, the settlement date-time and the settlement amount all non-null.
     */
    private boolean isValidForTalkRoomWhenMissionCompletedConditionally(ApplicationCouponList pCouponList, JudgeKind pJudgeKind) {
        // d払い金額判定の場合のみ決済情報が必要
        return pJudgeKind != JudgeKind.D_PAY_AMOUNT
                || (pCouponList.getCampaignCode() != null
                && pCouponList.getSettlementDatetime() != null
                && pCouponList.getSettlementAmount() != null);
    }

    /**
     * Looser than the mission-complete check: for D_PAY_AMOUNT only the campaign code is required.
     */
    private boolean isValidForTalkRoomWhenRewardCompletedConditionally(ApplicationCouponList pCouponList, JudgeKind pJudgeKind) {
        return pJudgeKind != JudgeKind.D_PAY_AMOUNT || pCouponList.getCampaignCode() != null;
    }

    /**
     * 適用したクーポンリスト
     *
     * @return 適用したクーポンリスト
     */
    public ApplicationCouponList getApplicationCouponList() {
        // Returns only the first coupon, or null when the list is null or empty;
        // getApplicationCouponLists gives all of them.
        if (mApplicationCouponList != null) {
            if (mApplicationCouponList.size() > 0) {
                return mApplicationCouponList.get(0);
            }
        }

        return null;
    }

    /**
     * 還元ポイント
     *
     * @return 還元ポイント 未設定の場合"0"
     */
    public String getRewardPointByDeal() {
        // Both null and "" become "0", so callers always receive a non-null string.
        if (TextUtils.isEmpty(mRewardPointByDeal)) {
            return POINT_ZERO_STRING;
        } else {
            return mRewardPointByDeal;
        }
    }

    /*
     *  ルームに表示するか判断
     *  MC達成時お知らせの場合の有効性チェック（無効なクーポンは一覧から除く）
     *
     */
    public boolean isValidForTalkRoomWhenMissionCompleted(JudgeKind pJudgeKind) {
        if (mApplicationCouponList == null || mApplicationCouponList.isEmpty()) {
            return false;
        }

        // Survivors are collected in a separate list first, because removing elements during a
        // for-each over a standard list throws ConcurrentModificationException.
        List<ApplicationCouponList> applicationCouponLists = new ArrayList<>();

        for (ApplicationCouponList couponList : mApplicationCouponList) {
            if (!TextUtils.isEmpty(couponList.getCouponId())
                    && couponList.getRewardPoint() != null
                    && isValidForTalkRoomWhenMissionCompletedConditionally(couponList, pJudgeKind)) {
                applicationCouponLists.add(couponList);
            }
        }

        // Replaces the contents in place, so the same list object that getApplicationCouponLists
        // and MessagePointBackInfo see now holds only the survivors. Example: coupon A (ID,
        // point), B (empty ID) and C (ID, null point) leave just A, and true is returned.
        mApplicationCouponList.clear();
        mApplicationCouponList.addAll(applicationCouponLists);

        return mApplicationCouponList.size() != 0;
    }

    /*
     *  ルームに表示するか判断
     *  付与完了時お知らせの場合の有効性チェック
     *
     */
    public boolean isValidForTalkRoomWhenRewardCompleted(JudgeKind pJudgeKind) {
        // Same in-place pruning as above, but for D_PAY_AMOUNT only a campaign code is needed.
        // With a null judge kind, any coupon with a non-empty ID and a reward point survives.
        if (mApplicationCouponList == null || mApplicationCouponList.isEmpty()) {
            return false;
        }

        List<ApplicationCouponList> applicationCouponLists = new ArrayList<>();

        for (ApplicationCouponList couponList : mApplicationCouponList) {
            if (!TextUtils.isEmpty(couponList.getCouponId())
                    && couponList.getRewardPoint() != null
                    && isValidForTalkRoomWhenRewardCompletedConditionally(couponList, pJudgeKind)) {
                applicationCouponLists.add(couponList);
            }
        }

        mApplicationCouponList.clear();
        mApplicationCouponList.addAll(applicationCouponLists);

        return mApplicationCouponList.size() != 0;
    }

    /**
     * Returns the live list, including any pruning already done by the isValidForTalkRoom methods.
     */
    public List<ApplicationCouponList> getApplicationCouponLists() {
        return mApplicationCouponList;
    }

    /**
     * Returns this object instance is valid.
     *
     * @return true: valid, false: invalid
     */
    public boolean isValid() {
        // True even for an empty list; only a missing applicationCouponList key, which leaves
        // null, fails.
        return getApplicationCouponLists() != null;
    }
}
