/*
 * Gson-mapped category: a name, a boxed view order that stays null when absent, and a list of
 * ContentsList wrappers, each holding one Contents item.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Information {
    @SerializedName("category_name")
    private String mCategoryName;
    @SerializedName("view_order")
    private Integer mViewOrder;
    @SerializedName("contents_list")
    private List<ContentsList> mContentsList;

    public String getCategoryName() {
        return mCategoryName;
    }

    public List<ContentsList> getContentsList() {
        return mContentsList;
    }

    public Integer getViewOrder() {
        return mViewOrder;
    }
}
