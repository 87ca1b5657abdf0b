package com.ixvano.android.dpointsdk.model;

/**
 * How a coupon is presented at the shop.
 */
public enum PresentationType {
    /** The coupon screen itself is shown. */
    SCREEN,
    /** A barcode is shown. */
    BARCODE,
    /** A coupon number is shown. */
    COUPON_NUMBER
}
