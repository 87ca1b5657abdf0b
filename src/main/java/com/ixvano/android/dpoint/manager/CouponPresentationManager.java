package com.ixvano.android.dpoint.manager;

/**
 * State of the coupon presentation screen: the time the current presentation started. The
 * presentation dialog shows it, so the staff can tell a live presentation from a saved picture.
 */
public final class CouponPresentationManager {

    /** Start of the current presentation (ms since the epoch), 0 before the first one. */
    private static long presentationStartTime;

    private CouponPresentationManager() {
    }

    /**
     * Starts a new presentation: its start time is now.
     */
    public static void initialize() {
        presentationStartTime = System.currentTimeMillis();
    }

    /**
     * @return the start of the current presentation (ms since the epoch), 0 before the first one
     */
    public static long getPresentationStartTime() {
        return presentationStartTime;
    }
}
