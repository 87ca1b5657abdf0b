package com.ixvano.android.marketingsdk.enumerate;

import app.mission.StringResIds;

/**
 * Each constant carries seven string resource ids, one per endpoint kind. The ids are the numeric
 * ones held by {@link StringResIds}, taken per environment in the alphabetical order of the endpoint
 * names (coupon, mission entry, mission, reward, stamp reward, stamp, tagereco).
 */
public enum EnvironmentType {
    DEVELOP(
            StringResIds.string_7f130061,
            StringResIds.string_7f13005e,
            StringResIds.string_7f13005d,
            StringResIds.string_7f13005b,
            StringResIds.string_7f130060,
            StringResIds.string_7f13005f,
            StringResIds.string_7f13005c
    ),
    PROVISION(
            StringResIds.string_7f1301a1,
            StringResIds.string_7f13006c,
            StringResIds.string_7f13006b,
            StringResIds.string_7f130069,
            StringResIds.string_7f1301a0,
            StringResIds.string_7f13019f,
            StringResIds.string_7f13006a
    ),
    DLDEVELOP(
            StringResIds.string_7f130068,
            StringResIds.string_7f130065,
            StringResIds.string_7f130064,
            StringResIds.string_7f130062,
            StringResIds.string_7f130067,
            StringResIds.string_7f130066,
            StringResIds.string_7f130063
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
