/*
 * Maps member stage code strings to constants, with EXCLUDED carrying the empty code and serving
 * as the fallback for unknown input. Helpers classify the stages: the star stages count as rank
 * stages, and coupon availability depends on PLATINUM and FORTH.
 */
package com.ixvano.android.dpointsdk.localinterface;

import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.CommonStageInfo;

/**
 * dポイントクラブアプリの会員ステージを管理するenum文字列
 *
 */
public enum DpointClubStageStatus {
    EXCLUDED(""), // 対象外(未入会含む)
    FIRST("001"), // 第１期生
    SECOND("002"), // 第２期生
    THIRD("003"), // 第３期生
    FORTH("004"), // 第４期生
    PLATINUM("005"), // Platinum
    ONE_STAR("102"), // ★1
    TWO_STARS("103"), // ★2
    THREE_STARS("104"), // ★3
    FOUR_STARS("105"), // ★4
    FIVE_STARS("106"), // ★5
    ;

    private final String mValue;

    DpointClubStageStatus(final String value) {
        // Null codes are stored as empty so that every constant has a non-null value.
        this.mValue = value == null ? "" : value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * 文字列からDpointClubStageStatusに変換
     *
     * @param value 会員ステージに関する文字列
     * @return 文字列に対応する会員ステージのEnum 無効時対象外ステージ
     */
    public static DpointClubStageStatus toEnum(final String value) {
        // Matches with TextUtils.equals, so null matches no constant and falls through to
        // EXCLUDED, and an empty string matches EXCLUDED itself; e.g. "104" gives THREE_STARS.
        for (DpointClubStageStatus status : values()) {
            if (TextUtils.equals(value, status.mValue)) {
                return status;
            }
        }
        return EXCLUDED;
    }

    /**
     * StageCodeからDpointClubStageStatusに変換
     *
     * @param stageInfo 会員ステージ情報のStageCode
     * @return 文字列に対応する会員ステージのEnum
     */
    public static DpointClubStageStatus convertStageStatus(CommonStageInfo.StageCode stageInfo) {
        // stageInfo must be non-null; its code string is passed through toEnum.
        return toEnum(stageInfo.getValue());
    }

    /**
     * ポイント数で提示するステージか否かを確認
     *
     * @param status 会員ステージ
     * @return ポイント数で提示するステージならtrue
     */
    public static boolean isRankStatus(DpointClubStageStatus status) {
        // Only ONE_STAR through FIVE_STARS, codes 102 to 106, count as rank stages; null counts as
        // none.
        if (status == null) {
            return false;
        }
        switch (status) {
            case ONE_STAR:
            case TWO_STARS:
            case THREE_STARS:
            case FOUR_STARS:
            case FIVE_STARS:
                return true;
            default:
                return false;
        }
    }

    public boolean isPremiumCouponAvailable() {
        return this == DpointClubStageStatus.PLATINUM;
    }

    public boolean isSpecialCouponAvailable() {
        switch (this) {
            case PLATINUM:
            case FORTH:
                return true;
            default:
                return false;
        }
    }
}
