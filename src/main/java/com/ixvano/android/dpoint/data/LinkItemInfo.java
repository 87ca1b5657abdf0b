package com.ixvano.android.dpoint.data;

import com.ixvano.android.dpoint.types.LinkAction;

/**
 * One entry of a link list category (LinkListView).
 */
public class LinkItemInfo {

    private final String label;
    private final String description;
    private final int spanSize;
    private final String iconUrl;
    private final String tag;
    private final String extra;
    private final LinkAction action;
    private final boolean limited;

    /**
     * @param label       label shown under the icon
     * @param description description handed to the click listener
     * @param spanSize    columns the entry takes in the two-column grid
     * @param iconUrl     icon URL (null or empty: placeholder)
     * @param tag         the entry's tag
     * @param extra       extra value of the entry
     * @param action      what the entry is about
     * @param limited     whether the entry is for a limited time
     */
    public LinkItemInfo(final String label, final String description, final int spanSize, final String iconUrl,
                        final String tag, final String extra, final LinkAction action, final boolean limited) {
        this.label = label;
        this.description = description;
        this.spanSize = spanSize;
        this.iconUrl = iconUrl;
        this.tag = tag;
        this.extra = extra;
        this.action = action;
        this.limited = limited;
    }

    /** @return label shown under the icon */
    public String getLabel() {
        return label;
    }

    /** @return description handed to the click listener */
    public String getDescription() {
        return description;
    }

    /** @return columns the entry takes */
    public int getSpanSize() {
        return spanSize;
    }

    /** @return icon URL */
    public String getIconUrl() {
        return iconUrl;
    }

    /** @return the entry's tag */
    public String getTag() {
        return tag;
    }

    /** @return extra value of the entry */
    public String getExtra() {
        return extra;
    }

    /** @return what the entry is about */
    public LinkAction getAction() {
        return action;
    }

    /** @return whether the entry is for a limited time */
    public boolean isLimited() {
        return limited;
    }
}
