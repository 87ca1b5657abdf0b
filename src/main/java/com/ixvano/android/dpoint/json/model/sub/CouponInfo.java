/*
 * Holds one coupon entry that Gson fills from the keys named in @SerializedName, and decides
 * through isValid whether the entry has every value a usable coupon needs. isValid reads only
 * through the getters, so its result depends on getRecommendOrder turning null into 0 and on
 * TextUtils.isEmpty treating null and "" alike. The favorite flag is stored as the raw string and
 * bridged to the nested FavoriteStatus enum: getFavoriteRegStatus converts the string to the enum,
 * the enum overload of setFavoriteRegFlg writes the enum's string back, and revertFavoriteRegFlg
 * chains the two. Three Integer fields carry no @SerializedName and have their own setters.
 */
package com.ixvano.android.dpoint.json.model.sub;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * クーポン情報モデル
 */
public class CouponInfo implements Serializable{

    /**
     * isValid requires this substring somewhere in the target value. The test is String.contains,
     * so a target such as "x,g3=2" passes; a null or empty target is rejected before this test
     * runs.
     */
    private static final String TARGET_ANDROID = "g3=2";
    @SerializedName("coupon_id")
    private String mCouponId;
    @SerializedName("coupon_name")
    private String mCouponName;
    @SerializedName("coupon_detail")
    private String mCouponDetail;
    @SerializedName("provision_start_date")
    private String mProvisionStartDate;
    @SerializedName("provision_end_date")
    private String mProvisionEndDate;
    @SerializedName("affiliated_store_id")
    private String mAffiliatedStoreId;
    @SerializedName("coupon_before_application_price")
    private String mCouponBeforeApplicationPrice;
    @SerializedName("coupon_after_application_price")
    private String mCouponAfterApplicationPrice;
    @SerializedName("media_id")
    private String mMediaId;
    @SerializedName("page_url1")
    private String mPageUrl1;
    @SerializedName("page_url2")
    private String mPageUrl2;
    @SerializedName("pic_url1")
    private String mPicUrl1;
    @SerializedName("pic_url2")
    private String mPicUrl2;
    @SerializedName("pic_url3")
    private String mPicUrl3;
    @SerializedName("pic_url4")
    private String mPicUrl4;
    @SerializedName("coupon_type")
    private String mCouponType;
    @SerializedName("crm_id")
    private String mCrmId;
    @SerializedName("paid_flg")
    private String mPaidFlg;
    @SerializedName("target")
    private String mTarget;
    @SerializedName("favorite_reg_flg")
    private String mFavoriteRegFlg;
    @SerializedName("message_box_created_flg")
    private String mMessageBoxCreatedFlg;
    @SerializedName("coupon_use_num")
    private String mCouponUseNum;
    @SerializedName("coupon_use_max_num")
    private String mCouponUseMaxNum;
    @SerializedName("description1")
    private String mDescription1;
    @SerializedName("description2")
    private String mDescription2;
    @SerializedName("description3")
    private String mDescription3;
    private Integer mCouponEntryKind;
    private Integer mCouponEntryStatus;
    private Integer mCouponJudgeKind;
    @SerializedName("timer_id")
    private String mTimerId;
    @SerializedName("coupon_remarks")
    private String mCouponRemarks;
    /**
     * Boxed so that an absent key leaves null; getRecommendOrder turns that null into 0, which
     * isValid then rejects.
     */
    @SerializedName("recommend_order")
    private Integer mRecommendOrder;
    @SerializedName("service_id")
    private String mServiceId;
    @SerializedName("recommend_method_id")
    private String mRecommendMethodId;
    @SerializedName("coupon_use_flg")
    private String mCouponUseFlg;
    @SerializedName("discount_flg")
    private String mDiscountFlg;
    @SerializedName("measure_id")
    private String mMeasureId;
    /**
     * Public, unlike every other field, so callers can read or replace it directly as well as
     * through getPointBackMissionInfo.
     */
    @SerializedName("pointback_mission_info")
    public PointBackMissionInfo mPointBackMissionInfo;
    /** クーポン情報 */
    @SerializedName("coupon")
    private CouponDogs mCouponDogs = null;

    /**
     * 必須パラメータが揃っているクーポンにtrueを返す
     *
     * @return 必須パラメータが揃っていればtrue、不足時はfalse
     */
    public boolean isValid() {
        // 空文字チェック
        if (TextUtils.isEmpty(getCouponId()) || TextUtils.isEmpty(getCouponType()) || TextUtils.isEmpty(getPaidFlg())) {
            // The coupon is rejected if any of coupon id, type or paid flag is null or "", before
            // the target is ever read.
            return false;
        }
        // 空文字チェック
        if (TextUtils.isEmpty(getTarget())) {
            // This empty check must come before the contains test below, because calling contains
            // on a null target would throw NullPointerException.
            return false;
        }
        // ターゲットチェック
        if (!getTarget().contains(TARGET_ANDROID)) {
            // Rejects the coupon when TARGET_ANDROID appears nowhere in the target string.
            return false;
        }

        // 空文字チェック
        if (TextUtils.isEmpty(getFavoriteRegFlg()) || TextUtils.isEmpty(getMessageBoxCreatedFlg())
                || TextUtils.isEmpty(getCouponUseNum()) || TextUtils.isEmpty(getCouponUseFlg())) {
            // The favorite flag, message-box flag, use count and use flag must all be non-empty.
            // coupon_use_max_num is not among the required values.
            return false;
        }
        // 空文字チェック
        if (TextUtils.isEmpty(getTimerId())) {
            // A null or empty timer id alone makes the coupon invalid.
            return false;
        }
        // media_id, recommend_method_id, service_idの空文字チェック
        if (TextUtils.isEmpty(getMediaId())
                || TextUtils.isEmpty(getRecommendMethodId()) || TextUtils.isEmpty(getServiceId())) {
            // The coupon is rejected unless media_id, recommend_method_id and service_id are all
            // present and non-empty.
            return false;
        }
        // 優先順位チェック
        if (getRecommendOrder() <= 0) {
            // getRecommendOrder maps a missing value to 0, so an absent recommend_order and any
            // value of 0 or below all end here. For example, 3 passes and -1 fails.
            return false;
        }
        // Reaching here means every checked field is present. Name, dates, prices, picture and
        // page URLs, descriptions and coupon_use_max_num are not checked and may still be null.
        return true;
    }
    /**
     * クーポンお気に入り状態設定
     *
     * @param favoriteRegFlg お気に入り状態
     */
    public void setFavoriteRegFlg(String favoriteRegFlg) {
        // Stores the string as given, without checking it against the "1" and "0" values
        // FavoriteStatus knows. getFavoriteRegStatus treats anything other than "1" as
        // unregistered.
        mFavoriteRegFlg = favoriteRegFlg;
    }
    /**
     * クーポンお気に入り状態設定
     *
     * @param favoriteRegFlg お気に入り状態
     */
    public void setFavoriteRegFlg(FavoriteStatus favoriteRegFlg) {
        // Writes the enum's backing string: "1" for REGISTERED, "0" for UNREGISTERED. The enum's
        // private field is reachable because the enum is nested in this class. A null argument
        // throws NullPointerException.
        mFavoriteRegFlg = favoriteRegFlg.mStatus;
    }

    /**
     * affiliated_store_idを取得する
     *
     * @return affiliated_store_id
     */
    public String getAffiliatedStoreId() {
        return mAffiliatedStoreId;
    }

    /**
     * couponを取得する
     *
     * @return coupon
     */
    public CouponDogs getCoupon() {
        return mCouponDogs;
    }

    /**
     * coupon_after_application_priceを取得する
     *
     * @return coupon_after_application_price
     */
    public String getCouponAfterApplicationPrice() {
        return mCouponAfterApplicationPrice;
    }

    /**
     * coupon_before_application_priceを取得する
     *
     * @return coupon_before_application_price
     */
    public String getCouponBeforeApplicationPrice() {
        return mCouponBeforeApplicationPrice;
    }

    /**
     * coupon_detailを取得する
     *
     * @return coupon_detail
     */
    public String getCouponDetail() {
        return mCouponDetail;
    }

    /**
     * 配信区分
     *
     * @return 配信区分
     */
    public Integer getCouponEntryKind() {
        return mCouponEntryKind;
    }

    /**
     * 状態
     *
     * @return 状態
     */
    public Integer getCouponEntryStatus() {
        return mCouponEntryStatus;
    }

    /**
     * coupon_idを取得する
     *
     * @return coupon_id
     */
    public String getCouponId() {
        return mCouponId;
    }

    /**
     * 判定区分
     *
     * @return 判定区分
     */
    public Integer getCouponJudgeKind() {
        return mCouponJudgeKind;
    }

    /**
     * coupon_nameの取得
     *
     * @return coupon_name
     */
    public String getCouponName() {
        return mCouponName;
    }

    /**
     * coupon_remarksを取得する
     *
     * @return coupon_remarks
     */
    public String getCouponRemarks() {
        return mCouponRemarks;
    }

    /**
     * coupon_typeを取得する
     *
     * @return coupon_type
     */
    public String getCouponType() {
        return mCouponType;
    }

    /**
     * coupon_use_flgを取得する
     *
     * @return coupon_use_flg
     */
    public String getCouponUseFlg() {
        return mCouponUseFlg;
    }

    /**
     * coupon_use_max_numを取得する
     *
     * @return coupon_use_max_num
     */
    public String getCouponUseMaxNum() {
        return mCouponUseMaxNum;
    }

    /**
     * coupon_use_numを取得する
     *
     * @return coupon_use_num
     */
    public String getCouponUseNum() {
        return mCouponUseNum;
    }

    /**
     * クーポンCRM-ID
     *
     * @return クーポンCRM-ID
     */
    public String getCrmId() {
        return mCrmId;
    }

    /**
     * description1を取得する
     *
     * @return description1
     */
    public String getDescription1() {
        return mDescription1;
    }

    /**
     * description2を取得する
     *
     * @return description2
     */
    public String getDescription2() {
        return mDescription2;
    }

    /**
     * description3を取得する
     *
     * @return description3
     */
    public String getDescription3() {
        return mDescription3;
    }

    /**
     * 割引区分
     *
     * @return 割引区分
     */
    public String getDiscountFlg() {
        return mDiscountFlg;
    }

    /**
     * favorite_reg_flgを取得する
     *
     * @return favorite_reg_flg
     */
    public String getFavoriteRegFlg() {
        return mFavoriteRegFlg;
    }

    /**
     * favorite_reg_flgのステータス表現を取得する
     *
     * @return お気に入り状態（ステータス表現）
     */
    public FavoriteStatus getFavoriteRegStatus() {
        // Derived on each call from the raw flag, so null, "", "0" and any unknown value all come
        // back as UNREGISTERED.
        return FavoriteStatus.convert(mFavoriteRegFlg);
    }

    /**
     * 施策ＩＤ
     *
     * @return 施策ＩＤ
     */
    public String getMeasureId() {
        return mMeasureId;
    }

    /**
     * media_idを取得する
     *
     * @return media_id
     */
    public String getMediaId() {
        return mMediaId;
    }

    /**
     * message_box_created_flgを取得する
     *
     * @return message_box_created_flg
     */
    public String getMessageBoxCreatedFlg() {
        return mMessageBoxCreatedFlg;
    }

    /**
     * page_url1の取得
     *
     * @return page_url1
     */
    public String getPageUrl1() {
        return mPageUrl1;
    }

    /**
     * page_url2の取得
     *
     * @return page_url2
     */
    public String getPageUrl2() {
        return mPageUrl2;
    }

    /**
     * paid_flgを取得する
     *
     * @return paid_flg
     */
    public String getPaidFlg() {
        return mPaidFlg;
    }

    /**
     * pic_url1を取得する
     *
     * @return pic_url1
     */
    public String getPicUrl1() {
        return mPicUrl1;
    }

    /**
     * pic_url2の取得
     *
     * @return pic_url2
     */
    public String getPicUrl2() {
        return mPicUrl2;
    }

    /**
     * pic_url3を取得する
     *
     * @return pic_url3
     */
    public String getPicUrl3() {
        return mPicUrl3;
    }

    /**
     * pic_url4の取得
     *
     * @return pic_url4
     */
    public String getPicUrl4() {
        return mPicUrl4;
    }

    /**
     * ポイントバックキャンペーン情報取得
     *
     * @return ポイントバックキャンペーン情報
     */
    public PointBackMissionInfo getPointBackMissionInfo() {
        return mPointBackMissionInfo;
    }

    /**
     * provision_end_dateを取得する
     *
     * @return provision_end_date
     */
    public String getProvisionEndDate() {
        return mProvisionEndDate;
    }

    /**
     * provision_start_dateを取得する
     *
     * @return provision_start_date
     */
    public String getProvisionStartDate() {
        return mProvisionStartDate;
    }

    /**
     * recommend_method_idを取得する
     *
     * @return recommend_method_id
     */
    public String getRecommendMethodId() {
        return mRecommendMethodId;
    }

    /**
     * 優先順位（未設定時は0）
     *
     * @return recommend_order
     */
    public int getRecommendOrder() {
        // Null, meaning recommend_order was absent, becomes 0. This lets the int return type unbox
        // without throwing, and the value then fails isValid's greater-than-zero rule.
        if (mRecommendOrder != null) {
            return mRecommendOrder;
        } else {
            return 0;
        }
    }

    /**
     * サービスID
     *
     * @return service_id
     */
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * targetの取得
     *
     * @return target
     */
    public String getTarget() {
        return mTarget;
    }

    /**
     * タイマーID
     *
     * @return タイマーID
     */
    public String getTimerId() {
        return mTimerId;
    }

    /**
     * お気に入り表示状態反転処理
     */
    public void revertFavoriteRegFlg() {
        // Reads the flag through the enum, so an unknown flag counts as unregistered and is
        // flipped to REGISTERED.
        FavoriteStatus status = getFavoriteRegStatus();

        // Example: a flag of "1" becomes "0"; a flag of "0", null or "x" becomes "1". After this
        // call the flag always holds one of the two enum strings.
        setFavoriteRegFlg(status == FavoriteStatus.REGISTERED ? FavoriteStatus.UNREGISTERED : FavoriteStatus.REGISTERED);
    }

    /**
     * @param couponEntryKind the couponEntryKind to set
     */
    public void setCouponEntryKind(Integer couponEntryKind) {
        this.mCouponEntryKind = couponEntryKind;
    }

    /**
     * @param couponEntryStatus the couponEntryStatus to set
     */
    public void setCouponEntryStatus(Integer couponEntryStatus) {
        this.mCouponEntryStatus = couponEntryStatus;
    }

    /**
     * @param couponJudgeKind the couponJudgeKind to set
     */
    public void setCouponJudgeKind(Integer couponJudgeKind) {
        this.mCouponJudgeKind = couponJudgeKind;
    }
    /**
     * クーポンお気に入り状態を表す列挙体<br>
     * JSONのお気に入り状態表現を翻訳する
     * <ul>
     * <li>1 : お気に入り登録済み</li>
     * <li>0 : お気に入り未登録</li>
     * </ul>
     */
    public enum FavoriteStatus {
        /** お気に入り登録あり */
        REGISTERED("1"),
        /** お気に入り登録なし */
        UNREGISTERED("0");

        /**
         * The constant's backing JSON value, read directly by
         * CouponInfo.setFavoriteRegFlg(FavoriteStatus).
         */
        private final String mStatus;
        private FavoriteStatus(String status) {
            mStatus = status;
        }

        /**
         * 状態文字列をステータス表現に変換する
         *
         * @param flg お気に入り状態の文字列
         * @return お気に入り状態（ステータス表現）
         */
        public static FavoriteStatus convert(String flg) {
            // equals is called on the constant, not on flg, so a null flg returns UNREGISTERED
            // without throwing. Only the exact string "1" yields REGISTERED.
            return REGISTERED.mStatus.equals(flg) ? REGISTERED : UNREGISTERED;
        }
    }
}
