package com.ixvano.android.dpoint.enumerate;

/**
 * Kind of a home shortcut ({@code shortcut_type}); MORE_BUTTON is the "more" tile the app adds.
 */
public enum ShortcutType {
    /** shortcut to a link */
    NORMAL("1"),
    /** shortcut to a mission list */
    MISSION("2"),
    /** the "more" tile */
    MORE_BUTTON("99");

    private final String value;

    ShortcutType(final String value) {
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
    public static ShortcutType fromCode(final String value) {
        if (value == null) {
            return null;
        }
        for (final ShortcutType item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
