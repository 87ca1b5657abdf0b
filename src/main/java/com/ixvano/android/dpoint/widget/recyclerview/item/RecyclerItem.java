package com.ixvano.android.dpoint.widget.recyclerview.item;

import android.text.TextUtils;

/**
 * One row of a content list: a section title, or a content with its image and link.
 */
public class RecyclerItem {

    /** View type of a section title row. */
    public static final int TYPE_HEADER = 0;
    /** View type of a content row. */
    public static final int TYPE_CONTENT = 1;

    private final int viewType;
    private final String title;
    private final String imageUrl;
    private final String linkUrl;
    private final String linkOption;

    private RecyclerItem(final int viewType, final String title, final String imageUrl,
                         final String linkUrl, final String linkOption) {
        this.viewType = viewType;
        this.title = title;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.linkOption = linkOption;
    }

    /**
     * @param title the section title
     * @return a section title row
     */
    public static RecyclerItem header(final String title) {
        return new RecyclerItem(TYPE_HEADER, title, null, null, null);
    }

    /**
     * @param title      the content title
     * @param imageUrl   the content image
     * @param linkUrl    where a tap leads
     * @param linkOption how the link is opened (the content's link type)
     * @return a content row
     */
    public static RecyclerItem content(final String title, final String imageUrl, final String linkUrl,
                                       final String linkOption) {
        return new RecyclerItem(TYPE_CONTENT, title, imageUrl, linkUrl, linkOption);
    }

    /** @return {@link #TYPE_HEADER} or {@link #TYPE_CONTENT} */
    public int getViewType() {
        return viewType;
    }

    /** @return the title shown */
    public String getTitle() {
        return title;
    }

    /** @return the image URL, or null */
    public String getImageUrl() {
        return imageUrl;
    }

    /** @return where a tap leads, or null */
    public String getLinkUrl() {
        return linkUrl;
    }

    /** @return how the link is opened, or null */
    public String getLinkOption() {
        return linkOption;
    }

    /**
     * @param screenName the screen the tap happens on
     * @return the analytics label of a tap on this item: the screen name and the item's title
     */
    public String getAnalyticsLabel(final String screenName) {
        return screenName + "_" + (title == null ? "" : title);
    }

    /**
     * @param other another row
     * @return whether both rows stand for the same entry (same kind, title and link)
     */
    public boolean isSameItem(final RecyclerItem other) {
        return other != null && viewType == other.viewType && TextUtils.equals(title, other.title)
                && TextUtils.equals(linkUrl, other.linkUrl);
    }

    /**
     * @param other another row
     * @return whether both rows show the same thing
     */
    public boolean isSameContents(final RecyclerItem other) {
        return isSameItem(other) && TextUtils.equals(imageUrl, other.imageUrl)
                && TextUtils.equals(linkOption, other.linkOption);
    }
}
