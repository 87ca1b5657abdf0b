/*
 * Holds a followed entry's category id and store category id as raw strings mapped by Gson, with
 * getters and no validation.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * フォロー中情報
 */
public class CrmFollowingInfo implements Serializable {

    @SerializedName("category_id")
    private String mCategoryId;
    @SerializedName("store_category_id")
    private String mStoreCategoryId;


    public String getCategoryId() {
        return mCategoryId;
    }

    public String getStoreCategoryId() {
        return mStoreCategoryId;
    }
}
