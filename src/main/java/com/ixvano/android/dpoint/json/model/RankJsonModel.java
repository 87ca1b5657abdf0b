/*
 * Holds the Gson-parsed rank information response: a common block plus separate lists of
 * celebration and rank-fixed notifications, long-term incentive and rank promotions, and modal
 * designs. No field has an initializer, so each getter returns null when its key is missing from
 * the JSON, as the Nullable annotations mark for callers. The getters return the parsed lists
 * themselves, and the model holds no state beyond what parsing set.
 */
package com.ixvano.android.dpoint.json.model;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.json.model.sub.CelebrationNotification;
import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.LongTermIncentivePromotion;
import com.ixvano.android.dpoint.json.model.sub.ModalDesignList;
import com.ixvano.android.dpoint.json.model.sub.RankFixedNotification;
import com.ixvano.android.dpoint.json.model.sub.RankPromotion;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * ランク情報用のGSONクラス
 */
public class RankJsonModel {
    /**
     * 達成お知らせ
     */
    @Nullable
    @SerializedName("celebration_notification")
    private List<CelebrationNotification> mCelebrationNotification;
    /**
     * 共通情報
     */
    @Nullable
    @SerializedName("common")
    private Common mCommon;
    /**
     * 長期インセンティブプロモーション
     */
    @Nullable
    @SerializedName("longterm_incentive_promotion")
    private List<LongTermIncentivePromotion> mLongTermIncentivePromotionList;
    /**
     * モーダルデザインリスト
     */
    @Nullable
    @SerializedName("modal_design_list")
    private List<ModalDesignList> mModalDesignList;
    /**
     * ランク確定お知らせ
     */
    @Nullable
    @SerializedName("rank_fixed_notification")
    private List<RankFixedNotification> mRankFixedNotification;
    /**
     * ランクプロモーション
     */
    @Nullable
    @SerializedName("rank_promotion")
    private List<RankPromotion> mRankPromotion;

    /**
     * Leaves every field null; Gson then sets only the fields whose keys appear in the response.
     */
    public RankJsonModel() {

    }

    /**
     * 達成お知らせ取得
     * @return 達成お知らせ
     */
    @Nullable
    public List<CelebrationNotification> getCelebrationNotification() {
        // Null rather than an empty list when the response has no celebration_notification key, so
        // callers must tell absence apart with a null check.
        return mCelebrationNotification;
    }

    /**
     * 共通情報取得
     * @return 共通情報
     */
    @Nullable
    public Common getCommon() {
        return mCommon;
    }

    /**
     * 長期インセンティブプロモーション取得
     * @return 長期インセンティブプロモーション
     */
    @Nullable
    public List<LongTermIncentivePromotion> getLongTermIncentivePromotionList() {
        return mLongTermIncentivePromotionList;
    }

    /**
     * モーダルデザインリストを取得する
     */
    @Nullable
    public List<ModalDesignList> getModalDesignList() {
        return mModalDesignList;
    }

    /**
     * ランク確定お知らせ取得
     * @return ランク確定お知らせ
     */
    @Nullable
    public List<RankFixedNotification> getRankFixedNotification() {
        return mRankFixedNotification;
    }

    /**
     * ランクプロモーション。
     *
     * @return mRankPromotion ランクプロモーション
     */
    @Nullable
    public List<RankPromotion> getRankPromotion() {
        return mRankPromotion;
    }

}
