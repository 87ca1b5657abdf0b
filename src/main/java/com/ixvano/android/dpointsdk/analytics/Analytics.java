package com.ixvano.android.dpointsdk.analytics;

import com.ixvano.android.dpointsdk.AnalyticsTracker;
import com.ixvano.android.dpointsdk.localinterface.DpointAnalyticsTracker;

import java.util.ArrayList;

import session.UserSession;

/**
 * The SDK screens' analytics calls. They are handed to the tracker the host app gave the SDK
 * ({@link com.ixvano.android.dpointsdk.localinterface.DpointSdkContextBuilder#setAnalyticsTracker});
 * without a running session or a tracker nothing is sent.
 */
public final class Analytics {

    private Analytics() {
    }

    private static DpointAnalyticsTracker tracker() {
        final UserSession session = UserSession.getInstance();
        if (session == null) {
            return null;
        }
        final AnalyticsTracker tracker = session.getTracker();
        return tracker instanceof DpointAnalyticsTracker ? (DpointAnalyticsTracker) tracker : null;
    }

    /**
     * Sends an event.
     *
     * @param category event category
     * @param action   event action
     * @param label    event label
     */
    public static void sendEvent(final String category, final String action, final String label) {
        final DpointAnalyticsTracker tracker = tracker();
        if (tracker != null) {
            tracker.sendEventGATracking(category, label, action);
        }
    }

    /**
     * Sends an event.
     *
     * @param category                event category
     * @param action                  event action
     * @param label                   event label
     * @param withSessionDimensions   true sends it with the session's custom dimensions
     */
    public static void sendEvent(final String category, final String action, final String label,
                                 final boolean withSessionDimensions) {
        if (!withSessionDimensions) {
            sendEvent(category, action, label);
            return;
        }
        final DpointAnalyticsTracker tracker = tracker();
        if (tracker != null) {
            tracker.sendEventGATrackingWithCustomDimension(category, label, action, new ArrayList<>());
        }
    }

    /**
     * Sends an event of an SDK screen (same as {@link #sendEvent(String, String, String)}).
     *
     * @param screen screen name, sent as the category
     * @param action event action
     * @param label  event label
     */
    public static void trackEvent(final String screen, final String action, final String label) {
        sendEvent(screen, action, label);
    }

    /**
     * Sends a screen view.
     *
     * @param screenName screen name
     */
    public static void trackScreen(final String screenName) {
        final DpointAnalyticsTracker tracker = tracker();
        if (tracker != null) {
            tracker.sendScreenTracking(screenName, null);
        }
    }
}
