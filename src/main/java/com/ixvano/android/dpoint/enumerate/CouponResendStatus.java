package com.ixvano.android.dpoint.enumerate;

/**
 * Pending resend of a favorite change that could not be sent to the server
 * ({@code resend_status} of the favorite tables).
 */
public enum CouponResendStatus {
    /** nothing to resend */
    RESEND_UNNECESSARY(0),
    /** favorite registration to resend */
    RESEND_FAVORITE_REGISTER(1),
    /** favorite removal to resend */
    RESEND_FAVORITE_UNREGISTER(2);

    private final int value;

    CouponResendStatus(final int value) {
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
    public static CouponResendStatus fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final CouponResendStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
