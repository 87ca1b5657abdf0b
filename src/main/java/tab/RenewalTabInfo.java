package tab;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * How one tab of the renewal top screen looks in a dress (RenewalTabItemView): its view id, theme
 * colour, title (a resource, or a text that wins over it) and icon.
 */
public class RenewalTabInfo {

    private final int tabId;
    private final int themeColorResId;
    private final int titleResId;
    private final String title;
    private final int iconResId;

    /**
     * @param tabId           view id of the tab
     * @param themeColorResId colour resource of the selected title
     * @param titleResId      string resource of the title
     * @param title           title text (null or empty: the resource is used)
     * @param iconResId       drawable resource of the icon
     */
    public RenewalTabInfo(@IdRes final int tabId, @ColorRes final int themeColorResId, @StringRes final int titleResId,
                          final String title, @DrawableRes final int iconResId) {
        this.tabId = tabId;
        this.themeColorResId = themeColorResId;
        this.titleResId = titleResId;
        this.title = title;
        this.iconResId = iconResId;
    }

    /**
     * @return true when the info can't make a tab: no view id, colour or icon, or neither a title
     *         resource nor a title text
     */
    public boolean isInvalid() {
        return tabId == 0 || themeColorResId == 0 || iconResId == 0
                || (titleResId == 0 && (title == null || title.isEmpty()));
    }

    /** @return view id of the tab */
    public int getTabId() {
        return tabId;
    }

    /** @return colour resource of the selected title */
    public int getThemeColorResId() {
        return themeColorResId;
    }

    /** @return string resource of the title */
    public int getTitleResId() {
        return titleResId;
    }

    /** @return title text, may be null */
    public String getTitle() {
        return title;
    }

    /** @return drawable resource of the icon */
    public int getIconResId() {
        return iconResId;
    }
}
