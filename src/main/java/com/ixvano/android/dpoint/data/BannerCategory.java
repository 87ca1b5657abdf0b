package com.ixvano.android.dpoint.data;

import java.util.List;

/**
 * A titled banner list (BannerListView): an optional large banner, the banners, and the tag of
 * its "more" link.
 */
public class BannerCategory {

    private final String title;
    private final String moreTag;
    private final BannerInfo largeBanner;
    private final List<BannerInfo> banners;

    /**
     * @param title       title of the category
     * @param moreTag     tag reported when "more" is tapped
     * @param largeBanner the large banner (null: none)
     * @param banners     banners of the horizontal list
     */
    public BannerCategory(final String title, final String moreTag, final BannerInfo largeBanner,
                          final List<BannerInfo> banners) {
        this.title = title;
        this.moreTag = moreTag;
        this.largeBanner = largeBanner;
        this.banners = banners;
    }

    /** @return title of the category */
    public String getTitle() {
        return title;
    }

    /** @return tag reported when "more" is tapped */
    public String getMoreTag() {
        return moreTag;
    }

    /** @return the large banner, null when none */
    public BannerInfo getLargeBanner() {
        return largeBanner;
    }

    /** @return banners of the horizontal list */
    public List<BannerInfo> getBanners() {
        return banners;
    }
}
