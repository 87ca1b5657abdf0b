/*
 * Turns a list of item-ID/value pairs into a map and reads the usage-cap settings from the fixed
 * IDs G001 to G005. The constructor fills mData once; each getter then looks a value up by ID and
 * parses it on demand, returning null for missing or malformed text. The getters form a chain: the
 * release status needs the cap state to be SET, and the release duration and start time need that
 * status to be ON. isInvalid applies its rules to the raw map directly rather than through the
 * gated getters. The public ID constants from G014 onward are not read by this class.
 */
package com.ixvano.android.dpointsdk.datamodel.pointInfo.normal;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import constant.LimitSettingState;
import constant.OnOffFlag;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import util.DateFormatter;

/**
 * ＜概要＞<br>
 * 各種情報のパーサークラス
 * @see GeneralResponseInfo　各種情報
 */
public class GeneralResponseInfoParser {
    /**
     * G001. 限定設定状態
     */
    private final static String ID_LIMIT_SETTING_STATUS = "G001";

    /**
     * G002. 限定上限値
     */
    private final static String ID_LIMIT_POINT_VALUE = "G002";

    /**
     * G003. 限定一時解除状態
     */
    private final static String ID_LIMIT_TMP_RELEASE_STATUS = "G003";

    /**
     * G004. 限定一時解除設定日時
     */
    private final static String ID_LIMIT_TMP_RELEASE_START_TIME = "G004";


    /**
     * G005. 限定一時解除時間
     */
    private final static String ID_LIMIT_TMP_RELEASE_DURATION = "G005";


    /**
     * G014.d払い特典％
     */
    public static final String ID_DPAY_BENEFITS_DIAMETER = "G014";

    /**
     * G015.dポイント加盟店特典％
     */
    public static final String ID_DPOINT_STORE_BENEFITS_DIAMETER = "G015";

    /**
     * G016.先月ステージ
     */
    public static final String ID_LAST_MONTH_STAGE = "G016";

    /**
     * G017.今月d払い特典予定ポイント
     */
    public static final String ID_THIS_MONTH_DPAY_BENIFITS_POINTS = "G017";

    /**
     * G018.今月dポイント加盟店特典予定ポイント
     */
    public static final String ID_THIS_MONTH_DPOINT_STORE_BENEFITS_POINTS = "G018";

    /**
     * G019.先月d払い特典予定ポイント
     */
    public static final String ID_LAST_MONTH_DPAY_BENEFITS_POINTS = "G019";

    /**
     * G020.先月dポイント加盟店特典予定ポイント
     */
    public static final String ID_LAST_MONTH_DPOINT_STORE_BENEFITS_POINTS = "G020";

    /**
     * G021.長期利用特典対象・対象外判定区分
     */
    public static final String ID_LONG_TERM_BENEFITS_JUDGE_DIVISION = "G021";

    /**
     * G022.誕生月
     */
    public static final String ID_BIRTHDAY_MONTH = "G022";

    /**
     * G023.誕生月による特典対象・対象外判定区分
     */
    public static final String ID_BIRTHDAY_MONTH_JUDGE_DIVISION = "G023";

    /**
     * G024.継続月数による特典対象・対象外判定区分
     */
    public static final String ID_CONTINUE_MONTH_JUDGE_DIVISION = "G024";

    /**
     * G025.プラン判定区分
     */
    public static final String ID_PLAN_JUDGE_DIVISION = "G025";

    /**
     * G026.料金プラン
     */
    public static final String ID_PRICE_PLAN = "G026";

    /**
     * G027.回線契約月
     */
    public static final String ID_LINE_CONTRACT_MONTH = "G027";

    /**
     * G028.長期利用特典ポイント上限
     */
    public static final String ID_LONG_TERM_BENEFITS_POINT_LIMIT = "G028";

    /**
     * G029.今月の長期利用特典 %
     */
    public static final String ID_LONG_TERM_BENEFITS_FOR_CURRENT_MONTH = "G029";

    /**
     * G030.来月の前半利用特典%
     */
    public static final String ID_NEXT_MONTH_FIRST_HALF_BENEFITS_RATE = "G030";

    /**
     * G031.来月の後半利用特典%
     */
    public static final String ID_NEXT_MONTH_LATTER_HALF_BENEFITS_RATE = "G031";

    /**
     * G032.来月の後半利用特典%（ランクアップ時）
     */
    public static final String ID_NEXT_MONTH_LATTER_HALF_RANK_UP_BENEFITS_RATE = "G032";

    /**
     * G033:前半の長期利用特典利率
     */
    public static final String ID_FIRST_HALF_LONG_TERM_BENEFITS_RATE = "G033";

    /**
     * G034:後半の長期利用特典利率
     */
    public static final String ID_LATTER_HALF_LONG_TERM_BENEFITS_RATE = "G034";

    /**
     * G035:前半（月末まで）の長期利用特典利率
     */
    public static final String ID_FIRST_HALF_UNTIL_MONTH_END_LONG_TERM_BENEFITS_RATE = "G035";

    /**
     * G036:後半（月末まで）の長期利用特典利率
     */
    public static final String ID_LATTER_HALF_UNTIL_MONTH_END_LONG_TERM_BENEFITS_RATE = "G036";

    /**
     * 項目ID, 項目値 を保存する連想配列
     */
    private final HashMap<String, String> mData = new HashMap<>();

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
     * コンストラクタ
     * 項目IDが空の要素に達した時点で読み込みを終了する
     *
     * @param data 各種情報
     * @see GeneralResponseInfo　各種情報
     */
    public GeneralResponseInfoParser(final List<GeneralResponseInfo> data) {
        // The data list and its elements must not be null, since the loop reads each element
        // directly.
        for (GeneralResponseInfo generalResponseInfo : data) {
            if (TextUtils.isEmpty(generalResponseInfo.getItemId())) {
                // Reading stops at the first null or empty ID, so later entries are dropped even
                // if their IDs are set; for example, IDs G001, "", G002 leave only G001 in the
                // map.
                break;
            }
            // A repeated ID overwrites the earlier value, so the last occurrence before the stop
            // wins; values may be stored as null.
            this.mData.put(generalResponseInfo.getItemId(), generalResponseInfo.getItemValue());
        }
    }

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
            return null;
        }

        // timeZoneが利用できない場合
        if (!Arrays.asList(TimeZone.getAvailableIDs()).contains(GeneralResponseInfoParser.TIME_ZONE)) {
            // TimeZone.getTimeZone falls back to GMT for an unknown ID, so returning null here
            // keeps the time from being read in the wrong zone. This scans the full list of zone
            // IDs on every call.
            return null;
        }

        // 日付フォーマットの定義
        DateFormatter.Parser parser = DateFormatter.create(LIMIT_TMP_RELEASE_START_TIME_FORMAT, LIMIT_TMP_RELEASE_START_TIME_FORMAT_FOR_DATETIMEFORMATTER, Locale.JAPAN);
        // The fourteen-digit input carries no zone, so Asia/Tokyo fixes the instant it denotes.
        parser.setTimeZone(TimeZone.getTimeZone(GeneralResponseInfoParser.TIME_ZONE));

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
            // For example, "60" gives 60, while "60m", "1.5" or a number past the int range like
            // "3000000000" fails and becomes null.
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 限定上限値を取得する
     *
     * @return null 該当の設定が無い場合
     */
    public @Nullable
    Integer getLimitPointValue() {
        // 未設定の場合nullを返す
        if (this.getLimitPointStatus() == LimitSettingState.NOT_USE) {
            // Only NOT_USE suppresses the value; a null or any other state still parses G002,
            // unlike getLimitSettingTmpReleaseStatus, which needs SET.
            return null;
        }
        return this.parseStringToInteger(this.mData.get(ID_LIMIT_POINT_VALUE));
    }

    /**
     * 一時解除時間を取得する
     *
     * @return null 該当の設定が無い場合
     */
    public @Nullable
    Integer getLimitSettingTmpReleaseDuration() {
        // 一時解除状態が設定でない場合nullを返す
        if (this.getLimitSettingTmpReleaseStatus() == OnOffFlag.ON) {
            // The ON check through getLimitSettingTmpReleaseStatus also requires the state SET, so
            // a missing G001 yields null here.
            return this.parseStringToInteger(this.mData.get(ID_LIMIT_TMP_RELEASE_DURATION));
        }
        return null;

    }

    /**
     * 設定した一時解除開始時刻を取得する
     *
     * @return null 該当の設定が無い場合
     */
    public @Nullable
    Date getLimitSettingTmpReleaseStartTime() {
        // 制限付き利用上限ポイント一時解除中状態が設定でない場合nullを返す
        if (this.getLimitSettingTmpReleaseStatus() != OnOffFlag.ON) {
            return null;
        }

        // An ON status still gives null when G004 is missing, the zone is unavailable, or the text
        // is malformed.
        return this.parseStringToDate(this.mData.get(ID_LIMIT_TMP_RELEASE_START_TIME));
    }

    /**
     * 一時解除状態を取得する
     *
     * @return 一時解除状態
     */
    @Nullable
    public OnOffFlag getLimitSettingTmpReleaseStatus() {
        // 限定設定状態が設定でない場合nullを返す
        if (this.getLimitPointStatus() != LimitSettingState.SET) {
            // Stricter than the cap-value getter: a null state and any state other than SET both
            // return null.
            return null;
        }
        return OnOffFlag.toEnum(this.mData.get(ID_LIMIT_TMP_RELEASE_STATUS));
    }

    /**
     * 取得レスポンスが不正かどうかを判定する。以下の項目を満たす場合は不正とみなす
     * <br>
     * 1. 限定設定状態が取得できない
     *
     * @return 不正な場合 true
     */
    public boolean isInvalid() {
        // 限定設定状態が取得できない
        LimitSettingState state = this.getLimitPointStatus();
        // A null from getLimitPointStatus fails at once, whatever G002 to G005 hold.
        if (state == null) {
            return true;
        }

        // 利用上限ポイント状態が未設定の場合は正常とみなす
        if (state != LimitSettingState.SET) {
            // Any state other than SET is valid without looking at G002 through G005.
            return false;
        }

        // 以下設定されている場合
        // 1. 上限ポイントが取得できない
        if (this.parseStringToInteger(this.mData.get(ID_LIMIT_POINT_VALUE)) == null) {
            // With the state SET, G002 must parse as an int, such as "1000".
            return true;
        }

        // 2. 一時解除状態が設定されてない
        OnOffFlag limitTmpReleaseState = OnOffFlag.toEnum(this.mData.get(ID_LIMIT_TMP_RELEASE_STATUS));
        if (limitTmpReleaseState == null) {
            // G003 must map to a flag whenever the state is SET.
            return true;
        }

        // 一時解除状態OFFの場合以降の項目はチェックしない
        if (limitTmpReleaseState == OnOffFlag.OFF) {
            // OFF ends the checks, so G004 and G005 may be absent or malformed.
            return false;
        }


        // 3. 一時解除時間を取得できない
        if (this.parseStringToInteger(this.mData.get(ID_LIMIT_TMP_RELEASE_DURATION)) == null) {
            // The duration is checked before the start time; the order changes only which failure
            // is hit first, not the result.
            return true;
        }

        // 4. 一時解除開始時刻取得できない
        if (this.parseStringToDate(this.mData.get(ID_LIMIT_TMP_RELEASE_START_TIME)) == null) {
            // Also fails when the Asia/Tokyo zone is unavailable, because parseStringToDate then
            // returns null.
            return true;
        }

        // Reached when the state is SET, G002 parses, G003 is neither null nor OFF, and both G004
        // and G005 parse.
        return false;
    }

    /**
     * 各種情報連想配列
     *
     * @return 各種情報連想配列
     */
    public HashMap<String, String> getData() {
        // Returns the live map, not a copy, so any change a caller makes alters what every getter
        // and isInvalid read afterward.
        return mData;
    }

    /**
     * 限定設定状態を返す
     *
     * @return 限定設定状態
     */
    public LimitSettingState getLimitPointStatus() {
        // Re-reads G001 on each call; the cap-value getter, the release-status getter and
        // isInvalid all start from this.
        return LimitSettingState.toEnum(this.mData.get(ID_LIMIT_SETTING_STATUS));
    }

}
