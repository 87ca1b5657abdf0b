package com.ixvano.android.dpoint.enumerate;

/**
 * Retries of the stamp request after a receipt.
 */
public enum StampRetryCount {
    FIRST_TIME(1),
    SECOND_TIME(2),
    THIRD_TIME(3),
    FORTH_TIME(4);

    private final int value;

    StampRetryCount(final int value) {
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
    public static StampRetryCount fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final StampRetryCount item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
