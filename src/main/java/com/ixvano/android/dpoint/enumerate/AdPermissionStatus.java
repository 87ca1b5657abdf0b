package com.ixvano.android.dpoint.enumerate;

/**
 * Consent state of the advertising ID ({@code status} of the ad-permission API).
 */
public enum AdPermissionStatus {
    /** not yet answered */
    UNCONFIRMED("0"),
    /** allowed */
    PERMISSION("1"),
    /** refused */
    REJECTION("2");

    private final String value;

    AdPermissionStatus(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getCode() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static AdPermissionStatus fromValue(final String value) {
        if (value == null) {
            return null;
        }
        for (final AdPermissionStatus item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
