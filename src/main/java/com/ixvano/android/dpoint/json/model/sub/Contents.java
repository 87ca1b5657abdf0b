/*
 * Gson-mapped entry for one content item: id, name, icon URL, target URL, URL type, a limited-use
 * flag, a view order, a published period and optional popup text. The fields have no initializers,
 * so any absent key leaves null, including the boxed view order.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class Contents {
    @SerializedName("contents_id")
    private String mContentsId;
    @SerializedName("contents_name")
    private String mContentsName;
    @SerializedName("contents_icon_url")
    private String mContentsIconUrl;
    @SerializedName("contents_url")
    private String mContentsUrl;
    /**
     * The flag stays a raw string, so callers compare its text value; no boolean conversion
     * happens here.
     */
    @SerializedName("limited_use_flg")
    private String mLimitedUseFlg;
    @SerializedName("contents_url_type")
    private String mContentsUrlType;
    /**
     * Boxed Integer, so a missing "view_order" stays null, and auto-unboxing it to int would throw
     * a NullPointerException.
     */
    @SerializedName("view_order")
    private Integer mViewOrder;
    @SerializedName("published_period")
    private PublishedPeriod mPublishedPeriod;
    @SerializedName("popup_info")
    private PopupInfo mPopupInfo;

    public String getContentsIconUrl() {
        return mContentsIconUrl;
    }

    public String getContentsId() {
        return mContentsId;
    }

    public String getContentsName() {
        return mContentsName;
    }

    public String getContentsUrl() {
        return mContentsUrl;
    }

    public String getContentsUrlType() {
        return mContentsUrlType;
    }

    public String getLimitedUseFlg() {
        return mLimitedUseFlg;
    }

    public PopupInfo getPopupInfo() {
        return mPopupInfo;
    }

    public PublishedPeriod getPublishedPeriod() {
        return mPublishedPeriod;
    }

    public Integer getViewOrder() {
        return mViewOrder;
    }
}
