package com.ixvano.android.dpoint.enumerate;

/**
 * Pending resend of a message pinning change ({@code resend_flg} of the pinning table).
 */
public enum ResendFlag {
    /** nothing to resend */
    RESEND_UNNECESSARY(0),
    /** pinning to resend */
    RESEND_PINNING_REGISTER(1),
    /** unpinning to resend */
    RESEND_PINNING_UNREGISTER(2);

    private final int value;

    ResendFlag(final int value) {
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
    public static ResendFlag fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final ResendFlag item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
