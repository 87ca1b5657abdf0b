package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped popup text: a title, two content-info strings and a logo URL, each null when its key
 * is missing.
 */
public class PopupInfo {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("contents_info")
    private String mContentsInfo;
    @SerializedName("contents_info2")
    private String mContentsInfo2;
    @SerializedName("contents_logo_url")
    private String mContentsLogoUrl;

    public String getContentsInfo() {
        return mContentsInfo;
    }

    public String getContentsInfo2() {
        return mContentsInfo2;
    }

    public String getContentsLogoUrl() {
        return mContentsLogoUrl;
    }

    public String getTitle() {
        return mTitle;
    }
    
}
