package com.ixvano.android.dpoint.theme.dress;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

/**
 * A dress (colour theme of the app's tabs and popups): the tab bar's background colour and the
 * text colour used for each tab position.
 */
public class ColorTheme {

    private final int tabBackgroundColorRes;
    private final int[] textColors;

    /**
     * @param tabBackgroundColorRes colour resource of the tab bar's background
     * @param textColors            text colour for each tab position (at least one)
     */
    public ColorTheme(@ColorRes final int tabBackgroundColorRes, @ColorInt final int... textColors) {
        this.tabBackgroundColorRes = tabBackgroundColorRes;
        this.textColors = textColors.clone();
    }

    /** @return colour resource of the tab bar's background */
    @ColorRes
    public int getTabBackgroundColorRes() {
        return tabBackgroundColorRes;
    }

    /**
     * @param tabPosition position of the selected tab
     * @return the text colour for that tab; the first colour for a position out of range
     */
    @ColorInt
    public int getTextColor(final int tabPosition) {
        return tabPosition >= 0 && tabPosition < textColors.length ? textColors[tabPosition] : textColors[0];
    }
}
