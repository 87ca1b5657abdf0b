package com.ixvano.android.dpoint.json.model.sub;

import java.util.List;

import ta.JsonField;

/**
 * 特集コンテンツ情報
 */

public class FeaturedItemContentsInfo {

    @JsonField("title")
    private String mTitle = null;
    @JsonField("detail")
    private String mDetail = null;
    @JsonField("big_image_url")
    private String mBigImageUrl = null;
    @JsonField("image_url")
    private String mImageUrl = null;
    @JsonField("link_url")
    private String mLinkUrl = null;
    /**
     * link_type is kept as a raw string beside link_url, and nothing here checks the pair.
     */
    @JsonField("link_type")
    private String mLinkType = null;
    /**
     * This is a list of ids that starts null, not empty, so callers check it before iterating.
     */
    @JsonField("relational_store_id")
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
