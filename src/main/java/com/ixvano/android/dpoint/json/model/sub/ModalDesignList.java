/*
 * A modal design entry that Gson fills with a display period object and an image URL string, each
 * null when its key is absent. No setters or validation exist, so callers must check both values
 * themselves.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class ModalDesignList {

    // Properties
    @SerializedName("display_period")
    private DisplayPeriod mDisplayPeriod;
    @SerializedName("image_url")
    private String mImageUrl;

    /**
     * 表示期間
     *
     * @return 表示期間
     */
    public DisplayPeriod getDisplayPeriod() {
        return mDisplayPeriod;
    }

    /**
     * モーダル画像URL
     *
     * @return モーダル画像URL
     */
    public String getImageUrl() {
        return mImageUrl;
    }

}
