/*
 * Holds a deserialized usage-cap record whose fields all arrive as strings, and exposes them as
 * typed values gated on the cap state. Each public getter reads the state first, through
 * getLimitAvailPointState. The point value and release status come back null when that state is
 * missing or NOT_USE. The release duration and start time come back null unless the release status
 * is ON. isInvalid walks the same chain of fields in order and stops at the first rule that
 * settles the answer. Parsing never throws: both private helpers turn empty or malformed text into
 * null.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import constant.LimitSettingState;
import constant.OnOffFlag;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

import util.DateFormatter;

/**
 * ＜概要＞<br>
 * 制限付き利用上限ポイント情報のクラス
 *
 */
public class LimitAvailPointInfo {
    /**
     * 制限付き利用上限ポイント状態情報
     */
    @SerializedName("limit_avail_d_pt_state")
    private String mLimitAvailPointState = null;

    /**
     * 制限付き利用上限ポイント情報
     */
    @SerializedName("limit_avail_d_pt")
    private String mLimitAvailPoint = null;

    /**
     * 一時解除中状態情報
     */
    @SerializedName("rem_limit_avail_state")
    private String mRemLimitAvailState = null;

    /**
     * 一時解除開始時刻
     * yyyyMMddHHmmss形式
     */
    @SerializedName("rem_limit_start_time")
    private String mRemLimitStartTime = null;

    /**
     * 一時解除時間
     */
    @SerializedName("rem_limit_ext_time")
    private String mRemLimitExtTime = null;

    /**
     * yyyyMMddHHmmss フォーマット用
     */
    private static final String LIMIT_TMP_RELEASE_START_TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * {@link #LIMIT_TMP_RELEASE_START_TIME_FORMAT} のDateTimeFormatter用
     */
    private static final String LIMIT_TMP_RELEASE_START_TIME_FORMAT_FOR_DATETIMEFORMATTER = "uuuuMMddHHmmss";

    /**
     * 日本時間
     */
    private static final String TIME_ZONE = "Asia/Tokyo";

    /**
     * 一時解除時間を Date型にコンバートする
     *
     * @param time 一時解除時間
     * @return 変換後 Date
     */
    private @Nullable
    Date parseStringToDate(@Nullable String time) {
        // timeが空の場合
        if (TextUtils.isEmpty(time)) {
            // Empty covers both null and the zero-length string, so either one yields null before
            // any parser is built.
            return null;
        }

        // 日付フォーマットの定義
        DateFormatter.Parser parser = DateFormatter.create(LIMIT_TMP_RELEASE_START_TIME_FORMAT, LIMIT_TMP_RELEASE_START_TIME_FORMAT_FOR_DATETIMEFORMATTER, Locale.JAPAN);
        // The input text carries no zone, so the fixed Asia/Tokyo zone decides which instant the
        // fourteen-digit local time maps to; the same text read in another zone would give a Date
        // some hours apart.
        parser.setTimeZone(TimeZone.getTimeZone(LimitAvailPointInfo.TIME_ZONE));

        try {
            return parser.parse(time);
        } catch (ParseException e) {
            // フォーマットが変換できなかったらnull
            return null;
        }
    }

    /**
     * String を Integerにコンバートする
     *
     * @param string 文字列
     * @return 変換後 Integer
     */
    private @Nullable
    Integer parseStringToInteger(@Nullable String string) {
        // 数値以外だった場合は null
        // 空文字/　null nullを返す
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            // Text such as "500" gives 500. Text like "12a", a decimal like "1.5" or a value past
            // the int range such as "3000000000" throws NumberFormatException and maps to null.
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 制限付き利用上限ポイントの値を取得する
     *
     * @return 無効な場合はnull,　利用上限ポイント情報無いケースもしくは未設定状態の場合
     */
    public @Nullable
    Integer getLimitAvailPoint() {
        // Any non-null state other than NOT_USE, SET included, lets the raw value through. The
        // result is therefore null either when the cap is off or when the value text is not an
        // integer.
        if (this.getLimitAvailPointState() == null ||
                this.getLimitAvailPointState() == LimitSettingState.NOT_USE) {
            // 利用上限ポイント情報ない or 未設定場合
            return null;
        }
        // 取得した値が不正だったらnull
        return this.parseStringToInteger(this.mLimitAvailPoint);
    }

    /**
     * 一時解除状態を取得する
     *
     * @return 一時解除状態
     */
    public @Nullable
    OnOffFlag getRemLimitAvailState() {
        // Uses the same gate as getLimitAvailPoint, so the release status is read only when a cap
        // state exists and is not NOT_USE.
        if (this.getLimitAvailPointState() == null || this.getLimitAvailPointState() == LimitSettingState.NOT_USE) {
            // 利用上限ポイント情報ない or 未設定場合
            return null;
        }
        return OnOffFlag.toEnum(mRemLimitAvailState);
    }

    /**
     * 一時解除時間を取得する
     *
     * @return null 利用上限ポイント情報ない or 一時解除時間状態自体が未設定場合
     */
    public @Nullable
    Integer getRemLimitExtTime() {
        // Chains through getRemLimitAvailState, so a missing or NOT_USE cap state also gives null
        // here; only ON reaches the parse, and any other status gives null.
        if (this.getRemLimitAvailState() != OnOffFlag.ON) {
            // 制限付き利用上限ポイント一時解除中状態が設定でない場合nullを返す
            return null;
        }
        // 取得した値が不正だったらnull
        return this.parseStringToInteger(this.mRemLimitExtTime);
    }

    /**
     * 設定した一時解除開始時刻を取得する
     *
     * @return null 利用上限ポイント情報ない or 一時解除時間状態自体が未設定場合
     */
    public @Nullable
    Date getRemLimitStartTime() {
        if (this.getRemLimitAvailState() != OnOffFlag.ON) {
            // 制限付き利用上限ポイント一時解除中状態が設定でない場合nullを返す
            return null;
        }
        // An ON status with an empty or malformed start time also returns null, so from the result
        // alone a caller can't tell that case apart from OFF.
        return this.parseStringToDate(this.mRemLimitStartTime);
    }

    /**
     * 取得レスポンスが不正かどうかを判定する。以下の項目を満たす場合は不正とみなす
     * <br>
     * 1. 制限付き利用上限ポイント状態が取得できない
     *
     * @return 不正な場合 true
     */
    public boolean isInvalid() {
        // 制限付き利用上限ポイント状態が取得できない
        LimitSettingState state = LimitSettingState.toEnum(this.mLimitAvailPointState);
        // A null from toEnum marks the record invalid, whatever the other fields hold.
        if (state == null) {
            return true;
        }

        // 制限付き利用上限ポイント状態が未設定の場合は正常とみなす
        if (state != LimitSettingState.SET) {
            // Any state other than SET, NOT_USE included, is accepted without checking the point,
            // status, time or duration fields.
            return false;
        }

        // 以下設定されている場合
        // 1. 上限ポイントが取得できない
        if (this.parseStringToInteger(this.mLimitAvailPoint) == null) {
            // With the state SET, a point text like "abc" or an empty value fails here.
            return true;
        }

        // 2. 一時解除状態が設定されてない
        OnOffFlag remLimitAvailState = OnOffFlag.toEnum(this.mRemLimitAvailState);
        if (remLimitAvailState == null) {
            return true;
        }

        // 一時解除状態OFFの場合以降の項目はチェックしない
        if (remLimitAvailState == OnOffFlag.OFF) {
            // OFF ends the checks, so a malformed start time or duration is ignored while the cap
            // is not released.
            return false;
        }

        // 3. 一時解除開始時刻取得できない
        if (this.parseStringToDate(this.mRemLimitStartTime) == null) {
            // Reached only when the status is neither null nor OFF; the start time must then parse
            // in the fourteen-digit format.
            return true;
        }

        // 4. 一時解除時間取得できない
        if (this.parseStringToInteger(this.mRemLimitExtTime) == null) {
            return true;
        }

        // Reached only when the state is SET, the point parses, the status is neither null nor
        // OFF, and both time fields parse.
        return false;
    }

    /**
     * 制限付き利用上限ポイント状態情報
     *
     * @return 制限付き利用上限ポイント状態
     */
    public LimitSettingState getLimitAvailPointState() {
        // Parses the raw field on every call rather than caching, so each getter above re-reads
        // it.
        return LimitSettingState.toEnum(this.mLimitAvailPointState);
    }
}
