package com.ixvano.android.dpoint.enumerate;

/**
 * Whether an upper limit of a point-back mission has been exceeded ({@code exceeding_*_upper_limit}).
 */
public enum UpperLimitType {
    /** within the limit */
    NOT_EXCEEDED(0),
    /** limit exceeded */
    EXCEEDED(1);

    private final int value;

    UpperLimitType(final int value) {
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
    public static UpperLimitType fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final UpperLimitType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
