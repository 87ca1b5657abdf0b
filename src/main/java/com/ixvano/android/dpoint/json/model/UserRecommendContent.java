package com.ixvano.android.dpoint.json.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * UserRecommendContent
 */

public class UserRecommendContent {

    /**
     * Gson model for one recommended content item. A no-arg constructor exists, so fields absent
     * from the JSON keep these initial values, such as recommendOrder 1, price 0 and null strings.
     */
    @SerializedName("recommendOrder")
	private int mRecommendOrder = 1;

	@SerializedName("mediaId")
	private String mMediaId = null;     // Media ID

	@SerializedName("serviceId")
	private String mServiceId = null;   // Service ID

	@SerializedName("cid")
	private String mCId = null;     // CId

	@SerializedName("title")
	private String mTitle = null;       // タイトル

	@SerializedName("genre1")
	private String mGenre1 = null;      // ジャンル1

	@SerializedName("genre2")
	private String mGenre2 = null;      // ジャンル2

	@SerializedName("genre3")
	private String mGenre3 = null;      // ジャンル3

	@SerializedName("genre4")
	private String mGenre4 = null;      // ジャンル4

	@SerializedName("genre5")
	private String mGenre5 = null;      // ジャンル5

	@SerializedName("person")
	private String mPerson = null;      // 出演者

	@SerializedName("provider")
	private String mProvider = null;    // 報酬支払い先

	@SerializedName("introduction")
	private String mIntroduction = null;    // 解説

	@SerializedName("price")
	private int mPrice = 0;             // 税込みの賞品・コンテンツ

	@SerializedName("picURL1")
	private String mPicURL1 = null;     // 提供画像(大)

	@SerializedName("picURL2")
	private String mPicURL2 = null;     // 提供画像(小)

	@SerializedName("pageURL1")
	private String mPageURL1 = null;    // pageURL1

	@SerializedName("pageURL2")
	private String mPageURL2 = null;    // pageURL2

	@SerializedName("reserveFlg1")
	private String mReserveFlg1 = null; // 予約フラグ1

	@SerializedName("reserveFlg2")
	private String mReserveFlg2 = null; // 予約フラグ2

	@SerializedName("reserved1")
	private String mReserved1 = null;   // 予約項目 (クーポンやバナー時はクライアント独自コード)

	@SerializedName("reserved2")
	private String mReserved2 = null;   // 予約項目 (クーポンやバナー時はservice ID?)

	@SerializedName("reserved3")
	private String mReserved3 = null;   // 予約項目 (クーポン配信先可変,バナー時はURL)

	@SerializedName("reserved4")
	private String mReserved4 = null;   // 予約項目 (クーポンやバナー時は提供終了時間,"yyyyMMddHHmmss")

	@SerializedName("altFlg")
	private int mAltFlg = 0;            // altFlg

	@SerializedName("recommendMethodId")
	private String mRecommendMethodId = null;   // recommendMethodId

	/**
	 * インスタンスの生成
	 */
	public UserRecommendContent() {
	}

	/**
	 * 推薦順の取得
	 * @return recommendOrder
	 */
	public int getRecommendOrder() {
		return mRecommendOrder;
	}

	/**
	 * メディアIDの取得
	 * @return mediaId
	 */
	public String getMediaId() {
		return mMediaId;
	}

	/**
	 * サービスIDの取得
	 * @return serviceId
	 */
	public String getServiceId() {
		return mServiceId;
	}

	/**
	 * CId
	 * @return cid
	 */
	public String getCId() {
		return mCId;
	}

	/**
	 * タイトルの取得
	 * @return title
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * ジャンル1
	 * @return genre1
	 */
	public String getGenre1() {
		return mGenre1;
	}

	/**
	 * ジャンル2
	 * @return genre2
	 */
	public String getGenre2() {
		return mGenre2;
	}

	/**
	 * ジャンル3
	 * @return genre3
	 */
	public String getGenre3() {
		return mGenre3;
	}

	/**
	 * ジャンル4
	 * @return genre4
	 */
	public String getGenre4() {
		return mGenre4;
	}

	/**
	 * ジャンル5
	 * @return genre5
	 */
	public String getGenre5() {
		return mGenre5;
	}

	/**
	 * 出演者の取得
	 * @return person
	 */
	public String getPerson() {
		return mPerson;
	}

	/**
	 * 報酬支払い先
	 * @return provider
	 */
	public String getProvider() {
		return mProvider;
	}

	/**
	 * 解説
	 * @return introduction
	 */
	public String getIntroduction() {
		return mIntroduction;
	}

	/**
	 * 税込みの賞品・コンテンツ
	 * @return price
	 */
	public int getPrice() {
		return mPrice;
	}

	/**
	 * 提供画像(大)
	 * @return picURL1
	 */
	public String getPicURL1() {
		return mPicURL1;
	}

	/**
	 * 提供画像(小)
	 * @return picURL2
	 */
	public String getPicURL2() {
		return mPicURL2;
	}

	/**
	 * pageURL1
	 * @return pageURL1
	 */
	public String getPageURL1() {
		return mPageURL1;
	}

	/**
	 * pageURL2
	 * @return pageURL2
	 */
	public String getPageURL2() {
		return mPageURL2;
	}

	/**
	 * 予約フラグ1
	 * @return reserveFlg1
	 */
	public String getReserveFlg1() {
		return mReserveFlg1;
	}

	/**
	 * 予約フラグ2
	 * @return reserveFlg2
	 */
	public String getReserveFlg2() {
		return mReserveFlg2;
	}

	/**
	 * 予約項目 (クーポンやバナー時はクライアント独自コード)
	 * @return reserved1
	 */
	public String getReserved1() {
		return mReserved1;
	}

	/**
	 * 予約項目 (クーポンやバナー時はservice ID?)
	 * @return reserved2
	 */
	public String getReserved2() {
		return mReserved2;
	}

	/**
	 * 予約項目 (クーポン配信先可変,バナー時はURL)
	 * @return reserved3
	 */
	public String getReserved3() {
		return mReserved3;
	}

	/**
	 * 予約項目 (クーポンやバナー時は提供終了時間,"yyyyMMddHHmmss")
	 * @return reserved4
	 */
	public String getReserved4() {
		return mReserved4;
	}

	/**
	 * altFlg
	 * @return altFlg
	 */
	public int getAltFlg() {
		return mAltFlg;
	}

	/**
	 * recommendMethodId
	 * @return recommendMethodId
	 */
	public String getRecommendMethodId() {
		return mRecommendMethodId;
	}

	/**
	 * 掲載終了日の取得
	 * @return reserved4 を解析した日時 (ミリ秒)。未設定または解析できない場合は null
	 */
	public Long getClosedDate() {
        // Returns null for both null and empty reserved4.
        if (TextUtils.isEmpty(mReserved4)) {
            return null;
        }
        // The string is read in the device's default time zone and locale. A new format is built
        // on every call, so no SimpleDateFormat instance is shared between callers.
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; month 13 becomes January of the next year. Parsing starts at the beginning
            // of the string, and trailing characters after a match are ignored. A ParseException
            // comes only when the start does not match.
            return format.parse(mReserved4).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
