package com.ixvano.android.dpoint.enumerate;

/**
 * Service permissions kept by the permission API ({@code permission_id}).
 */
public enum PermissionType {
    /** point receipt */
    PERMISSION_DPC_RECEIPT(1);

    private final int value;

    PermissionType(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getPermissionId() {
        return value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getPermissionKey() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static PermissionType fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final PermissionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
