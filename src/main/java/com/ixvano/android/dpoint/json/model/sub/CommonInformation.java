/*
 * Gson-mapped block holding a button (label, link URL, link type), a content type and a list of
 * content entries. Each list entry wraps one CommonContentDetail under the key "content", so
 * readers unwrap it with getContent. Every field starts at null and stays null when its key is
 * absent from the JSON.
 */
package com.ixvano.android.dpoint.json.model.sub;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonInformation {

    @SerializedName("button_name")
    private String mButtonName = null;
    @SerializedName("button_link_url")
    private String mButtonLinkUrl = null;
    @SerializedName("button_link_type")
    private String mButtonLinkType = null;

    @SerializedName("content_type")
    private String mContentType = null;

    @SerializedName("list")
    private List<CommonContentDetailList> mCommonContentDetailList = null;

    /**
     * One element of the "list" array; its only job is to unwrap the nested "content" object.
     */
    public class CommonContentDetailList {
        @SerializedName("content")
        private CommonContentDetail mContent = null;

        @Nullable
        public CommonContentDetail getContent() {
            return mContent;
        }
    }

    @Nullable
    public String getButtonLinkType() {
        return mButtonLinkType;
    }

    @Nullable
    public String getButtonLinkUrl() {
        return mButtonLinkUrl;
    }

    @Nullable
    public String getButtonName() {
        return mButtonName;
    }

    @Nullable
    public List<CommonContentDetailList> getCommonContentDetailList() {
        return mCommonContentDetailList;
    }

    /**
     * Also returns null when "content_type" is missing, because the field starts at null.
     */
    public String getContentType() {
        return mContentType;
    }
}
