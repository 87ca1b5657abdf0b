/*
 * Gson-mapped body of a pickup: a content id, an icon URL, a title and a description, all strings
 * that stay null when their key is absent.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class PickupContents {
    @SerializedName("contents_id")
    private String mContentsId;
    @SerializedName("icon_url")
    private String mIconUrl;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("description")
    private String mDescription;

    public String getContentsId() {
        return mContentsId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
