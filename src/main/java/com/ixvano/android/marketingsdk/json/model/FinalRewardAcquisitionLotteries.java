package com.ixvano.android.marketingsdk.json.model;

import u6.c_2;

/**
 * 最終賞景品情報クラス
 */
public class FinalRewardAcquisitionLotteries {

    /**
     * 賞回数
     */
    @c_2("grade")
    private Integer mGrade;

    /**
     * ギフトコード
     */
    @c_2("point")
    private Integer mPoint;


    /**
     * Sets only grade from the mission and returns this; point is left as it was.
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
