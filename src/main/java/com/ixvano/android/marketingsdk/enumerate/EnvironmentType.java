package com.ixvano.android.marketingsdk.enumerate;

import app.mission.StringResIds;

/**
 * Each constant carries seven string resource ids, one per endpoint kind.
 */
public enum EnvironmentType {
    DEVELOP(
            StringResIds.developTagerecoUrl,
            StringResIds.developRewardUrl,
            StringResIds.developMissionUrl,
            StringResIds.developCouponUrl,
            StringResIds.developStampUrl,
            StringResIds.developStampRewardUrl,
            StringResIds.developMissionEntryUrl
    ),
    PROVISION(
            StringResIds.provisionTagerecoUrl,
            StringResIds.provisionRewardUrl,
            StringResIds.provisionMissionUrl,
            StringResIds.provisionCouponUrl,
            StringResIds.provisionStampUrl,
            StringResIds.provisionStampRewardUrl,
            StringResIds.provisionMissionEntryUrl
    ),
    DLDEVELOP(
            StringResIds.dlDevelopTagerecoUrl,
            StringResIds.dlDevelopRewardUrl,
            StringResIds.dlDevelopMissionUrl,
            StringResIds.dlDevelopCouponUrl,
            StringResIds.dlDevelopStampUrl,
            StringResIds.dlDevelopStampRewardUrl,
            StringResIds.dlDevelopMissionEntryUrl
    );

    /**
     * These fields are public and not final; an enum constant is a single instance, so a write
     * here changes the value for every user.
     */
    public int tagerecoUrl;
    public int rewardUrl;
    public int missionUrl;
    public int couponUrl;
    public int stampUrl;
    public int stampRewardUrl;
    public int missionEntryUrl;

    /**
     * Arguments bind by position, so every constant must list its ids in this exact order;
     * swapping two silently gives one endpoint another's URL.
     */
    EnvironmentType(int tagereco, int reward, int mission, int coupon, int stamp, int stampReward
            , int missionEntry) {
        this.tagerecoUrl = tagereco;
        this.rewardUrl = reward;
        this.missionUrl = mission;
        this.couponUrl = coupon;
        this.stampUrl = stamp;
        this.stampRewardUrl = stampReward;
        this.missionEntryUrl = missionEntry;
    }
}
