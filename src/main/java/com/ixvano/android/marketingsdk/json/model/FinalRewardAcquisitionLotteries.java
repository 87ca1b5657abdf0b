/*
 * One lottery entry of a final reward, with grade and point as nullable Integers. convertObject
 * fills only the grade, from the mission's earned reward number, and returns this same object.
 */
package com.ixvano.android.marketingsdk.json.model;

import com.google.gson.annotations.SerializedName;

/**
 * 最終賞景品情報クラス
 */
public class FinalRewardAcquisitionLotteries {

    /**
     * 賞回数
     */
    @SerializedName("grade")
    private Integer mGrade;

    /**
     * ギフトコード
     */
    @SerializedName("point")
    private Integer mPoint;


    /**
     * Mutates the receiver; mPoint is not touched, so it stays null unless set by deserialization.
     */
    public FinalRewardAcquisitionLotteries convertObject(Mission mission) {

        FinalRewardAcquisitionLotteries lotteries = this;

        // 賞回数
        lotteries.mGrade = mission.getEarnRewardNumber();

        return lotteries;
    }

    /**
     * 賞回数
     */
    public Integer getGrade() {
        return this.mGrade;
    }

    /**
     * ポイント
     */
    public Integer getPoint() {
        return this.mPoint;
    }

}
