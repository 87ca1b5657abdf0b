package com.ixvano.android.dpoint.data;

/**
 * One banner of a banner list (BannerListView): its kind, title and image (a URL, else a drawable).
 */
public class BannerInfo {

    /** Kind of a banner; it picks the item layout. */
    public enum Type {
        /** a plain banner */
        BANNER,
        /** a coupon */
        COUPON,
        /** a campaign */
        CAMPAIGN
    }

    private final Type type;
    private final String title;
    private final String imageUrl;
    private final int imageResId;
    private final String largeImageUrl;
    private final int largeImageResId;

    /**
     * @param type            kind of the banner
     * @param title           title (also the image's content description)
     * @param imageUrl        image URL in the list (null or empty: the resource is used)
     * @param imageResId      image resource in the list (0: none)
     * @param largeImageUrl   image URL as the category's large banner
     * @param largeImageResId image resource as the category's large banner (0: none)
     */
    public BannerInfo(final Type type, final String title, final String imageUrl, final int imageResId,
                      final String largeImageUrl, final int largeImageResId) {
        this.type = type;
        this.title = title;
        this.imageUrl = imageUrl;
        this.imageResId = imageResId;
        this.largeImageUrl = largeImageUrl;
        this.largeImageResId = largeImageResId;
    }

    /** @return kind of the banner */
    public Type getType() {
        return type;
    }

    /** @return title */
    public String getTitle() {
        return title;
    }

    /** @return image URL in the list */
    public String getImageUrl() {
        return imageUrl;
    }

    /** @return image resource in the list, 0 when none */
    public int getImageResId() {
        return imageResId;
    }

    /** @return image URL as the large banner */
    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    /** @return image resource as the large banner, 0 when none */
    public int getLargeImageResId() {
        return largeImageResId;
    }
}
