package com.ixvano.android.dpoint.enumerate;

/**
 * Category tabs of the coupon list.
 */
public enum CouponCategoryType {
    /** all coupons */
    ALL,
    /** favorites */
    FAVORITE,
    /** customers-only coupons */
    CUSTOMERS_ONLY,
    /** first-come coupons */
    FIRST_ARRIVAL;
}
