package com.ixvano.android.dpoint.metrics;

import android.content.Context;

import com.ixvano.android.dpoint.analytics.FireBaseAnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;

/**
 * Sends the start-up events (Firebase events named by their id) once the start screen has set up
 * the app; events sent before {@link #initialize()} are dropped.
 */
public final class AnalyticsTracker {

    private static volatile boolean initialized;

    private AnalyticsTracker() {
    }

    /**
     * Lets events through from now on.
     */
    public static void initialize() {
        initialized = true;
    }

    /**
     * @param context any context
     * @param eventId the event's id (its Firebase event name)
     */
    public static void sendEvent(final Context context, final String eventId) {
        final DocomoApplication application = DocomoApplication.getInstance();
        if (!initialized || application == null) {
            return;
        }
        application.sendFirebaseEvent(new FireBaseAnalyticsInfo(eventId));
    }
}
