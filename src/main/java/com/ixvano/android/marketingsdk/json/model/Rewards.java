/*
 * Builds a mission's reward summary for stamp-style display. convertObject makes one lottery entry
 * per non-null reward pattern and takes the point from the first pattern. It sets the stamp
 * acquisition count from the first achievement detail's operate number and copies the achieved
 * state into the clear flag. mStampAcqLastDateTime is never set by convertObject, so it is filled
 * only when Gson parses it.
 */
package com.ixvano.android.marketingsdk.json.model;

import util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Rewards {

    @SerializedName("stampAcqLastDateTime")
    private String mStampAcqLastDateTime;

    @SerializedName("stampAcqNum")
    private int mStampAcqNum;

    @SerializedName("lotteries")
    private List<RewardsLotteries> mLotteries;

    /**
     * This is an Integer so it can stay null when no first-pattern callback runs, as happens when
     * the mission has no reward.
     */
    @SerializedName("point")
    private Integer mPoint;

    @SerializedName("clearFlg")
    private boolean mClearFlg;

    public Rewards() {

    }

    public Rewards convertObject(Mission mission) {
        MissionReward reward = mission.getReward();
        if (reward != null) {
            List<MissionRewardPattern> rewardPatterns = reward.getRewardPattern();
            if (rewardPatterns != null) {
                // The lotteries list stays null when the reward or its pattern list is missing.
                // Null patterns are skipped, so the list can be shorter than the source.
                mLotteries = new ArrayList<>();
                for (MissionRewardPattern pattern: rewardPatterns) {
                    if (pattern == null) {
                        continue;
                    }
                    mLotteries.add(new RewardsLotteries().convertObject(pattern));
                }
            }
            // The point is taken from the first reward pattern
            CollectionUtils2.callAt(rewardPatterns, 0, new CollectionUtils2.ReadyCallback<MissionRewardPattern>() {
                // mPoint is written only here, so it stays null unless callAt invokes this
                // callback.
                @Override
                public void onReady(MissionRewardPattern item) {
                    mPoint = item.getRewardPoint();
                }
            });
        }
        MissionAchievementDetail achievementDetail = mission.getFirstAchievementDetail();
        if (achievementDetail != null) {
            // The operate number is narrowed to int by the cast. The count stays 0 when the
            // mission has no first achievement detail.
            mStampAcqNum = (int)achievementDetail.getOperateNum();
        }
        mClearFlg = mission.isAchieved();
        return this;
    }

    public boolean getClearFlg() {
        return mClearFlg;
    }

    public List<RewardsLotteries> getLotteries() {
        return mLotteries;
    }

    public Integer getPoint() {
        return mPoint;
    }

    public String getStampAcqLastDateTime() {
        return mStampAcqLastDateTime;
    }

    public int getStampAcqNum() {
        return mStampAcqNum;
    }
}
