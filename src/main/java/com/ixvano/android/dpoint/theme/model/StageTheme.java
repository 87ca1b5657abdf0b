package com.ixvano.android.dpoint.theme.model;

import android.graphics.drawable.Drawable;

/**
 * Drawables of the stage indicator (StageIndicatorView) for one stage.
 */
public class StageTheme {

    private final Drawable progressDrawable;
    private final Drawable thumbDrawable;

    /**
     * @param progressDrawable the bar (background and filled part)
     * @param thumbDrawable    the knob
     */
    public StageTheme(final Drawable progressDrawable, final Drawable thumbDrawable) {
        this.progressDrawable = progressDrawable;
        this.thumbDrawable = thumbDrawable;
    }

    /** @return the bar (background and filled part) */
    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    /** @return the knob */
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }
}
