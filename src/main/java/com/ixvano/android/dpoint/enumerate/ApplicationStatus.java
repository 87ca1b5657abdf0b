package com.ixvano.android.dpoint.enumerate;

/**
 * Application state of a point-back coupon, as the server sends it in {@code application_status}.
 */
public enum ApplicationStatus {
    /** 申込中 */
    APPLYING(1),
    /** 申込済 */
    APPLIED(2),
    /** 取消 */
    CANCELED(3);

    private final int value;

    ApplicationStatus(final int value) {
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
    public static ApplicationStatus fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final ApplicationStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
