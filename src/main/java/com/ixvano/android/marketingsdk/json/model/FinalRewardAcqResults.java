/*
 * Final reward result, read from JSON or filled from a Mission by convertObject. The date-time and
 * the lotteries and point fields are null when the final reward was missed. convertObject sets
 * lotteries, point and flag on this same object and returns it. It never sets the date-time.
 */
package com.ixvano.android.marketingsdk.json.model;

import util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 最終賞獲得結果クラス
 */
public class FinalRewardAcqResults {

    /**
     * 最終賞獲得日時
     * 最終賞が外れの場合はnull
     */
    @SerializedName("finalRewardAcqDateTime")
    private String mFinalRewardAcqDateTime;

    /**
     * 最終賞獲得フラグ
     */
    @SerializedName("finalRewardAcqFlg")
    private boolean mFinalRewardAcqFlg;

    /**
     * 最終挑戦時の景品情報
     * 最終賞が外れの場合はnull
     */
    @SerializedName("lotteries")
    private List<FinalRewardAcquisitionLotteries> mLotteries;

    /**
     * ポイント(旧ギフトコード)
     * 最終賞が外れの場合はnull
     */
    @SerializedName("point")
    private Integer mPoint;

    /**
     * Mutates the receiver; the mission must not be null, since its getters are called directly.
     */
    public FinalRewardAcqResults convertObject(Mission mission) {

        FinalRewardAcqResults results = this;

        // リスト追加
        List<FinalRewardAcquisitionLotteries> lotteries = new ArrayList<>();
        // The single lottery carries only the grade from the mission; its own point stays null.
        lotteries.add(new FinalRewardAcquisitionLotteries().convertObject(mission));
        // Replaces any deserialized list with this one-element list.
        results.mLotteries = lotteries;

        // ポイント取得と設定
        MissionReward missionReward = mission.getReward();
        // Without a reward, mPoint keeps its earlier value, null on a fresh object.
        if (missionReward != null) {
            // Asks CollectionUtils2 for the first reward pattern (index 0); the callback copies
            // its reward point.
            CollectionUtils2.callAt(missionReward.getRewardPattern(), 0, new CollectionUtils2.ReadyCallback<MissionRewardPattern>() {
                @Override
                public void onReady(MissionRewardPattern item) {
                    // results is an effectively final local, which is why the anonymous callback
                    // may capture and write through it.
                    results.mPoint = item.getRewardPoint();
                }
            });
        }

        // 最終賞獲得フラグ
        results.mFinalRewardAcqFlg = mission.isFinalRewardGain();

        return results;
    }

    public String getFinalRewardAcqDateTime() {
        return this.mFinalRewardAcqDateTime;
    }

    public boolean getFinalRewardAcqFlg() {
        return this.mFinalRewardAcqFlg;
    }

    public List<FinalRewardAcquisitionLotteries> getLotteries() {
        return this.mLotteries;
    }

    public Integer getPoint() {
        return this.mPoint;
    }

    public void setFinalRewardAcqFlg(boolean finalRewardAcqFlg) {
        this.mFinalRewardAcqFlg = finalRewardAcqFlg;
    }

}
