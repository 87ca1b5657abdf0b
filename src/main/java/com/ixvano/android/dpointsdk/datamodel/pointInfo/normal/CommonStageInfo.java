/*
 * Carries one stage record of a membership response, with current-stage and upper-stage fields
 * that all arrive as strings. Two nested enums map the raw codes: StageInfoDivision for which term
 * the record describes, and StageCode for the stage itself. getStageCode and getUpStageCode pass a
 * matched StageCode on to DpointClubStageStatus. isInvalid requires only the stage points, the
 * duration, the start date and both judge months. Every other field is returned raw and
 * unvalidated by its getter, so callers must expect null or arbitrary text there. The date checks
 * use a year-month pattern through the shared DateFormatter utility.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import java.text.ParseException;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

import util.DateFormatter;

/**
 * ＜概要＞<br>
 * ステージ情報のクラス
 *
 * @see DpointInfoInterface.StageInfoInfoInterface ステージ情報のインターフェース
 */
public class CommonStageInfo implements DpointInfoInterface.StageInfoInfoInterface {
    /**
     * ステージ情報の種別
     */
    public enum StageInfoDivision {
        // 当期のステージ
        CURRENT_TERM("0"),
        // 次期のステージ
        NEXT_TERM("1"),
        // 次期の次のステージ
        TERM_AFTER_NEXT_TERM("2");

        /**
         * ステージ情報の種別値
         */
        private final String mValue;

        /**
         * Each constant keeps its raw code text for toEnum to match against.
         */
        StageInfoDivision(String stageValue) {
            this.mValue = stageValue;
        }

        /**
         * 対象となっている種別を取得する
         *
         * @param target 対象となっている種別
         * @return 設定されている種別コード
         */
        static CommonStageInfo.StageInfoDivision toEnum(final String target) {
            // Matches by exact text, so "0", "1" and "2" map to the three terms, while padded text
            // like " 1" or a null input gives null.
            for (CommonStageInfo.StageInfoDivision enumDate : CommonStageInfo.StageInfoDivision.values()) {
                if (TextUtils.equals(enumDate.mValue, target)) {
                    return enumDate;
                }
            }
            return null;
        }
    }

    /**
     * ステージコードのEnum型定義
     */
    public enum StageCode {
        /**
         * The first value of each constant is the raw stage code that toEnum matches; the second
         * is the rank value returned by getRankValue.
         */
        FIRST("001", ""),
        SECOND("002", ""),
        THIRD("003", ""),
        FORTH("004", ""),
        PLATINUM("005", ""),
        ONE_STAR("102", "1"),
        TWO_STARS("103", "2"),
        THREE_STARS("104", "3"),
        FOUR_STARS("105", "4"),
        FIVE_STARS("106", "5");

        /**
         * ステージValue
         */
        private final String mValue;

        /**
         * ランクValue
         */
        private final String mRankValue;

        /**
         * コンストラクタ
         *
         * @param value     ステージValue
         * @param rankValue ランクValue
         */
        StageCode(String value, String rankValue) {
            this.mValue = value;
            this.mRankValue = rankValue;
        }

        /**
         * 対象となっている種別を取得する
         *
         * @param target 対象となっている種別
         * @return 設定されている種別コード
         */
        public static CommonStageInfo.StageCode toEnum(final String target) {
            // Unlike the other toEnum methods, this one is public. It compares against the
            // three-digit code text, so "005" gives PLATINUM but "5" gives null.
            for (CommonStageInfo.StageCode enumStatus : CommonStageInfo.StageCode.values()) {
                if (TextUtils.equals(enumStatus.mValue, target)) {
                    return enumStatus;
                }
            }
            return null;
        }

        /**
         * ランクValueを取得する
         *
         * @return ランクValue
         */
        public String getRankValue() {
            return mRankValue;
        }

        /**
         * ステージValueを取得する
         *
         * @return ステージValue
         */
        public String getValue() {
            // Returns the raw three-digit code, the same text toEnum accepts, so
            // toEnum(code.getValue()) yields the same constant again.
            return mValue;
        }
    }

    /**
     * ステージ種別
     */
    @SerializedName("stg_div")
    private String mStageDivision = null;

    /**
     * ステージコード
     */
    @SerializedName("stg_code")
    private String mStageCode = null;

    /**
     * ステージ名
     */
    @SerializedName("stg_name")
    private String mStageName = null;

    /**
     * dポイントステージ特典率
     */
    @SerializedName("d_pt_stg_benefits_rate")
    private String mPointStageBenefitsRate = null;

    /**
     * d払いステージ特典率
     */
    @SerializedName("d_pay_stg_benefits_rate")
    private String mPayStageBenefitsRate = null;

    /**
     * dポイント取得上限ポイント
     */
    @SerializedName("d_pt_acquisition_limit")
    private String mPointAcquisitionLimit = null;

    /**
     * d払い取得上限ポイント
     */
    @SerializedName("d_pay_acquisition_limit")
    private String mPayAcquisitionLimit = null;

    /**
     * 獲得ポイント
     */
    @SerializedName("aquired_point")
    private String mAquiredPoint = null;

    /**
     * 不滅フラグ
     */
    @SerializedName("immortal_flag")
    private String mImmortalFlag = null;

    /**
     * 予備1
     */
    @SerializedName("spare1")
    private String mSpare1 = null;

    /**
     * 予備2
     */
    @SerializedName("spare2")
    private String mSpare2 = null;

    /**
     * 予備3
     */
    @SerializedName("spare3")
    private String mSpare3 = null;

    /**
     * 予備4
     */
    @SerializedName("spare4")
    private String mSpare4 = null;

    /**
     * 予備5
     */
    @SerializedName("spare5")
    private String mSpare5 = null;

    /**
     * ステージ獲得ポイント
     */
    @SerializedName("stg_get_pt")
    private String mStageGetPoint = null;

    /**
     * ステージ継続月数
     */
    @SerializedName("stg_duration_month")
    private String mStageDurationMonth = null;

    /**
     * ステージ開始日
     */
    @SerializedName("stg_start_date")
    private String mStageStartDate = null;

    /**
     * ステージ判定開始月
     */
    @SerializedName("stg_start_judge")
    private String mStageJudgeStartDate = null;

    /**
     * ステージ判定終了月
     */
    @SerializedName("stg_end_judge")
    private String mStageJudgeEndDate = null;

    /**
     * 上位ステージコード
     */
    @SerializedName("up_stg_code")
    private String mUpStageCode = null;

    /**
     * 上位ステージポイント
     */
    @SerializedName("up_stg_pt")
    private String mUpStagePoint = null;

    /**
     * 上位ステージ名
     */
    @SerializedName("up_stg_name")
    private String mUpStageName = null;

    /**
     * 上位ステージ・dポイントステージ特典率
     */
    @SerializedName("up_d_pt_stg_benefits_rate")
    private String mUpPointStageBenefitsRate = null;

    /**
     * 上位ステージ・d払いステージ特典率
     */
    @SerializedName("up_d_pay_stg_benefits_rate")
    private String mUpPayStageBenefitsRate = null;

    /**
     * 上位ステージ・dポイント取得上限ポイント
     */
    @SerializedName("up_d_pt_acquisition_limit")
    private String mUpPointAcquisitionLimit = null;

    /**
     * 上位ステージ・d払い取得上限ポイント
     */
    @SerializedName("up_d_pay_acquisition_limit")
    private String mUpPayAcquisitionLimit = null;

    /**
     * 上位ステージ・獲得ポイント
     */
    @SerializedName("up_aquired_point")
    private String mUpAquiredPoint = null;

    /**
     * 上位ステージ・不滅フラグ
     */
    @SerializedName("up_immortal_flag")
    private String mUpImmortalFlag = null;

    /**
     * 上位ステージ・予備1
     */
    @SerializedName("up_spare1")
    private String mUpSpare1 = null;

    /**
     * 上位ステージ・予備2
     */
    @SerializedName("up_spare2")
    private String mUpSpare2 = null;

    /**
     * 上位ステージ・予備3
     */
    @SerializedName("up_spare3")
    private String mUpSpare3 = null;

    /**
     * 上位ステージ・予備4
     */
    @SerializedName("up_spare4")
    private String mUpSpare4 = null;

    /**
     * 上位ステージ・予備5
     */
    @SerializedName("up_spare5")
    private String mUpSpare5 = null;

    /**
     * dポイント上限
     */
    @SerializedName("d_pt_upper")
    private String mPointUpper = null;

    /**
     * d払い上限
     */
    @SerializedName("d_pay_upper")
    private String mPayUpper = null;

    /**
     * 判定月のフォーマット
     */
    private static final String DATE_FORMAT = "yyyy-MM";

    /**
     * 判定月のフォーマットのDateTimeFormatter用
     */
    private static final String DATE_FORMAT_FOR_DATETIMEFORMATTER = "uuuu-MM";

    /**
     * 判定月が不正かどうかをチェックする
     *
     * @param target ステージ判断月
     * @return true:不正、false:正常
     */
    private boolean isDateFormatInvalid(@Nullable String target) {
        // 項目が存在しない場合は不正、存在する場合フォーマットチェック
        if (target == null) {
            // Only null fails at this step; any other text goes on to the parser.
            return true;
        }
        try {
            // A new parser is built on each call; the pattern expects a four-digit year, a hyphen
            // and a two-digit month.
            DateFormatter.Parser parser = DateFormatter.create(DATE_FORMAT, DATE_FORMAT_FOR_DATETIMEFORMATTER, Locale.JAPAN);
            parser.setLenient(false);
            // A null result counts as invalid, just like a thrown ParseException, so the method
            // returns false only when the parser gives back a value.
            return parser.parse(target) == null ? true : false;
        } catch (ParseException e) {
            return true;
        }
    }


    /**
     * ステージを取得する
     *
     * @return ステージ
     */
    @Override
    @Nullable
    public DpointClubStageStatus getStageCode() {
        // A code that is unrecognized or missing returns null here, before convertStageStatus is
        // reached, so that method only ever receives a matched constant.
        CommonStageInfo.StageCode target = CommonStageInfo.StageCode.toEnum(this.mStageCode);
        if (target == null) {
            return null;
        }
        return DpointClubStageStatus.convertStageStatus(target);
    }

    /**
     * 上位ステージを取得する
     *
     * @return 上位ステージ
     */
    @Override
    @Nullable
    public DpointClubStageStatus getUpStageCode() {
        // Uses the same mapping as getStageCode but over the upper-stage code. isInvalid never
        // checks that code, so null is possible here even when isInvalid returned false.
        CommonStageInfo.StageCode target = CommonStageInfo.StageCode.toEnum(this.mUpStageCode);
        if (target == null) {
            return null;
        }
        return DpointClubStageStatus.convertStageStatus(target);
    }

    /**
     * 取得レスポンスが不正かどうかを判定する。以下の項目を満たす場合は不正とみなす
     * <br>
     * 1. ステージ獲得ポイント、ステージ継続月数がnullの場合
     * 2. ステージ開始日、判定開始月、判定終了月が無いか形式が不正な場合
     *
     * @return 不正な場合 true
     */
    public boolean isInvalid() {
        // Short-circuits left to right: the two null checks run first, and each date check runs
        // only if everything before it passed. For example, a null duration returns true without
        // parsing any date. The stage start date is held to the same year-month pattern as the
        // judge months.
        return this.mStageGetPoint == null ||
                this.mStageDurationMonth == null ||
                this.isDateFormatInvalid(this.mStageStartDate)||
                this.isDateFormatInvalid(this.mStageJudgeStartDate)||
                this.isDateFormatInvalid(this.mStageJudgeEndDate);
    }

    /**
     * From here down, only the stage points, duration, start date and judge months are covered by
     * isInvalid; every other getter may return null on a record that passed it.
     */
    @Nullable
    public String getAquiredPoint() {
        return this.mAquiredPoint;
    }

    @Nullable
    public String getImmortalFlag() {
        return this.mImmortalFlag;
    }

    @Nullable
    public String getPayAcquisitionLimit() {
        return this.mPayAcquisitionLimit;
    }

    @Nullable
    public String getPayStageBenefitsRate() {
        return this.mPayStageBenefitsRate;
    }

    @Nullable
    public String getPayUpper() {
        return this.mPayUpper;
    }

    @Nullable
    public String getPointAcquisitionLimit() {
        return this.mPointAcquisitionLimit;
    }

    @Nullable
    public String getPointStageBenefitsRate() {
        return this.mPointStageBenefitsRate;
    }

    @Nullable
    public String getPointUpper() {
        return this.mPointUpper;
    }

    /**
     * The five spare fields are passed through untouched; this class gives them no meaning.
     */
    @Nullable
    public String getSpare1() {
        return this.mSpare1;
    }

    @Nullable
    public String getSpare2() {
        return this.mSpare2;
    }

    @Nullable
    public String getSpare3() {
        return this.mSpare3;
    }

    @Nullable
    public String getSpare4() {
        return this.mSpare4;
    }

    @Nullable
    public String getSpare5() {
        return this.mSpare5;
    }

    /**
     * Interface override: maps "0", "1" or "2" through StageInfoDivision.toEnum and returns null
     * for anything else, since isInvalid does not check the division.
     */
    @Override
    @Nullable
    public StageInfoDivision getStageDivision() {

        return StageInfoDivision.toEnum(this.mStageDivision);
    }

    /**
     * Never null once isInvalid has returned false, because this is a required field; the text
     * itself is not checked as a number.
     */
    @Override
    @Nullable
    public String getStageDurationMonth() {
        return this.mStageDurationMonth;
    }

    /**
     * Required by isInvalid, so non-null on a passing record, but returned as unparsed text.
     */
    @Override
    @Nullable
    public String getStageGetPoint() {
        return this.mStageGetPoint;
    }

    /**
     * After a passing isInvalid, this holds text the year-month parser accepted; it is returned as
     * the original string, not as a parsed date.
     */
    @Override
    @Nullable
    public String getStageJudgeEndDate() {
        return this.mStageJudgeEndDate;
    }

    @Override
    @Nullable
    public String getStageJudgeStartDate() {
        return this.mStageJudgeStartDate;
    }

    @Nullable
    public String getStageName() {
        return this.mStageName;
    }

    /**
     * Also held to the year-month pattern by isInvalid, even though it is a start date rather than
     * a judge month.
     */
    @Override
    @Nullable
    public String getStageStartDate() {
        return this.mStageStartDate;
    }

    @Nullable
    public String getUpAquiredPoint() {
        return this.mUpAquiredPoint;
    }

    @Nullable
    public String getUpImmortalFlag() {
        return this.mUpImmortalFlag;
    }

    @Nullable
    public String getUpPayAcquisitionLimit() {
        return this.mUpPayAcquisitionLimit;
    }

    @Nullable
    public String getUpPayStageBenefitsRate() {
        return this.mUpPayStageBenefitsRate;
    }

    @Nullable
    public String getUpPointAcquisitionLimit() {
        return this.mUpPointAcquisitionLimit;
    }

    @Nullable
    public String getUpPointStageBenefitsRate() {
        return this.mUpPointStageBenefitsRate;
    }

    /**
     * The upper-stage spares mirror the current-stage spares and are likewise passed through.
     */
    @Nullable
    public String getUpSpare1() {
        return this.mUpSpare1;
    }

    @Nullable
    public String getUpSpare2() {
        return this.mUpSpare2;
    }

    @Nullable
    public String getUpSpare3() {
        return this.mUpSpare3;
    }

    @Nullable
    public String getUpSpare4() {
        return this.mUpSpare4;
    }

    @Nullable
    public String getUpSpare5() {
        return this.mUpSpare5;
    }

    @Nullable
    public String getUpStageName() {
        return this.mUpStageName;
    }

    /**
     * Interface override returning the raw upper-stage points; unlike the current stage points,
     * this field is not required by isInvalid.
     */
    @Override
    @Nullable
    public String getUpStagePoint() {
        return this.mUpStagePoint;
    }
}
