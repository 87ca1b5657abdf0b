package com.ixvano.android.dpointsdk.datamodel;

import constant.InternalBannerType;

/**
 * Banner data including the SDK internal banner information.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class StoreBannerData extends StoreBannerPreferenceData {
    /**
     * SDK internal banner type.
     */
    private int mInternalBannerType = 0;

    /**
     * SDK internal banner image resource id.
     */
    private int mInternalBannerImageId = -1;

    /**
     * SDK internal banner string resource id.
     */
    private int mInternalBannerStringId = -1;

    /**
     * Get the internal banner image resource id.
     * @return internal banner image resource id
     */
    public int getInternalBannerImageId() {
        // Stays -1 until setInternalImageId assigns a value.
        return mInternalBannerImageId;
    }

    /**
     * Get the string resource id for the banner text of the SDK internal banner.
     * @return banner Text String resource id
     */
    public int getInternalBannerStringId() {
        // Stays -1 until setInternalBannerStringId assigns a value.
        return mInternalBannerStringId;
    }

    /**
     * Get the banner type.
     * @return banner type
     */
    public InternalBannerType getInternalBannerType() {
        // The type is stored as an int and rebuilt on each call. The default is 0 until a type is
        // set.
        return InternalBannerType.from(mInternalBannerType);
    }

    /**
     * Set the string resource id for the banner text of the SDK internal banner.
     * @param internalBannerStringId string resource id
     */
    public void setInternalBannerStringId(int internalBannerStringId) {
        mInternalBannerStringId = internalBannerStringId;
    }

    /**
     * Set the internal banner type.
     * @param bannerType banner type
     */
    public void setInternalBannerType(InternalBannerType bannerType) {
        // bannerType must not be null, since its value is read directly.
        mInternalBannerType = bannerType.getValue();
    }

    /**
     * Set the internal banner image resource id.
     * @param internalBannerImageId internal banner image resource id
     */
    public void setInternalImageId(int internalBannerImageId) {
        mInternalBannerImageId = internalBannerImageId;
    }
}
