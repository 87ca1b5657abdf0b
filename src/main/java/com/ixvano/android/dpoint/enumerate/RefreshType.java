package com.ixvano.android.dpoint.enumerate;

/**
 * What the top screen refreshes when opened.
 */
public enum RefreshType {
    /** nothing */
    REFRESH_NONE(0),
    /** the top contents */
    REFRESH_TOP(1);

    private final int value;

    RefreshType(final int value) {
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
    public static RefreshType fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final RefreshType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
