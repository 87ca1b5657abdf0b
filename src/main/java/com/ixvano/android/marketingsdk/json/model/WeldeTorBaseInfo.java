package com.ixvano.android.marketingsdk.json.model;

import app.mission.DateUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Stamp card details.
 * <p>
 * 「WeldeTorBaseInfo」のjsonオブジェクト。
 */
public class WeldeTorBaseInfo {

    private static final String STAMP_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    @SerializedName("mediaId")
    private String mMediaId;

    @SerializedName("serviceId")
    private String mServiceId;

    /**
     * Publish stamp card start time.
     */
    @SerializedName("publishBeginDateTime")
    private String mPublishBeginDateTime;

    /**
     * Publish stamp card end time.
     */
    @SerializedName("publishEndDateTime")
    private String mPublishEndDateTime;

    @SerializedName("dynamicPublishEndType")
    private Integer mDynamicPublishEndType;

    @SerializedName("dynamicPublishDaysNum")
    private Integer mDynamicPublishDaysNum;

    /**
     * Acquire reward end time.
     */
    @SerializedName("rewardAcqEndDateTime")
    private String mRewardAcqEndDateTime;

    @SerializedName("dynamicRewardAcqEndType")
    private Integer mDynamicRewardAcqEndType;

    @SerializedName("dynamicRewardAcqDaysNum")
    private Integer mDynamicRewardAcqDaysNum;

    /**
     * Authorized grantCd.
     */
    @SerializedName("grantCd")
    private String mGrantCd;

    @SerializedName("stampIniNum")
    private int mStampIniNum;

    /**
     * Acquire stamp number by one accept.
     */
    @SerializedName("stampMaxNumPerTrans")
    private int mStampMaxNumPerTrans;

    /**
     * The maximum number can acquire stamp per day.
     */
    @SerializedName("stampMaxNumPerDays")
    private int mStampMaxNumPerDays;

    @SerializedName("stampNum")
    private int mStampNum;

    /**
     * Target total value can acquire stamp.
     */
    @SerializedName("limitPointForTotal")
    private int mLimitPointForTotal;

    /**
     * Target total value can acquire coupon.
     */
    @SerializedName("limitCouponForTotal")
    private int mLimitCouponForTotal;

    /**
     * To confirm whether Basic statement check has been done.
     */
    @SerializedName("policyStatusFlg")
    private Boolean mPolicyStatusFlg;

    /**
     * Target total number can acquire stamp.
     */
    @SerializedName("stampGrantJudgeNum")
    private long mStampGrantJudgeNum;

    /**
     * Stamp card can acquire stamp target.
     */
    @SerializedName("contentIds")
    private List<ContentIds> mContentIds;

    @SerializedName("judgeTrigger")
    private int mJudgeTrigger;

    @SerializedName("weight")
    private int mWeight;

    @SerializedName("rewards")
    private Rewards mRewards;

    @SerializedName("finalRewardAcqResults")
    private FinalRewardAcqResults mFinalRewardAcqResults;

    /**
     * Fills this card from the mission and returns the same instance. The mission must be
     * non-null. The dynamic end types and day counts, grantCd, stampIniNum, the per-transaction
     * and per-day limits, the total limits, policyStatusFlg, stampGrantJudgeNum and weight are not
     * touched here.
     */
    public WeldeTorBaseInfo convertObject(Mission mission) {

        // Condition detail.
        MissionAchievementDetail achievementDetail = mission.getFirstAchievementDetail();
        // Without a first achievement detail, stampNum and judgeTrigger keep their earlier values,
        // which are 0 on a new instance.
        if (achievementDetail != null) {
            // Narrowing cast: a required count outside the int range does not come through
            // unchanged.
            mStampNum = (int) achievementDetail.getRequiredNum();
            mJudgeTrigger = achievementDetail.getConditionKind();
        }
        // Each call builds new Rewards and FinalRewardAcqResults objects, replacing any held
        // before.
        mRewards = new Rewards().convertObject(mission);

        // Final reward.
        mFinalRewardAcqResults = new FinalRewardAcqResults().convertObject(mission);

        // All three times go through DateUtils.formatTimestamp, so they share its output format.
        mPublishBeginDateTime = DateUtils.formatTimestamp(mission.getStartTerm());
        mPublishEndDateTime = DateUtils.formatTimestamp(mission.getEndTerm());
        mRewardAcqEndDateTime = DateUtils.formatTimestamp(mission.getRewardEndTerm());

        // A null condition list leaves contentIds as it was, null on a new instance. Otherwise
        // contentIds is replaced by a new list, which may be empty.
        List<MissionAchievementCondition> achievementConditions = mission.getAchievementConditionList();
        if (achievementConditions != null) {
            mContentIds = new ArrayList<>();
            for (MissionAchievementCondition achievementCondition : achievementConditions) {
                // Null conditions are skipped rather than failing the whole conversion.
                if (achievementCondition == null) {
                    continue;
                }
                // Each non-null condition must return a non-null detail list. Iterating a null
                // list throws NullPointerException.
                for (MissionAchievementDetail detail : achievementCondition.getAchievementDetail()) {
                    if (detail == null) {
                        continue;
                    }
                    // Details from all conditions go into one flat list, in condition order and
                    // then detail order. Null details are left out.
                    mContentIds.add(new ContentIds().convertObject(detail));
                }
            }
        }
        // These two identifiers are fixed on every conversion and do not depend on the mission.
        mMediaId = "02";
        mServiceId = "a2";
        return this;
    }

    /**
     * Gets contentIds.
     *
     * @return the contentIds
     */
    public List<ContentIds> getContentIds() {
        // Null until set from data or by a conversion that sees a non-null condition list.
        return mContentIds;
    }

    /**
     * Gets dynamicPublishDaysNum.
     *
     * @return the dynamicPublishDaysNum
     */
    public Integer getDynamicPublishDaysNum() {
        return mDynamicPublishDaysNum;
    }

    /**
     * Gets dynamicPublishEndType.
     *
     * @return the dynamicPublishEndType
     */
    public Integer getDynamicPublishEndType() {
        return mDynamicPublishEndType;
    }

    /**
     * Gets dynamicRewardAcqDaysNum.
     *
     * @return the dynamicRewardAcqDaysNum
     */
    public Integer getDynamicRewardAcqDaysNum() {
        return mDynamicRewardAcqDaysNum;
    }

    /**
     * Gets dynamicRewardAcqEndType.
     *
     * @return the dynamicRewardAcqEndType
     */
    public Integer getDynamicRewardAcqEndType() {
        return mDynamicRewardAcqEndType;
    }

    /**
     * Gets the final reward applied judgment information.
     *
     * @return the final reward judgment data
     */
    public FinalRewardAcqResults getFinalRewardAcqResults() {
        return mFinalRewardAcqResults;
    }

    /**
     * Gets grantCd.
     *
     * @return the grantCd
     */
    public String getGrantCd() {
        return mGrantCd;
    }

    /**
     * Gets judgeTrigger.
     *
     * @return the judgeTrigger
     */
    public int getJudgeTrigger() {
        return mJudgeTrigger;
    }

    /**
     * Gets limitCouponForTotal.
     *
     * @return the limitCouponForTotal
     */
    public int getLimitCouponForTotal() {
        return mLimitCouponForTotal;
    }

    /**
     * Gets limitPointForTotal.
     *
     * @return the limitPointForTotal
     */
    public int getLimitPointForTotal() {
        return mLimitPointForTotal;
    }

    /**
     * Gets mediaId.
     *
     * @return the mediaId
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * Gets policyStatusFlg.
     *
     * @return the policyStatusFlg
     */
    public Boolean getPolicyStatusFlg() {
        // Boxed, so it is null until a value is supplied or setPolicyStatusFlg is called.
        return mPolicyStatusFlg;
    }

    /**
     * Gets yyyy/MM/dd HH:mm:ss formatted publish beginning time.
     *
     * @return the yyyy/MM/dd HH:mm:ss formatted publish beginning time
     */
    public String getPublishBeginDateTime() {
        return mPublishBeginDateTime;
    }

    /**
     * Gets yyyy/MM/dd HH:mm:ss formatted publish ending time.
     *
     * @return the yyyy/MM/dd HH:mm:ss formatted publish ending time
     */
    public String getPublishEndDateTime() {
        return mPublishEndDateTime;    }

    /**
     * Gets yyyy/MM/dd HH:mm:ss formatted reward acquire ending time.
     *
     * @return the yyyy/MM/dd HH:mm:ss formatted reward acquire ending time
     */
    public String getRewardAcqEndDateTime() {
        return mRewardAcqEndDateTime;
    }

    /**
     * Gets rewards.
     *
     * @return the rewards
     */
    public Rewards getRewards() {
        return mRewards;
    }

    /**
     * Gets serviceId.
     *
     * @return the serviceId
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * Gets stampGrantJudgeNum.
     *
     * @return the stampGrantJudgeNum
     */
    public long getStampGrantJudgeNum() {
        return mStampGrantJudgeNum;
    }

    /**
     * Gets stampIniNum.
     *
     * @return the stampIniNum
     */
    public int getStampIniNum() {
        return mStampIniNum;
    }

    /**
     * max earned stamps count per day.
     *
     * @return max earned stamps count per day
     */
    public int getStampMaxNumPerDays() {
        return mStampMaxNumPerDays;
    }

    /**
     * Gets stampMaxNumPerTrans.
     *
     * @return the stampMaxNumPerTrans
     */
    public int getStampMaxNumPerTrans() {
        return mStampMaxNumPerTrans;
    }

    /**
     * Gets stampNum.
     *
     * @return the stampNum
     */
    public int getStampNum() {
        return mStampNum;
    }

    /**
     * Gets weight.
     *
     * @return the weight
     */
    public int getWeight() {
        return mWeight;
    }

    /**
     * Sets the policy status.
     * <br> true: accepted
     * <br> false: Not accepted
     *
     * @param accepted an accepted policy status
     */
    public void setPolicyStatusFlg(boolean accepted) {
        // Autoboxed, so the flag is never null after this call.
        mPolicyStatusFlg = accepted;
    }
}
