/*
 * Holds last-modified timestamps for coupons, stores, chain stores, chain child stores and store
 * categories, each kept as the raw JSON string. Nothing here parses or compares them; that is left
 * to callers.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 最終更新日時情報モデル
 */
public class CouponListInfoLastModified implements Serializable {

    /**
     * All five are Strings, unlike ManualLastModified, which maps its dates to Date. A missing key
     * leaves the matching getter returning null.
     */
    @SerializedName("coupon_modified_date")
    private String mCouponModifiedDate;
    @SerializedName("store_modified_date")
    private String mStoreModifiedDate;
    @SerializedName("ns_child_store_modified_date")
    private String mNsChildStoreModifiedDate;
    @SerializedName("ns_store_modified_date")
    private String mNsStoreModifiedDate;
    @SerializedName("store_category_modified_date")
    private String mStoreCategoryModifiedDate;

    /**
     * coupon_modified_dateの取得
     *
     * @return coupon_modified_date
     */
    public String getCouponModifiedDate() {
        return mCouponModifiedDate;
    }

    /**
     * 店舗情報（チェーン子店舗）の最終更新日時
     *
     * @return 店舗情報（チェーン子店舗）の最終更新日時
     */
    public String getNsChildStoreModifiedDate() {
        return mNsChildStoreModifiedDate;
    }

    /**
     * 店舗情報（チェーン店）の最終更新日時
     *
     * @return 店舗情報（チェーン店）の最終更新日時
     */
    public String getNsStoreModifiedDate() {
        return mNsStoreModifiedDate;
    }

    /**
     * 店舗カテゴリー情報の最終更新日時
     *
     * @return 店舗カテゴリー情報の最終更新日時
     */
    public String getStoreCategoryModifiedDate() {
        return mStoreCategoryModifiedDate;
    }

    /**
     * 店舗情報の最終更新日時
     */
    public String getStoreModifiedDate() {
        return mStoreModifiedDate;
    }
}
