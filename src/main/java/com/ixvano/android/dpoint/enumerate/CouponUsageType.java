package com.ixvano.android.dpoint.enumerate;

/**
 * How a coupon is used at the store ({@code usage_type} of the coupon presentation).
 * Unknown or missing values map to {@link #OTHER}; parcelled by constant name.
 */
public enum CouponUsageType {
    /** shown on the screen */
    PRESENTATION("1"),
    /** barcode read at the register */
    BARCODE("2"),
    /** torn off (mogiri) by the clerk */
    MOGIRI("3"),
    /** any other or missing value */
    OTHER("0");

    private final String value;

    CouponUsageType(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the stored usage type
     * @return the constant with that value, or {@link #OTHER} for an unknown or null value
     */
    public static CouponUsageType fromValue(final String value) {
        for (final CouponUsageType item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return OTHER;
    }
}
