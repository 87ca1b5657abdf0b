package com.ixvano.android.dpoint.enumerate;

/**
 * Tabs of the store detail screen; the value is the layout attribute value.
 */
public enum StoreTab {
    /** earn points */
    ACCUMULATE(1),
    /** use points */
    USE(2),
    /** earn and exchange */
    ACCUMULATE_EXCHANGE(3),
    /** use and exchange */
    USE_EXCHANGE(4),
    /** coupons */
    COUPON(5);

    private final int value;

    StoreTab(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value a layout attribute value
     * @return the constant with that value, or ACCUMULATE for an unknown one
     */
    public static StoreTab fromValue(final int value) {
        for (final StoreTab item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return ACCUMULATE;
    }
}
