package com.ixvano.android.dpoint.enumerate;

/**
 * Point-receipt permission of the user as backed up ({@code -1} stands for none).
 */
public enum PointReceiptPermissionStatus {
    /** not allowed */
    NOT_PERMITTED(0),
    /** allowed */
    PERMITTED(1);

    private final int value;

    PointReceiptPermissionStatus(final int value) {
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
    public static PointReceiptPermissionStatus fromValue(final int value) {
        for (final PointReceiptPermissionStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
