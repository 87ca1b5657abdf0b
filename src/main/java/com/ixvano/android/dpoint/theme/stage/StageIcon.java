package com.ixvano.android.dpoint.theme.stage;

import android.graphics.drawable.Drawable;

/**
 * The icon of a member's stage as PointView shows it.
 */
public class StageIcon {

    private final Drawable iconDrawable;

    /**
     * @param iconDrawable the stage's icon
     */
    public StageIcon(final Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    /** @return the stage's icon */
    public Drawable getIconDrawable() {
        return iconDrawable;
    }
}
