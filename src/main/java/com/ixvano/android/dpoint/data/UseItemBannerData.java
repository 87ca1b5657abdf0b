package com.ixvano.android.dpoint.data;

/**
 * A use-item banner (UseItemBannerView): the images of its upper and lower small banners.
 */
public class UseItemBannerData {

    private final String upsideImageUrl;
    private final String downsideImageUrl;

    /**
     * @param upsideImageUrl   image URL of the upper banner
     * @param downsideImageUrl image URL of the lower banner
     */
    public UseItemBannerData(final String upsideImageUrl, final String downsideImageUrl) {
        this.upsideImageUrl = upsideImageUrl;
        this.downsideImageUrl = downsideImageUrl;
    }

    /** @return image URL of the upper banner */
    public String getUpsideImageUrl() {
        return upsideImageUrl;
    }

    /** @return image URL of the lower banner */
    public String getDownsideImageUrl() {
        return downsideImageUrl;
    }
}
