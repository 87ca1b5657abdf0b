package com.ixvano.android.dpoint.enumerate;

/**
 * Tabs of the renewal top screen, in display order.
 */
public enum RenewalTabPosition {
    /** home */
    TOP,
    /** coupons */
    COUPON,
    /** campaigns */
    CAMPAIGN,
    /** missions */
    MISSION,
    /** other */
    OTHER;
}
