package com.ixvano.android.dpoint.enumerate;

/**
 * Category of a tab message, naming the tab it belongs to.
 */
public enum MessageCategory {
    /** home */
    TOP,
    /** coupons */
    COUPON,
    /** earning points */
    ACCUMULATE,
    /** using points */
    USE,
    /** mobile card */
    CARD_V2;
}
