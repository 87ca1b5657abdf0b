package com.ixvano.android.dpoint.enumerate;

/**
 * View types of setting list items.
 */
public enum ListItemType {
    /** header */
    HEADER(0),
    /** content */
    CONTENT(1),
    /** content with a switch */
    CONTENT_WITH_SWITCH(2);

    private final int value;

    ListItemType(final int value) {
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
    public static ListItemType fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final ListItemType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
