/*
 * One application status entry. It holds a numeric status mapped to ApplicationStatus on each
 * read, the dates when the entry was applying, applied and cancelled, a reward point and a
 * progress value. isValid cross-checks these fields, requiring the dates and reward that each
 * status implies.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import com.ixvano.android.dpoint.enumerate.ApplicationStatus;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ApplicationStatusList implements Serializable {
    @SerializedName("applicationStatus")
    private Integer mApplicationStatus;
    @SerializedName("applyingDate")
    private String mApplyingDate;
    @SerializedName("appliedDate")
    private String mAppliedDate;
    @SerializedName("appliedCancelDate")
    private String mAppliedCancelDate;
    @SerializedName("rewardPoint")
    private Integer mRewardPoint;
    @SerializedName("progressStatus")
    private Long mProgressStatus;

    /**
     * 申込状況
     *
     * @return 申込状況
     */
    public ApplicationStatus getApplicationStatus() {
        return ApplicationStatus.fromValue(mApplicationStatus);
    }

    /**
     * 申込取消日時
     *
     * @return 申込取消日時
     */
    public String getAppliedCancelDate() {
        return mAppliedCancelDate;
    }

    /**
     * 申し込み完了日時
     *
     * @return 申し込み完了日時
     */
    public String getAppliedDate() {
        return mAppliedDate;
    }

    /**
     * 申し込み中日時
     *
     * @return 申し込み中日時
     */
    public String getApplyingDate() {
        return mApplyingDate;
    }

    /**
     * キャンペーン進捗状況
     *
     * @return キャンペーン進捗状況
     */
    public Long getProgressStatus() {
        return mProgressStatus;
    }

    /**
     * ポイント付与情報
     *
     * @return ポイント付与情報
     */
    public Integer getRewardPoint() {
        return mRewardPoint;
    }

    /**
     * 取得した値に不備がないか判定します。<br>
     *
     * @return 不備がない場合はtrue、ある場合はfalse
     */
    public boolean isValid() {
        // A missing or unmapped status fails at once, so the checks below only compare against
        // constants.
        if (getApplicationStatus() == null) {
            return false;
        }

        // Both APPLYING and APPLIED need an applying date; APPLIED additionally needs the applied
        // date checked next.
        if (((getApplicationStatus() == ApplicationStatus.APPLYING)
                || (getApplicationStatus() == ApplicationStatus.APPLIED)) && (TextUtils.isEmpty(getApplyingDate()))) {
            return false;
        }

        if ((getApplicationStatus() == ApplicationStatus.APPLIED) && (TextUtils.isEmpty(getAppliedDate()))) {
            return false;
        }

        // A CANCELED entry needs its cancel date; no applying or applied date is checked for it.
        if ((getApplicationStatus() == ApplicationStatus.CANCELED) && (TextUtils.isEmpty(getAppliedCancelDate()))) {
            return false;
        }

        // APPLIED and CANCELED both need a reward point, and zero is accepted. For example, a
        // CANCELED entry with a cancel date but no rewardPoint returns false.
        if (((getApplicationStatus() == ApplicationStatus.APPLIED)
                || (getApplicationStatus() == ApplicationStatus.CANCELED)) && (getRewardPoint() == null)) {
            return false;
        }

        return true;
    }
}
