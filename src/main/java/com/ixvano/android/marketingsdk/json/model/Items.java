package com.ixvano.android.marketingsdk.json.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * @classname Items
 * @brief  Recommendation class
 */
public class Items implements Serializable {
    /**
     * Keep this fixed so previously serialized Items can still be deserialized.
     */
    private static final long serialVersionUID = -4893943831291088997L;

    /**
     * Serial number of the first of each group
     */
    @SerializedName("start")
    private Integer mStart;

    /**
     * Group Number
     */
    @SerializedName("groupId")
    private String mGroupId;

    /**
     * Recommended Machine ID
     */
    @SerializedName("frameId")
    private String mFrameId;

    /**
     * Number of Recommended Information
     */
    @SerializedName("count")
    private Integer mCount;

    /**
     * Recommended Content Guide
     */
    @SerializedName("contents")
    private List<Contents> mContents;

    /**
     * User opt-out flag
     */
    @SerializedName("optOutUserFlg")
    private String mOptOutUserFlg;

    /**
     * Returns the first serial number of each group.
     *
     * @return The first serial number of each group.
     */
    public int getStart() {
        // A missing start reads as 1.
        if (mStart == null) {
            return 1;
        } else {
            return mStart;
        }
    }

    /**
     * Returns a group number.
     *
     * @return Group number
     */
    public String getGroupId() {
        // A null or empty groupId both read as the string "0".
        if (!TextUtils.isEmpty(mGroupId)) {
            return mGroupId;
        } else {
            return "0";
        }
    }

    /**
     * Returns the Recommended Machine ID.
     *
     * @return Recommended Machine ID
     */
    public String getFrameId() {
        return mFrameId;
    }

    /**
     * Returns the number of recommendation information.
     *
     * @return Number of recommendation information
     */
    public int getCount() {
        // This is the server-sent count, defaulting to 0. It is not derived from contents, so it
        // can differ from getContents().size().
        if (mCount == null) {
            return 0;
        } else {
            return mCount;
        }
    }

    /**
     * Returns the Recommended Content Guide.
     *
     * @return Recommended Content Guide
     */
    public List<Contents> getContents() {
        // There is no default list, so it is null when contents is absent.
        return mContents;
    }

    /**
     * Get the user opt-out flag
     *
     * @return optOutUserFlg
     */
    public String getOptOutUserFlg() {
        return mOptOutUserFlg;
    }
}
