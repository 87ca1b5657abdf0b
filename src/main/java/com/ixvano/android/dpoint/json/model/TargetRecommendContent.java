package com.ixvano.android.dpoint.json.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

import util.DateFormatter;

import com.google.gson.annotations.SerializedName;

/**
 * ターゲットレコメンド取得APIのJSON用Java Beans
 */
public class TargetRecommendContent {

    /** レスポンスの表示順 */
    @SerializedName("recommendOrder")
    private int mRecommendOrder = 1;

    /** レコメンドロジックＩＤ */
    @SerializedName("measureId")
    private String mMeasureId = null;

    /** ロジック改善用ＩＤ */
    @SerializedName("timerId")
    private String mTimerId = null;

    /** 管理媒体ＩＤ */
    @SerializedName("mediaId")
    private String mMediaId = null;

    /** バナーリンク先 */
    @SerializedName("serviceId")
    private String mServiceId = null;

    /** クーポンＩＤ */
    @SerializedName("cid")
    private String mCId = null;

    /** クーポンタイトル/キャンペーンタイトル */
    @SerializedName("title")
    private String mTitle = null;

    /** WMTTL */
    @SerializedName("subTitle")
    private String mSubTitle = null;

    /** カテゴリ情報 1 */
    @SerializedName("genre1")
    private String mGenre1 = null;

    /** カテゴリ情報 2 */
    @SerializedName("genre2")
    private String mGenre2 = null;

    /** カテゴリ情報 3 */
    @SerializedName("genre3")
    private String mGenre3 = null;

    /** カテゴリ情報 4 */
    @SerializedName("genre4")
    private String mGenre4 = null;

    /** カテゴリ情報 5 */
    @SerializedName("genre5")
    private String mGenre5 = null;

    /** カテゴリ情報 6 */
    @SerializedName("genre6")
    private String mGenre6 = null;

    /** カテゴリ情報 7 */
    @SerializedName("genre7")
    private String mGenre7 = null;

    /** カテゴリ情報 8 */
    @SerializedName("genre8")
    private String mGenre8 = null;

    /** 人物情報 */
    @SerializedName("person")
    private String mPerson = null;

    /** 発行元 */
    @SerializedName("provider")
    private String mProvider = null;

    /** キャッチ */
    @SerializedName("introduction")
    private String mIntroduction = null;

    /** 料金情報 */
    @SerializedName("price")
    private String mPrice = null;

    /** サムネイル画像URL1 */
    @SerializedName("picURL1")
    private String mPicURL1 = null;

    /** サムネイル画像URL2 */
    @SerializedName("picURL2")
    private String mPicURL2 = null;

    /** 画像リンク先params */
    @SerializedName("pageURL1")
    private String mPageURL1 = null;

    /** 画像リンク先params */
    @SerializedName("pageURL2")
    private String mPageURL2 = null;

    /** 予備 */
    @SerializedName("reserveFlg1")
    private String mReserveFlg1 = null;

    /** 配信場所 */
    @SerializedName("reserveFlg2")
    private String mReserveFlg2 = null;

    /** 扱い方(〜可能) */
    @SerializedName("reserveFlg3")
    private String mReserveFlg3 = null;

    /** ステータス情報 */
    @SerializedName("reserveFlg4")
    private String mReserveFlg4 = null;

    /** SKUパラメータリンク先 */
    @SerializedName("reserveFlg5")
    private String mReserveFlg5 = null;

    /** SKUリンク先 */
    @SerializedName("reserveFlg6")
    private String mReserveFlg6 = null;

    /** バナーフラグ */
    @SerializedName("reserveFlg7")
    private String mReserveFlg7 = null;

    /** 予備 */
    @SerializedName("reserveFlg9")
    private String mReserveFlg9 = null;

    /** NFRフラグ */
    @SerializedName("reserveFlg10")
    private String mReserveFlg10 = null;

    /** 共通定数 */
    @SerializedName("reserved1")
    private String mReserved1 = null;

    /** 共通定数（リンク先が指定されていない場合のダミーＵＲＬ） */
    @SerializedName("reserved2")
    private String mReserved2 = null;

    /** 取得可能回数 */
    @SerializedName("reserved3")
    private String mReserved3 = null;

    /** 取扱期間終了日 */
    @SerializedName("reserved4")
    private String mReserved4 = null;

    /** 共通定数 */
    @SerializedName("reserved5")
    private String mReserved5 = null;

    /** 取扱開始日 */
    @SerializedName("reserved6")
    private String mReserved6 = null;

    /** 共通定数 */
    @SerializedName("reserved7")
    private String mReserved7 = null;

    /** 取扱期間詳細 */
    @SerializedName("reserved8")
    private String mReserved8 = null;

    /** 対象条件 */
    @SerializedName("reserved9")
    private String mReserved9 = null;

    /** 料金 */
    @SerializedName("reserved10")
    private String mReserved10 = null;

    /** レコメンドロジックの判別方法ＩＤ */
    @SerializedName("recommendMethodId")
    private int mRecommendMethodId = 0;

    /** 表示期間開始日付 */
    @SerializedName("startDate")
    private String mStartDate = null;

    /** 表示期間終了日付 */
    @SerializedName("endDate")
    private String mEndDate = null;

    /** エントリー要否フラグ */
    @SerializedName("entryFlg")
    private String mEntryFlg = null;

    /**
     * 文字列から日時を取得
     *
     * @param dateTimeString 日時文字列
     * @return 日時（ミリ秒）。空の場合はnull、解析失敗時は-1
     */
    private Long convertLongFromDateString(String dateTimeString) {
        // Null or empty input gives null. An unparseable string gives -1, so callers must check
        // for both.
        if (TextUtils.isEmpty(dateTimeString)) {
            return null;
        }
        // A new formatter is made on each call. The pattern takes 14 digits: year, then month,
        // day, hour, minute and second, read with the default locale.
        DateFormatter.Parser formatter = DateFormatter.create("yyyyMMddHHmmss", "uuuuMMddHHmmss", Locale.getDefault());

        try {
            // Gives milliseconds since the epoch. If the parse result is null, getTime throws, and
            // the catch below turns that into null.
            return formatter.parse(dateTimeString).getTime();
        } catch (NullPointerException e) {
            // A null parse result is treated the same as empty input.
            return null;
        } catch (ParseException e) {
            // -1 marks a malformed string. Because it is earlier than any real current time, a
            // plain time comparison treats it as already past.
            return (long) -1;
        }
    }

    /**
     * クーポンID取得
     * <p>
     * ※ mCidが"Dpccoup"で始まらない場合、nullを返却
     *
     * @return クーポンID
     */
    public String getCouponId() {
        // The prefix check is case-sensitive. A value that is exactly "Dpccoup" gives an empty
        // string, not null.
        if (!TextUtils.isEmpty(mCId) && mCId.startsWith("Dpccoup")) {
            // replace removes every occurrence, not only the prefix. Example: "Dpccoup12" gives
            // "12", and "DpccoupADpccoup" gives "A".
            return mCId.replace("Dpccoup", "");
        }
        return null;
    }

    /**
     * インスタンスが保持するデータのバリデーション
     *
     * @return バリデーション結果
     */
    public boolean validate() {
        // The cid, reserved3, reserveFlg1 and picURL1 must be non-empty, and the order must be
        // positive. A response without recommendOrder keeps the default of 1 and passes, while 0
        // or a negative value fails. The title, dates and other fields may still be null after
        // passing.
        return !TextUtils.isEmpty(getCId())
                && !TextUtils.isEmpty(getReserved3())
                && !TextUtils.isEmpty(getReserveFlg1())
                && !TextUtils.isEmpty(getPicURL1())
                && getRecommendOrder() > 0;
    }

    /**
     * クーポンID取得
     *
     * @return クーポンID
     */
    public String getCId() {
        return mCId;
    }

    /**
     * 取扱期間終了日付
     *
     * @return 取扱期間終了日付
     */
    public Long getClosedDate() {
        // Parses reserved4 again on every call. Gives null when it is empty and -1 when it is
        // malformed.
        return convertLongFromDateString(mReserved4);
    }

    /**
     * 表示期間終了日付
     *
     * @return 表示期間終了日付
     */
    public Long getEndDate() {
        // Parses endDate on every call. Gives null when it is empty and -1 when it is malformed.
        return convertLongFromDateString(mEndDate);
    }

    /**
     * entryFlg取得
     *
     * @return entryFlg
     */
    public String getEntryFlg() {
        return mEntryFlg;
    }

    /**
     * カテゴリ情報 1 取得
     *
     * @return カテゴリ情報 1
     */
    public String getGenre1() {
        return mGenre1;
    }

    /**
     * カテゴリ情報 2 取得
     *
     * @return カテゴリ情報 2
     */
    public String getGenre2() {
        return mGenre2;
    }

    /**
     * カテゴリ情報 3 取得
     *
     * @return カテゴリ情報 3
     */
    public String getGenre3() {
        return mGenre3;
    }

    /**
     * カテゴリ情報 4 取得
     *
     * @return カテゴリ情報 4
     */
    public String getGenre4() {
        return mGenre4;
    }

    /**
     * カテゴリ情報 5 取得
     *
     * @return カテゴリ情報 5
     */
    public String getGenre5() {
        return mGenre5;
    }

    /**
     * カテゴリ情報 6 取得
     *
     * @return カテゴリ情報 6
     */
    public String getGenre6() {
        return mGenre6;
    }

    /**
     * カテゴリ情報 7 取得
     *
     * @return カテゴリ情報 7
     */
    public String getGenre7() {
        return mGenre7;
    }

    /**
     * カテゴリ情報 8 取得
     *
     * @return カテゴリ情報 8
     */
    public String getGenre8() {
        return mGenre8;
    }

    /**
     * キャッチ取得
     *
     * @return キャッチ
     */
    public String getIntroduction() {
        return mIntroduction;
    }

    /**
     * レコメンドロジックＩＤ取得
     *
     * @return レコメンドロジックＩＤ
     */
    public String getMeasureId() {
        return mMeasureId;
    }

    /**
     * 管理媒体ＩＤ取得
     *
     * @return 管理媒体ＩＤ
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * 取扱開始日付
     *
     * @return 取扱開始日付
     */
    public Long getOpenedDate() {
        // Parses reserved6 on every call. Gives null when it is empty and -1 when it is malformed.
        return convertLongFromDateString(mReserved6);
    }

    /**
     * 画像リンクURL1 取得
     *
     * @return 画像リンク先params
     */
    public String getPageURL1() {
        return mPageURL1;
    }

    /**
     * 画像リンクURL2 取得
     *
     * @return 画像リンク先params
     */
    public String getPageURL2() {
        return mPageURL2;
    }

    /**
     * 人物情報取得
     *
     * @return 人物情報
     */
    public String getPerson() {
        return mPerson;
    }

    /**
     * サムネイル画像URL1 取得
     *
     * @return サムネイル画像URL1
     */
    public String getPicURL1() {
        return mPicURL1;
    }

    /**
     * サムネイル画像URL2 取得
     *
     * @return サムネイル画像URL2
     */
    public String getPicURL2() {
        return mPicURL2;
    }

    /**
     * 料金情報取得
     *
     * @return 料金情報
     */
    public String getPrice() {
        return mPrice;
    }

    /**
     * 発行元
     *
     * @return 発行元
     */
    public String getProvider() {
        return mProvider;
    }

    /**
     * レコメンドロジックの判別方法ＩＤ取得
     *
     * @return レコメンドロジックの判別方法ＩＤ
     */
    public int getRecommendMethodId() {
        // Gives 0 when the response has no recommendMethodId.
        return mRecommendMethodId;
    }

    /**
     * レスポンスの表示順
     *
     * @return レスポンスの表示順
     */
    public int getRecommendOrder() {
        // Gives 1 when the response has no recommendOrder, so the ordering check in validate
        // passes.
        return mRecommendOrder;
    }

    /**
     * 予備 取得
     *
     * @return 予備
     */
    public String getReserveFlg1() {
        return mReserveFlg1;
    }

    /**
     * NFRフラグ 取得
     *
     * @return NFRフラグ
     */
    public String getReserveFlg10() {
        return mReserveFlg10;
    }

    /**
     * 配信場所 取得
     *
     * @return 配信場所
     */
    public String getReserveFlg2() {
        return mReserveFlg2;
    }

    /**
     * 扱い方 取得
     *
     * @return 扱い方
     */
    public String getReserveFlg3() {
        return mReserveFlg3;
    }

    /**
     * ステータス情報 取得
     *
     * @return ステータス情報
     */
    public String getReserveFlg4() {
        return mReserveFlg4;
    }

    /**
     * SKUパラメータリンク先 取得
     *
     * @return SKUパラメータリンク先
     */
    public String getReserveFlg5() {
        return mReserveFlg5;
    }

    /**
     * SKUリンク先 取得
     *
     * @return SKUリンク先
     */
    public String getReserveFlg6() {
        return mReserveFlg6;
    }

    /**
     * バナーフラグ 取得
     *
     * @return バナーフラグ
     */
    public String getReserveFlg7() {
        return mReserveFlg7;
    }

    /**
     * 予備 取得
     *
     * @return 予備
     */
    public String getReserveFlg9() {
        return mReserveFlg9;
    }

    /**
     * 共通定数 取得
     *
     * @return 共通定数
     */
    public String getReserved1() {
        return mReserved1;
    }

    /**
     * 料金 取得
     *
     * @return 料金
     */
    public String getReserved10() {
        return mReserved10;
    }

    /**
     * リンク先が指定されていない場合のダミーＵＲＬ 取得
     *
     * @return リンク先が指定されていない場合のダミーＵＲＬ
     */
    public String getReserved2() {
        return mReserved2;
    }

    /**
     * 取得可能回数 取得
     *
     * @return 取得可能回数
     */
    public String getReserved3() {
        return mReserved3;
    }

    /**
     * 取扱期間終了日 取得
     *
     * @return 取扱期間終了日
     */
    public String getReserved4() {
        // Raw string that getClosedDate parses into milliseconds.
        return mReserved4;
    }

    /**
     * 共通定数 取得
     *
     * @return 共通定数
     */
    public String getReserved5() {
        return mReserved5;
    }

    /**
     * 取扱開始日 取得
     *
     * @return 取扱開始日
     */
    public String getReserved6() {
        // Raw string that getOpenedDate parses into milliseconds.
        return mReserved6;
    }

    /**
     * 共通定数 取得
     *
     * @return 共通定数
     */
    public String getReserved7() {
        return mReserved7;
    }

    /**
     * 取扱期間詳細 取得
     *
     * @return 取扱期間詳細
     */
    public String getReserved8() {
        return mReserved8;
    }

    /**
     * 対象条件 取得
     *
     * @return 対象条件
     */
    public String getReserved9() {
        return mReserved9;
    }

    /**
     * サービスID取得
     *
     * @return サービスID
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * 表示期間開始日付
     *
     * @return 表示期間開始日付
     */
    public Long getStartDate() {
        // Parses startDate on every call. Gives null when it is empty and -1 when it is malformed.
        return convertLongFromDateString(mStartDate);
    }

    /**
     * タイトル情報 取得
     *
     * @return タイトル情報
     */
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * ロジック改善用ＩＤ取得
     *
     * @return ロジック改善用ＩＤ
     */
    public String getTimerId() {
        return mTimerId;
    }

    /**
     * クーポンタイトル取得
     *
     * @return クーポンタイトル
     */
    public String getTitle() {
        return mTitle;
    }

}
