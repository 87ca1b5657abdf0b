package com.ixvano.android.dpoint.data;

import java.util.List;

/**
 * A titled group of entries of the link list (LinkListView).
 */
public class LinkCategory {

    private final String title;
    private final String iconUrl;
    private final List<LinkItemInfo> items;

    /**
     * @param title   title of the group
     * @param iconUrl icon URL of the group's header
     * @param items   entries of the group
     */
    public LinkCategory(final String title, final String iconUrl, final List<LinkItemInfo> items) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.items = items;
    }

    /** @return title of the group */
    public String getTitle() {
        return title;
    }

    /** @return icon URL of the group's header */
    public String getIconUrl() {
        return iconUrl;
    }

    /** @return entries of the group */
    public List<LinkItemInfo> getItems() {
        return items;
    }
}
