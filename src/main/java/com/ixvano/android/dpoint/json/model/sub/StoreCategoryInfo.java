/*
 * Gson model for a store category. It holds the category IDs, a title, a parent category ID, a
 * display order, and the affiliated stores listed under the category.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StoreCategoryInfo implements Serializable {

    /**
     * カテゴリーID
     */
    @SerializedName("category_id")
    private String mCategoryId;

    /**
     * カテゴリー名
     */
    @SerializedName("category_title")
    private String mCategoryTitle;
    /**
     * 傘下店リスト
     */
    @SerializedName("affiliated_store_list")
    private List<CouponListInfoAffiliatedStoreInfo> mAffiliatedStoreList = new ArrayList<>();

    /**
     * 店舗カテゴリーID
     */
    @SerializedName("store_category_id")
    private String mStoreCategoryId;

    /**
     * 親の店舗カテゴリーID
     */
    @SerializedName("parent_store_category_id")
    private String mParentStoreCategoryId;

    /**
     * 表示順
     */
    @SerializedName(value = "view_order")
    private Integer mViewOrder;

    /**
     * The list starts as an empty ArrayList, so it is empty rather than null when the key is
     * absent; an explicit JSON null replaces it with null.
     */
    public List<CouponListInfoAffiliatedStoreInfo> getAffiliatedStoreList() {
        return mAffiliatedStoreList;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public String getParentStoreCategoryId() {
        return mParentStoreCategoryId;
    }

    public String getStoreCategoryId() {
        return mStoreCategoryId;
    }

    /**
     * A missing view_order is treated as 0, so callers can sort by the primitive value without a
     * null check.
     */
    public int getViewOrder() {
        return mViewOrder != null ? mViewOrder : 0;
    }
}
