package com.ixvano.android.dpoint.util;

import android.content.Context;

/**
 * Status bar size and the fit scale of content drawn in a view, for screens laid out under a
 * transparent status bar.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * @param context any context
     * @return the height of the status bar in pixels, or 0 when the system does not define it
     */
    public static int getStatusBarHeight(final Context context) {
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The largest scale at which content of the given size fits in the container, e.g. a 100x50
     * movie in a 300x100 view scales by min(300 / 100, 100 / 50) = 2.
     *
     * @param contentWidth    width of the content
     * @param contentHeight   height of the content
     * @param containerWidth  width of the container
     * @param containerHeight height of the container
     * @return the scale
     */
    public static float calculateScale(final float contentWidth, final float contentHeight,
                                       final float containerWidth, final float containerHeight) {
        return Math.min(containerWidth / contentWidth, containerHeight / contentHeight);
    }
}
