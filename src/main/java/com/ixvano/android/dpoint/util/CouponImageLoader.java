package com.ixvano.android.dpoint.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Holds the screenshot of the screen a coupon dialog is opened from, and dims it to serve as the
 * dialog's background.
 */
public final class CouponImageLoader {

    /** Colour laid over the screenshot (black at 60 %). */
    private static final int DIM_COLOR = Color.argb(153, 0, 0, 0);

    private static CouponImageLoader instance;

    private Bitmap screenshot;

    private CouponImageLoader() {
    }

    /**
     * @return the loader
     */
    public static synchronized CouponImageLoader getInstance() {
        if (instance == null) {
            instance = new CouponImageLoader();
        }
        return instance;
    }

    /**
     * @return the held screenshot, or null
     */
    public Bitmap getScreenshot() {
        return screenshot;
    }

    /**
     * @param screenshot the screenshot of the screen opening the dialog, or null to drop it
     */
    public void setScreenshot(final Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    /**
     * @param source a picture
     * @return a dimmed copy of the picture
     */
    public Bitmap processBitmap(final Bitmap source) {
        final Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(DIM_COLOR);
        return result;
    }
}
