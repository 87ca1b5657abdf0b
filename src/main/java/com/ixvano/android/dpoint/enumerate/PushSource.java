package com.ixvano.android.dpoint.enumerate;

/**
 * Where a pushed message came from ({@code push_source}).
 */
public enum PushSource {
    /** remote push */
    REMOTE_PUSH(1),
    /** geo remote push */
    GEO_REMOTE_PUSH(2),
    /** geofence local push */
    GEO_LOCAL_PUSH(3);

    private final int value;

    PushSource(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getCode() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static PushSource fromCode(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final PushSource item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
