package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpoint.enumerate.EntryStatus;
import com.ixvano.android.dpoint.enumerate.JudgeKind;
import com.ixvano.android.dpoint.enumerate.JudgeTrigger;
import com.ixvano.android.dpoint.enumerate.PointBackRewardKind;
import com.ixvano.android.dpoint.enumerate.RewardPointKind;
import com.ixvano.android.dpoint.enumerate.UpperLimitType;

import java.io.Serializable;
import java.util.List;

/**
 * Point back mission information data.
 */
public class PointBackMissionInfo implements Serializable {
    /**
     * Application conditions list.
     */
    @SerializedName("applicableCondition")
    private List<ApplicableCondition> mApplicableCondition;
    /**
     * Application period end date and time.
     */
    @SerializedName("applicableEndTerm")
    private String mApplicableEndTerm;
    /**
     * Application period start date and time.
     */
    @SerializedName("applicableStartTerm")
    private String mApplicableStartTerm;
    /**
     * Application situation list.
     */
    @SerializedName("applicationStatusList")
    private List<ApplicationStatusList> mApplicationStatusList;
    /**
     * Campaign code.
     */
    @SerializedName("campaignCode")
    private String mCampaignCode;
    /**
     * Coupon identifier.
     */
    @SerializedName("couponId")
    private String mCouponId;
    /**
     * End date and time.
     */
    @SerializedName("endTerm")
    private String mEndTerm;
    /**
     * Entry day.
     */
    @SerializedName("entryDate")
    private String mEntryDate;
    /**
     * Entry status.
     */
    @SerializedName("entryStatus")
    private Integer mEntryStatus;
    /**
     * The Availability of the upper limit of the user number for each user.
     */
    @SerializedName("exceedingPerUserNumberUpperLimit")
    private Integer mExceedingPerUserNumberUpperLimit;
    /**
     * The Availability of the upper limit of the point for each user.
     */
    @SerializedName("exceedingPerUserPointUpperLimit")
    private Integer mExceedingPerUserPointUpperLimit;
    /**
     * The Availability of the upper limit of the total point.
     */
    @SerializedName("exceedingTotalPointUpperLimit")
    private Integer mExceedingTotalPointUpperLimit;
    /**
     * Per time point upper limit.
     */
    @SerializedName("perTimePointUpperLimit")
    private Integer mPerTimePointUpperLimit;
    /**
     * Per user number upper limit.
     */
    @SerializedName("perUserNumberUpperLimit")
    private Integer mPerUserNumberUpperLimit;
    /**
     * Per user point upper limit.
     */
    @SerializedName("perUserPointUpperLimit")
    private Integer mPerUserPointUpperLimit;
    /**
     * Reward.
     */
    @SerializedName("reward")
    private Integer mReward;
    /**
     * Meet the conditions point acquisition date.
     */
    @SerializedName("rewardAcquisitionDate")
    private String mRewardAcquisitionDate;
    /**
     * Kind of reward.
     */
    @SerializedName("rewardKind")
    private Integer mRewardKind;
    /**
     * Type of reward point.
     */
    @SerializedName("rewardPointType")
    private Integer mRewardPointType;
    /**
     * Start date and time.
     */
    @SerializedName("startTerm")
    private String mStartTerm;
    /**
     * Number of total acquisition points.
     */
    @SerializedName("totalPoint")
    private Long mTotalPoint;
    /**
     * Total point upper limit.
     */
    @SerializedName("totalPointUpperLimit")
    private Integer mTotalPointUpperLimit;
    /**
     * User number.
     */
    @SerializedName("userNumber")
    private Integer mUserNumber;

    /**
     * Checks whether the object is valid.
     *
     * @return true - valid, false - invalid.
     */
    public boolean isValid() {
        // Valid only when every required field is present and each length-checked getter accepts
        // its raw value. For example, a coupon id of 41 characters makes getCouponId return null,
        // which fails this check. Only the first element of each list is checked.
        return !TextUtils.isEmpty(getCouponId()) && getApplicableCondition() != null &&
                getApplicableCondition().isValid() && !TextUtils.isEmpty(getStartTerm()) &&
                !TextUtils.isEmpty(getEndTerm()) && !TextUtils.isEmpty(getApplicableStartTerm()) &&
                !TextUtils.isEmpty(getApplicableEndTerm()) && !TextUtils.isEmpty(getRewardAcquisitionDate()) &&
                getEntryStatus() != null && getApplicationStatusList() != null &&
                getApplicationStatusList().isValid() && getRewardKind() != null && getReward() != null &&
                getExceedingTotalPointUpperLimit() != null && getExceedingPerUserPointUpperLimit() != null &&
                getExceedingPerUserNumberUpperLimit() != null && getRewardPointType() != null && isValidConditionally();
    }

    /**
     * Rules that depend on other fields. isValid calls this last, after the applicable condition
     * and the application status are known to be present.
     */
    private boolean isValidConditionally() {
        // A completed entry must carry its entry date.
        if (getEntryStatus() != null && getEntryStatus() == EntryStatus.ENTRY_COMPLETE) {
            if (TextUtils.isEmpty(getEntryDate())) {
                return false;
            }
        }
        // When the condition is judged on a TOTAL trigger, the first status entry must report a
        // progress status.
        if (getApplicableCondition() != null && getApplicableCondition().getJudgeTrigger() == JudgeTrigger.TOTAL
                && getApplicationStatusList() != null && getApplicationStatusList().getProgressStatus() == null) {
            return false;
        }
        // For D_PAY_AMOUNT judging, the campaign code must be exactly 12 characters and the total
        // point at most 14 characters, because those getters return null otherwise.
        if (getApplicableCondition() != null && getApplicableCondition().getJudgeKind() != null
                && getApplicableCondition().getJudgeKind() == JudgeKind.D_PAY_AMOUNT) {
            if (getCampaignCode() == null || getTotalPoint() == null) {
                return false;
            }
        }
        // Every judge kind other than D_PAY_AMOUNT needs a total point upper limit. A missing
        // condition or judge kind passes here.
        return getApplicableCondition() == null || getApplicableCondition().getJudgeKind() == null ||
                getApplicableCondition().getJudgeKind() == JudgeKind.D_PAY_AMOUNT || getTotalPointUpperLimit() != null;
    }

    /**
     * Get application conditions (first object of list).
     *
     * @return applicable condition object.
     */
    public ApplicableCondition getApplicableCondition() {
        // Only the first element is used; a null or empty list gives null.
        if (mApplicableCondition != null && mApplicableCondition.size() > 0) {
            return mApplicableCondition.get(0);
        }
        return null;
    }

    /**
     * Get application status (first object of list).
     *
     * @return application status object.
     */
    public ApplicationStatusList getApplicationStatusList() {
        if (mApplicationStatusList != null && mApplicationStatusList.size() > 0) {
            return mApplicationStatusList.get(0);
        }
        return null;
    }

    /**
     * Gets campaign code with length checking.
     *
     * @return campaign code.
     */
    public String getCampaignCode() {
        // Null passes through as null. Any length other than exactly 12 gives null, including an
        // empty string.
        if (mCampaignCode != null) {
            if (mCampaignCode.length() != 12) {
                return null;
            }
        }
        return mCampaignCode;
    }

    /**
     * Gets coupon id with length checking.
     *
     * @return coupon id.
     */
    public String getCouponId() {
        // Accepts 1 to 40 characters; null, empty or longer values give null.
        if (mCouponId != null && !TextUtils.isEmpty(mCouponId) && mCouponId.length() <= 40) {
            return mCouponId;
        }
        return null;
    }

    /**
     * Gets perUserNumberUpperLimit with length checking.
     * Maxlength 4.
     *
     * @return per user number upper limit.
     */
    public Integer getPerUserNumberUpperLimit() {
        if (mPerUserNumberUpperLimit != null) {
            // The length counts the minus sign: 9999 and -999 pass, while 10000 and -1000 give
            // null.
            if (String.valueOf(mPerUserNumberUpperLimit).length() > 4) {
                return null;
            }
        }
        return mPerUserNumberUpperLimit;
    }

    /**
     * Gets reward with length checking.
     * Max length 6.
     *
     * @return Reward.
     */
    public Integer getReward() {
        if (mReward != null) {
            // Same digit rule as above: 999999 and -99999 pass, while 1000000 gives null.
            if (String.valueOf(mReward).length() > 6) {
                return null;
            }
        }
        return mReward;
    }

    /**
     * Gets total point with length checking.
     * Max length 14.
     *
     * @return total point.
     */
    public Long getTotalPoint() {
        if (mTotalPoint != null) {
            // 99999999999999 (14 digits) passes, while 100000000000000 gives null.
            if (String.valueOf(mTotalPoint).length() > 14) {
                return null;
            }
        }
        return mTotalPoint;
    }

    /**
     * Gets total point upper limit with length checking (max length 10).
     *
     * @return Total point upper limit.
     */
    public Integer getTotalPointUpperLimit() {
        if (mTotalPointUpperLimit != null) {
            // Every non-negative int has at most 10 digits, so only negatives from -1000000000
            // downward give null.
            if (String.valueOf(mTotalPointUpperLimit).length() > 10) {
                return null;
            }
        }
        return mTotalPointUpperLimit;
    }

    /**
     * Gets user number with length checking (max length 5).
     *
     * @return user number.
     */
    public Integer getUserNumber() {
        if (mUserNumber != null) {
            // 99999 passes, while 100000 gives null.
            if (String.valueOf(mUserNumber).length() > 5) {
                return null;
            }
        }
        return mUserNumber;
    }

    /**
     * The raw list as parsed, possibly null or empty, unlike getApplicableCondition.
     */
    public List<ApplicableCondition> getApplicableConditionList() {
        return mApplicableCondition;
    }

    public String getApplicableEndTerm() {
        return mApplicableEndTerm;
    }

    public String getApplicableStartTerm() {
        return mApplicableStartTerm;
    }

    public List<ApplicationStatusList> getApplicationStatusLists() {
        return mApplicationStatusList;
    }

    public String getEndTerm() {
        return mEndTerm;
    }

    public String getEntryDate() {
        return mEntryDate;
    }

    /**
     * Maps the raw code to an enum. isValid treats a null result here as a missing status.
     */
    public EntryStatus getEntryStatus() {
        return EntryStatus.fromValue(mEntryStatus);
    }

    public UpperLimitType getExceedingPerUserNumberUpperLimit() {
        return UpperLimitType.fromValue(mExceedingPerUserNumberUpperLimit);
    }

    public UpperLimitType getExceedingPerUserPointUpperLimit() {
        return UpperLimitType.fromValue(mExceedingPerUserPointUpperLimit);
    }

    public UpperLimitType getExceedingTotalPointUpperLimit() {
        return UpperLimitType.fromValue(mExceedingTotalPointUpperLimit);
    }

    public Integer getPerTimePointUpperLimit() {
        return mPerTimePointUpperLimit;
    }

    public Integer getPerUserPointUpperLimit() {
        return mPerUserPointUpperLimit;
    }

    public String getRewardAcquisitionDate() {
        return mRewardAcquisitionDate;
    }

    public PointBackRewardKind getRewardKind() {
        return PointBackRewardKind.fromValue(mRewardKind);
    }

    public RewardPointKind getRewardPointType() {
        return RewardPointKind.fromValue(mRewardPointType);
    }

    public String getStartTerm() {
        return mStartTerm;
    }
}
