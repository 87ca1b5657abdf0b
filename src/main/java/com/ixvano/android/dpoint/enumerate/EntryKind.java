package com.ixvano.android.dpoint.enumerate;

/**
 * Entry kind of a point-back coupon ({@code entry_kind}).
 */
public enum EntryKind {
    /** manual entry */
    ENTRY("1"),
    /** automatic entry */
    AUTO_ENTRY("2");

    private final String value;

    EntryKind(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static EntryKind fromValue(final String value) {
        if (value == null) {
            return null;
        }
        for (final EntryKind item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
