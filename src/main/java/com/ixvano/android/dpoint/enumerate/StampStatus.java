package com.ixvano.android.dpoint.enumerate;

/**
 * Status of a shopping stamp card.
 */
public enum StampStatus {
    /** running */
    RUNNING(0),
    /** achieved */
    ACHIEVED(1),
    /** reward received */
    REWARDED(2);

    private final int value;

    StampStatus(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value a stored status
     * @return the constant with that status, or RUNNING for an unknown one
     */
    public static StampStatus fromValue(final int value) {
        for (final StampStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return RUNNING;
    }
}
