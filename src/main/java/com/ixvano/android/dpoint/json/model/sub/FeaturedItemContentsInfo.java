/*
 * Holds the content shown for a featured item: title, detail, two image URLs, a link URL with its
 * type, and a list of related store ids. Nothing here checks or interprets link_type, and the
 * store id list is null, not empty, when its key is missing.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 特集コンテンツ情報
 */

public class FeaturedItemContentsInfo {

    @SerializedName("title")
    private String mTitle = null;
    @SerializedName("detail")
    private String mDetail = null;
    @SerializedName("big_image_url")
    private String mBigImageUrl = null;
    @SerializedName("image_url")
    private String mImageUrl = null;
    @SerializedName("link_url")
    private String mLinkUrl = null;
    @SerializedName("link_type")
    private String mLinkType = null;
    @SerializedName("relational_store_id")
    private List<String> mRelationalStoreId = null;

    public String getBigImageUrl() {
        return mBigImageUrl;
    }

    public String getDetail() {
        return mDetail;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkType() {
        return mLinkType;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public List<String> getRelationalStoreId() {
        return mRelationalStoreId;
    }

    public String getTitle() {
        return mTitle;
    }
}
