package com.ixvano.android.dpoint.enumerate;

/**
 * Sort order of a store search.
 */
public enum SearchOrder {
    /** nearest first */
    DISTANCE(0),
    /** by name */
    NAME(1),
    /** newest first */
    NEW_ARRIVAL(2);

    private final int value;

    SearchOrder(final int value) {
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
    public static SearchOrder fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final SearchOrder item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
