package com.ixvano.android.dpoint.enumerate;

/**
 * Coupon kind codes ({@code coupon_type}) as the coupon JSON carries them.
 */
public enum CouponType {
    /** normal coupon */
    COUPON_TYPE_NORMAL("1"),
    /** limited (mogiri) coupon */
    COUPON_TYPE_LIMITED("2"),
    /** point-back coupon */
    COUPON_TYPE_POINT_BACK("3");

    private final String value;

    CouponType(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static CouponType fromValue(final String value) {
        if (value == null) {
            return null;
        }
        for (final CouponType item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * @param value a coupon type code
     * @return whether the code is one of the known coupon types
     */
    public static boolean isKnown(final String value) {
        return fromValue(value) != null;
    }
}
