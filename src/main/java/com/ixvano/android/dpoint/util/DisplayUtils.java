package com.ixvano.android.dpoint.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size conversions for the app's custom views.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * @param context any context
     * @param dp      a length in dp
     * @return the length in pixels, rounded to the nearest pixel
     */
    public static int dpToPx(final Context context, final float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
