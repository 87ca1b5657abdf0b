/*
 * Gson-mapped banner item: an image URL, a link URL and its type, a published period, and two view
 * orders, one of which comes from "view_order_useup".
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class PointUseUpLPInfoItem {
    @SerializedName("image_url")
    private String mImageUrl = null;
    /**
     * Primitive int initialized to 0, so a missing order cannot be told apart from an explicit 0,
     * unlike the boxed Integer orders in the other models.
     */
    @SerializedName("view_order")
    private int mViewOrder = 0;
    @SerializedName("view_order_useup")
    private int mViewOrderUseUp = 0;
    @SerializedName("link_url")
    private String mLinkUrl = null;
    @SerializedName("link_url_type")
    private String mLinkUrlType = null;
    @SerializedName("published_period")
    private PublishedPeriod mPublishedPeriod = null;

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getLinkUrlType() {
        return mLinkUrlType;
    }

    public PublishedPeriod getPublishedPeriod() {
        return mPublishedPeriod;
    }

    public int getViewOrder() {
        return mViewOrder;
    }

    public int getViewOrderUseUp() {
        return mViewOrderUseUp;
    }
}
