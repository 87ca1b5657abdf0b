/*
 * Top-level point record holding a total, a share flag, an expiry period and a list of per-type
 * entries, which isInvalid validates together with each entry's own checks.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概要＞<br>
 * dポイント情報クラス
 */
public class DPointInfo {
    /**
     * ポイント共有フラグ
     */
    @SerializedName("pt_share_flag")
    private String mPointShareFlag = null;

    /**
     * トータルdポイント
     */
    @SerializedName("total_d_pt")
    private String mTotalDPoint = null;

    /**
     * ポイント有効期限
     */
    @SerializedName("invalidate_pt_period")
    private String mInvalidatePointPeriod = null;

    /**
     * 共通dポイント情報
     */
    @SerializedName("com_d_pt_info_list")
    private List<CommonDPointInfo> mCommonDPointInfoList = null;

    /**
     * 取得レスポンスが不正かどうかを判定する。以下の項目を満たす場合は不正とみなす
     * <br>
     * 1. マストデータが無い場合
     * 2. 共通dポイント情報リストが２件未満の場合
     * 3. 共通dポイント情報リスト内のデータ中一つでも不正の場合
     *
     * @return 不正な場合 true
     */
    public boolean isInvalid() {
        // 1. マストデータが無い場合
        if (this.mTotalDPoint == null || this.mCommonDPointInfoList == null) {
            // Both the total and the list are required; the share flag and the expiry period may
            // be null.
            return true;
        }

        // 2. 共通dポイント情報リストが２件未満の場合
        if (this.mCommonDPointInfoList.size() < 2) {
            // At least two entries are needed: an empty list or a list of one fails even if that
            // entry is valid, while a third or later entry is allowed.
            return true;
        }

        // 3. 共通dポイント情報リスト内のデータ中一つでも不正の場合
        for (CommonDPointInfo commonDPointInfo : this.mCommonDPointInfoList) {
            // Delegates to each entry's isInvalid and returns at the first failure, leaving later
            // entries unchecked.
            if (commonDPointInfo.isInvalid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 共通dポイント情報リストを取得する
     * @return 共通dポイント情報
     */
    public List<CommonDPointInfo> getCommonDPointInfoList() {
        return mCommonDPointInfoList;
    }

    /**
     * ポイント有効期限を取得する
     *
     * @return ポイント有効期限
     */
    public String getInvalidatePointPeriod() {
        return mInvalidatePointPeriod;
    }

    /**
     * ポイント共有フラグを取得する
     *
     * @return ポイント共有フラグ
     */
    public String getPointShareFlag() {
        return mPointShareFlag;
    }

    /**
     * トータルdポイントを取得する
     *
     * @return トータルdポイント
     */
    public String getTotalDPoint() {
        return mTotalDPoint;
    }
}
