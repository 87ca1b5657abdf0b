package com.ixvano.android.dpoint.enumerate;

/**
 * Whether a point-back reward is limited in number ({@code number_limit}).
 */
public enum NumberLimit {
    /** once only */
    ONCE(1),
    /** no limit */
    UNLIMITED(2);

    private final int value;

    NumberLimit(final int value) {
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
    public static NumberLimit fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final NumberLimit item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
