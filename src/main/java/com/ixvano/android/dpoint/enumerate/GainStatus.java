package com.ixvano.android.dpoint.enumerate;

/**
 * Whether the reward of an achieved mission has been received.
 */
public enum GainStatus {
    /** not received */
    NON_GAIN(0),
    /** received */
    GAIN(1);

    private final int value;

    GainStatus(final int value) {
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
    public static GainStatus fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final GainStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
