package com.ixvano.android.dpoint.enumerate;

/**
 * Services a campaign list can be filtered by ({@code service_filter}, comma separated).
 */
public enum ServiceFilterType {
    /** points */
    DPOINT(1),
    /** d Payment */
    D_PAY(2),
    /** d CARD */
    D_CARD(3),
    /** docomo services */
    DOCOMO(4);

    private final int value;

    ServiceFilterType(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static ServiceFilterType fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final ServiceFilterType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    /** Smallest valid filter value. */
    public static final int MIN_VALUE = 1;
    /** Largest valid filter value. */
    public static final int MAX_VALUE = 4;
}
