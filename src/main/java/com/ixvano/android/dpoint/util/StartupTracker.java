package com.ixvano.android.dpoint.util;

import android.app.Activity;

import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CustomDimensionKey;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

import java.util.Date;
import java.util.Locale;

import util.DateFormatter;

/**
 * Records an app start for the analytics: the day of the last start (custom dimension
 * LAST_APP_START, yyyyMMdd), as a restart of the app records it.
 */
public final class StartupTracker {

    private StartupTracker() {
    }

    /**
     * @param activity the start screen
     */
    public static void track(final Activity activity) {
        DocomoApplication.getInstance().setCustomDimension(new CustomDimensionData(
                CustomDimensionKey.LAST_APP_START.getKey(),
                DateFormatter.getInstance("yyyyMMdd", Locale.JAPAN).format(new Date())));
    }
}
