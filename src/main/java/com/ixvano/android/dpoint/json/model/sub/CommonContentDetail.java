/*
 * Describes one piece of common content: a target list, display order, image, title, description,
 * app link URL and type, and a published period. Besides instances read from JSON,
 * createButtonDummyData builds a placeholder entry whose text fields all hold BUTTON_DUMMY_VALUE.
 * This lets a content list carry a button slot that readers tell apart by that marker.
 */
package com.ixvano.android.dpoint.json.model.sub;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 共通コンテンツ詳細を示すJSONオブジェクトです。
 */
public class CommonContentDetail {
    /**
     * Marker string placed in every text field of the button placeholder; compare against it to
     * detect that entry.
     */
    public static final String BUTTON_DUMMY_VALUE = "button_dummy_value";
    @SerializedName("target")
    private List<String> mTarget = null;
    @SerializedName("view_order")
    private int mViewOrder = 0;
    @SerializedName("image_url")
    private String mImageUrl = null;
    @SerializedName("title")
    private String mTitle = null;
    @SerializedName("description")
    private String mDescription = null;
    @SerializedName("app_link_url")
    private String mAppLinkUrl = null;
    @SerializedName("app_link_type")
    private String mAppLinkType = null;
    @SerializedName("published_period")
    private PublishedPeriod mPublishedPeriod = null;

    /**
     * ボタン用のダミーデータを生成します。<br>
     *
     * @return CommonContentDetailクラスのインスタンス
     */
    public static CommonContentDetail createButtonDummyData() {
        CommonContentDetail commonContentDetail = new CommonContentDetail();
        // Integer.MAX_VALUE places the placeholder after any real view order when entries are
        // sorted ascending.
        commonContentDetail.mViewOrder = Integer.MAX_VALUE;
        commonContentDetail.mImageUrl = BUTTON_DUMMY_VALUE;
        commonContentDetail.mTitle = BUTTON_DUMMY_VALUE;
        commonContentDetail.mDescription = BUTTON_DUMMY_VALUE;
        commonContentDetail.mAppLinkUrl = BUTTON_DUMMY_VALUE;
        commonContentDetail.mAppLinkType = BUTTON_DUMMY_VALUE;
        // mTarget and mPublishedPeriod stay null on the placeholder, so code reading them must
        // allow for null.
        return commonContentDetail;
    }

    public String getAppLinkType() {
        return mAppLinkType;
    }

    public String getAppLinkUrl() {
        return mAppLinkUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public PublishedPeriod getPublishedPeriod() {
        return mPublishedPeriod;
    }

    public List<String> getTarget() {
        return mTarget;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getViewOrder() {
        return mViewOrder;
    }
}
