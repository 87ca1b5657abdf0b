/*
 * Holds the Gson-parsed store category response: a common block plus a list whose items each wrap
 * one StoreCategory. Each category carries its own ID, a parent category ID and a view order.
 * Callers can use these to rebuild a hierarchy and sort siblings from the flat list. The list
 * starts empty and Gson replaces it when the key is present. None of these classes links children
 * to parents or sorts anything.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * ＜概略＞
 * StoreCategory用のGSONクラス
 */
public class StoreCategoryJsonModel {
    /**
     * 共通情報モデルクラス
     */
    @SerializedName("common")
    private Common mCommon;
    /**
     * 加盟店カテゴリリストモデルクラス
     */
    @SerializedName("store_category_list")
    private List<StoreCategoryList> mStoreCategoryList = new ArrayList<>();

    /**
     * Gson uses this constructor, so the empty-list initializer applies when store_category_list
     * is absent.
     */
    public StoreCategoryJsonModel() {

    }

    /**
     * 共通情報を取得する
     * @return 共通情報
     */
    public Common getCommon() {
        return mCommon;
    }

    /**
     * 加盟店カテゴリリストを取得する
     * @return 加盟店カテゴリリスト
     */
    public List<StoreCategoryList> getStoreCategoryList() {
        return mStoreCategoryList;
    }

    /**
     * IDs stay strings as received. The view order is a boxed Integer, so any sort by it must
     * handle null.
     */
    public class StoreCategory {
        /**
         * カテゴリタイトル
         */
        @SerializedName("category_title")
        private String mCategoryTitle;
        /**
         * 親カテゴリID
         */
        @SerializedName("parent_store_category_id")
        private String mParentStoreCategoryId;
        /**
         * 加盟店カテゴリID
         */
        @SerializedName("store_category_id")
        private String mStoreCategoryId;
        /**
         * 表示順
         */
        @SerializedName("view_order")
        private Integer mViewOrder;

        /**
         * カテゴリタイトルを取得する
         */
        public String getCategoryTitle() {
            return mCategoryTitle;
        }

        /**
         * 親カテゴリIDを取得する
         */
        public String getParentStoreCategoryId() {
            return mParentStoreCategoryId;
        }

        /**
         * 加盟店カテゴリIDを取得する
         */
        public String getStoreCategoryId() {
            return mStoreCategoryId;
        }

        /**
         * 表示順を取得する
         */
        public Integer getViewOrder() {
            return mViewOrder;
        }
    }

    /**
     * Wrapper for each array item, matching the store_category nesting of the JSON; its category
     * is null if that key is missing.
     */
    public class StoreCategoryList {
        /**
         * 加盟店カテゴリ
         */
        @SerializedName("store_category")
        private StoreCategory mStoreCategory;

        /**
         * 加盟店カテゴリを取得する
         */
        public StoreCategory getStoreCategory() {
            return mStoreCategory;
        }
    }
}
