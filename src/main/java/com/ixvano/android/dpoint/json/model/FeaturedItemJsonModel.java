/*
 * Holds a common section and a list of wrappers, each carrying one FeaturedItem under the item
 * key, so callers go through getFeaturedItemList(), then getFeaturedItem() on each entry.
 */
package com.ixvano.android.dpoint.json.model;

import com.ixvano.android.dpoint.json.model.sub.Common;
import com.ixvano.android.dpoint.json.model.sub.FeaturedItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 注目商品リストを表示するためのData配下のJSONデータを実現するクラス。
 */

public class FeaturedItemJsonModel {

    @SerializedName("common")
    private Common mCommon = null;

    /**
     * Package-private, unlike mCommon, and null until Gson finds item_list, so an absent key gives
     * a null list, not an empty one.
     */
    @SerializedName("item_list")
    List<FeaturedItemInfo> mItemList = null;

    public Common getCommon() {
        return mCommon;
    }

    public List<FeaturedItemInfo> getFeaturedItemList() {
        return mItemList;
    }

    public class FeaturedItemInfo {
        @SerializedName("item")
        FeaturedItem mFeaturedItem = null;

        public FeaturedItem getFeaturedItem() { return mFeaturedItem; }
    }
}
