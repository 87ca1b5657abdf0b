package com.ixvano.android.dpoint.theme.dress;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

/**
 * How one bottom tab (TabItemView) looks in a dress: its view id, theme colour, label, icon and
 * whether its selection mark is drawn.
 */
public class DressTabInfo {

    private final int tabId;
    private final int themeColorResId;
    private final int textResId;
    private final int imageResId;
    private final boolean canDraw;

    /**
     * @param tabId           view id of the tab
     * @param themeColorResId colour resource of the selection mark
     * @param textResId       string resource of the label
     * @param imageResId      drawable resource of the icon
     * @param canDraw         whether the selection mark is drawn
     */
    public DressTabInfo(@IdRes final int tabId, @ColorRes final int themeColorResId, @StringRes final int textResId,
                        @DrawableRes final int imageResId, final boolean canDraw) {
        this.tabId = tabId;
        this.themeColorResId = themeColorResId;
        this.textResId = textResId;
        this.imageResId = imageResId;
        this.canDraw = canDraw;
    }

    /** @return view id of the tab */
    public int getTabId() {
        return tabId;
    }

    /** @return colour resource of the selection mark */
    public int getThemeColorResId() {
        return themeColorResId;
    }

    /** @return string resource of the label */
    public int getTextResId() {
        return textResId;
    }

    /** @return drawable resource of the icon */
    public int getImageResId() {
        return imageResId;
    }

    /** @return whether the selection mark is drawn */
    public boolean canDraw() {
        return canDraw;
    }
}
