package com.ixvano.android.dpoint.enumerate;

/**
 * Entry state of a point-back mission ({@code entry_status}).
 */
public enum EntryStatus {
    /** not entered */
    NOT_ENTRY(0),
    /** entered */
    ENTRY_COMPLETE(1);

    private final int value;

    EntryStatus(final int value) {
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
    public static EntryStatus fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final EntryStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
