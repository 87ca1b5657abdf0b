/*
 * Models one point-type entry of a response: a type code, a total, a count and an optional list of
 * per-expiry entries, all kept as strings. The type code is mapped to DPointInfoDivision only when
 * it is read. isInvalid checks the total first, then each nested entry's own isInvalid.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概要＞<br>
 * dポイント種別ごとのポイント情報クラス
 * @see DPointInfo dポイント情報
 */
public class CommonDPointInfo {
    /**
     * dポイント種別コード
     */
    public enum DPointInfoDivision {
        // dポイント種別コード: 通常dポイント
        NORMAL("0"),
        // dポイント種別コード: 期間・用途限定dポイント
        LIMITED("1");

        /**
         * dポイント種別コード値
         */
        private final String mValue;

        /**
         * コンストラクタ
         *
         * @param value dポイント種別コード値
         */
        DPointInfoDivision(final String value) {
            this.mValue = value;
        }

        /**
         * 対象となっている種別コードを取得する
         *
         * @param target 対象となっている種別コード
         * @return 設定されている種別コード
         */
        static DPointInfoDivision toEnum(final String target) {
            // A linear scan over the two constants: "0" gives NORMAL, "1" gives LIMITED, and any
            // other text or null gives null, since TextUtils.equals is null-safe.
            for (DPointInfoDivision enumStatus : DPointInfoDivision.values()) {
                if (TextUtils.equals(enumStatus.mValue, target)) {
                    return enumStatus;
                }
            }
            return null;
        }
    }
    /**
     * 有効期限別付与ポイント数リスト
     * レスポンス情報の<rep_d_pt_info_type_list>タグ下の情報を以下のクラスにマッピングする
     *
     * @see InvalidDPointInfo
     */
    @SerializedName("rep_d_pt_info_type_list")
    private List<InvalidDPointInfo> mInvalidDPointInfoList = null;

    /**
     * dポイント種別コード
     * どの種類のdポイント情報か判別する種別コード
     */
    @SerializedName("d_pt_div")
    private String mDPointDivision = null;

    /**
     * dポイント合計値
     */
    @SerializedName("total_value_d_pt")
    private String mTotalValueDPoint = null;
    /**
     * dポイント数
     */
    @SerializedName("d_pt_num")
    private String mDPointNum = null;

    /**
     * 取得レスポンスが不正かどうかを判定する。以下の項目を満たす場合は不正とみなす
     * <br>
     * 1. マストデータが無い場合
     * 2. 有効期限別付与ポイント数リスト内のデータ中一つでも不正の場合
     * @return 不正な場合 true
     */
    public boolean isInvalid(){
        // 1. マストデータが無い場合
        if(this.mTotalValueDPoint == null){
            // The total is the only required scalar; a null count or type code does not make the
            // entry invalid.
            return true;
        }
        // A missing list is allowed, and an empty list passes too, because the loop below then
        // runs zero times.
        if (this.mInvalidDPointInfoList == null) {
            // 有効期限別付与ポイント数リストが無い場合
            return false;
        } else {
            // 有効期限別付与ポイント数リスト内のデータチェック
            // 2. 有効期限別付与ポイント数リスト内のデータ中一つでも不正の場合
            for (InvalidDPointInfo invalidDPointInfo : this.mInvalidDPointInfoList) {
                if (invalidDPointInfo.isInvalid()) {
                    // Stops at the first invalid nested entry; for example, with a list of three
                    // where the second fails, it returns true without checking the third.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * dポイント種別コードを取得する
     * どの種類のdポイント情報か判別する種別コード
     * @return dポイント種別コード
     * @see DPointInfoDivision
     */
    public DPointInfoDivision getDPointDivision() {
        // Unknown codes give null, so callers must handle a null type even on an entry that passed
        // isInvalid.
        return DPointInfoDivision.toEnum(mDPointDivision);
    }

    /**
     * dポイント数を取得する
     * @return dポイント数
     */
    public String getDPointNum() {
        return mDPointNum;
    }

    /**
     * 有効期限別付与ポイント数リスト を取得する
     *
     * @see InvalidDPointInfo
     * @return 有効期限別付与ポイント数リスト
     */
    public List<InvalidDPointInfo> getInvalidDPointInfoList() {
        return mInvalidDPointInfoList;
    }

    /**
     * dポイント合計値を取得する
     *
     * @return dポイント合計値
     */
    public String getTotalValueDPoint() {
        return mTotalValueDPoint;
    }
}
