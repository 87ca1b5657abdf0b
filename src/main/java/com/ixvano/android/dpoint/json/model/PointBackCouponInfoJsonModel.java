/*
 * Represents one point-back coupon parsed by Gson and uses isValid() to decide whether its coded
 * fields can be used. Most values stay raw strings. isValid() parses each kind code as an integer
 * and looks it up in its enum, rejecting unknown or non-numeric codes. It then applies rules that
 * link fields: a limited-point reward needs an expiry, a payment-amount judge kind needs a
 * well-formed campaign code, and the total upper limit must be present. getCampaignCode() reuses
 * the same format check, and the other getters return the stored values unchanged.
 */
package com.ixvano.android.dpoint.json.model;

import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.EntryKind;
import com.ixvano.android.dpoint.enumerate.JudgeKind;
import com.ixvano.android.dpoint.enumerate.JudgeTrigger;
import com.ixvano.android.dpoint.enumerate.NumberLimit;
import com.ixvano.android.dpoint.enumerate.PointBackRewardKind;
import com.ixvano.android.dpoint.enumerate.RewardPointKind;

import java.util.Date;
import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

public class PointBackCouponInfoJsonModel {
    /**
     * キャンペーンコード桁数
     */
    private static final int CHECK_CAMPAIGN_CODE_LENGTH = 12;

    /**
     * 利用条件
     */
    @SerializedName("applicable_condition")
    private String mApplicableCondition;
    /**
     * ポイントバッククーポン利用適用終了日時
     */
    @SerializedName("applicable_end_term")
    private Date mApplicableEndTerm;
    /**
     * ポイントバッククーポン利用適用開始日時
     */
    @SerializedName("applicable_start_term")
    private Date mApplicableStartTerm;
    /**
     * 登録キャンペーンコード
     */
    @SerializedName("campaign_code")
    private String mCampaignCode;
    /**
     * エントリ区分
     */
    @SerializedName("entry_kind")
    private String mEntryKind;
    /**
     * インセンティブ有無フラグ
     */
    @SerializedName("incentive")
    private String mIncentive;
    /**
     * 判定基準種別
     */
    @SerializedName("judge_kind")
    private String mJudgeKind;
    /**
     * 判定タイミング
     */
    @SerializedName("judge_trigger")
    private String mJudgeTrigger;
    /**
     * 判定値
     */
    @SerializedName("judge_value")
    private String mJudgeValue;
    /**
     * 上限回数
     */
    @SerializedName("number_limit")
    private String mNumberLimit;
    /**
     * 一回あたりのポイントバック利用上限ポイント数
     */
    @SerializedName("pertime_point_upper_limit")
    private String mPerTimePointUpperLimit;
    /**
     * 一人当たりのポイントバック利用上限ポイント数
     */
    @SerializedName("peruser_point_upper_limit")
    private String mPerUserPointUpperLimit;
    /**
     * ポイント利用有効期限
     */
    @SerializedName("point_expire")
    private String mPointExpire;
    /**
     * 特典内容
     */
    @SerializedName("reward")
    private String mReward;
    /**
     * 特典テンプレートID
     */
    @SerializedName("reward_kind")
    private String mRewardKind;
    /**
     * ポイント種別
     */
    @SerializedName("reward_point_kind")
    private String mRewardPointKind;
    /**
     * 付与予定日
     */
    @SerializedName("scheduled_grant_date")
    private String mScheduledGrantDate;
    /**
     * ポイントバック利用上限ポイント数
     */
    @SerializedName("total_point_upper_limit")
    private String mTotalPointUpperLimit;

    /**
     * Accepts only a string of exactly twelve ASCII letters or digits. For example, "AB12cd34EF56"
     * passes, "AB12-cd34EF5" fails on the hyphen, and an eleven-character code fails on length.
     * Null and empty input return false before the pattern is tried.
     */
    private Boolean checkCampaignCode(String campaignCode) {
        if (campaignCode == null || TextUtils.isEmpty(campaignCode)) {
            return false;
        }
        return campaignCode.length() == CHECK_CAMPAIGN_CODE_LENGTH && Pattern.matches("^[A-Za-z0-9]*$", campaignCode);
    }

    /**
     * 完全性チェック
     * @return false：不正　true：正常
     */
    public boolean isValid() {
        //エントリ区分情報不正
        if (EntryKind.fromValue(mEntryKind) == null) {
            return false;
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric code such as "1a".
        // Catching it here makes isValid() return false instead of passing the exception to the
        // caller. A code that parses but gets null back from fromValue is treated as unknown and
        // also fails.
        try {
            //判定基準種別が存在するかどうか
            if (mJudgeKind == null || JudgeKind.fromValue(Integer.valueOf(mJudgeKind)) == null) {
                return false;
            }
            //判定タイミングが存在するかどうか
            if (mJudgeTrigger == null || JudgeTrigger.fromValue(Integer.valueOf(mJudgeTrigger)) == null) {
                return false;
            }
            //特典テンプレートが存在するかどうか
            if (mRewardKind == null || PointBackRewardKind.fromValue(Integer.valueOf(mRewardKind)) == null) {
                return false;
            }
            //上限回数が存在するかどうか
            if (mNumberLimit == null || NumberLimit.fromValue(Integer.valueOf(mNumberLimit)) == null) {
                return false;
            }
            //ポイント種別が存在するかどうか
            if (mRewardPointKind == null) {
                return false;
            }
            if (RewardPointKind.fromValue(Integer.valueOf(mRewardPointKind)) == null) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        //ポイント種別が期間限定の場合、ポイント利用有効期限が設定されていない場合
        if (RewardPointKind.fromValue(Integer.valueOf(mRewardPointKind)) == RewardPointKind.LIMITED_POINT &&
                TextUtils.isEmpty(mPointExpire)) {
            return false;
        }

        //判定基準が買い物支払金額の場合、キャンペーンコードが不正な場合
        if (JudgeKind.fromValue(Integer.valueOf(mJudgeKind)) == JudgeKind.D_PAY_AMOUNT && !checkCampaignCode(mCampaignCode)) {
            return false;
        }

        //ポイントバック利用上限ポイント数が設定されていない場合
        return !TextUtils.isEmpty(mTotalPointUpperLimit);
    }

    /**
     * 利用条件取得
     * @return 利用条件
     */
    public String getApplicableCondition() {
        return mApplicableCondition;
    }

    /**
     * ポイントバック利用適用終了日時取得
     * @return ポイントバック利用適用終了日時
     */
    public Date getApplicableEndTerm() {
        return mApplicableEndTerm;
    }

    /**
     * ポイントバック利用適用開始日時取得
     * @return ポイントバック利用適用開始日時
     */
    public Date getApplicableStartTerm() {
        return mApplicableStartTerm;
    }

    /**
     * 登録キャンペーンコード取得
     * @return 登録キャンペーンコード
     */
    public String getCampaignCode() {
        // Returns null instead of a malformed value, so any non-null result has passed the
        // twelve-character check, even when isValid() was never called.
        return checkCampaignCode(mCampaignCode) ? mCampaignCode : null;
    }

    /**
     * エントリ区分取得
     * @return エントリ区分
     */
    public String getEntryKind() {
        return mEntryKind;
    }

    /**
     * インセンティブ有無フラグ取得
     * @return インセンティブ有無フラグ
     */
    public String getIncentive() {
        return mIncentive;
    }

    /**
     * 判定基準種別取得
     * @return 判定基準種別
     */
    public String getJudgeKind() {
        return mJudgeKind;
    }

    /**
     * 判定タイミング取得
     * @return 判定タイミング
     */
    public String getJudgeTrigger() {
        return mJudgeTrigger;
    }

    /**
     * 判定値取得
     * @return 判定値
     */
    public String getJudgeValue() {
        return mJudgeValue;
    }

    /**
     * 上限回数取得
     * @return 上限回数
     */
    public String getNumberLimit() {
        return mNumberLimit;
    }

    /**
     * 一回あたりのポイントバック利用上限ポイント数取得
     * @return 一回あたりのポイントバック利用上限ポイント数
     */
    public String getPerTimePointUpperLimit() {
        return mPerTimePointUpperLimit;
    }

    /**
     * 一人当たりのポイントバック利用上限ポイント数取得
     * @return 一人当たりのポイントバック利用上限ポイント数
     */
    public String getPerUserPointUpperLimit() {
        return mPerUserPointUpperLimit;
    }

    /**
     * ポイント利用有効期限取得
     * @return ポイント利用有効期限
     */
    public String getPointExpire() {
        return mPointExpire;
    }

    /**
     * 特典内容取得
     * @return 特典内容
     */
    public String getReward() {
        return mReward;
    }

    /**
     * 特典テンプレートID取得
     * @return 特典テンプレートID
     */
    public String getRewardKind() {
        return mRewardKind;
    }

    /**
     * ポイント種別取得
     * @return ポイント種別
     */
    public String getRewardPointKind() {
        return mRewardPointKind;
    }

    /**
     * 付与予定日取得
     * @return 付与予定日
     */
    public String getScheduledGrantDate() {
        return mScheduledGrantDate;
    }

    /**
     * ポイントバック利用上限ポイント数取得
     * @return ポイントバック利用上限ポイント数
     */
    public String getTotalPointUpperLimit() {
        return mTotalPointUpperLimit;
    }
}
