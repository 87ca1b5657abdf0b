package com.ixvano.android.dpoint.data;

/**
 * One shortcut of the shortcut grid (ShortcutView).
 */
public class ShortcutInfo {

    private final String title;
    private final String description;
    private final String iconUrl;
    private final int iconResId;
    private final boolean isNew;
    private final boolean limited;

    /**
     * @param title       title
     * @param description description, may hold links (null or empty: hidden)
     * @param iconUrl     icon URL (null or empty: the resource is used)
     * @param iconResId   icon resource (0: placeholder)
     * @param isNew       whether the new mark is shown
     * @param limited     whether the limited-time mark is shown
     */
    public ShortcutInfo(final String title, final String description, final String iconUrl, final int iconResId,
                        final boolean isNew, final boolean limited) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.iconResId = iconResId;
        this.isNew = isNew;
        this.limited = limited;
    }

    /** @return title */
    public String getTitle() {
        return title;
    }

    /** @return description */
    public String getDescription() {
        return description;
    }

    /** @return icon URL */
    public String getIconUrl() {
        return iconUrl;
    }

    /** @return icon resource, 0 when none */
    public int getIconResId() {
        return iconResId;
    }

    /** @return whether the new mark is shown */
    public boolean isNew() {
        return isNew;
    }

    /** @return whether the limited-time mark is shown */
    public boolean isLimited() {
        return limited;
    }
}
