package com.ixvano.android.dpoint.enumerate;

/**
 * View types of the settings list.
 */
public enum SettingItemType {
    /** section header */
    HEADER(0),
    /** item with summary */
    SUMMARY(1),
    /** item with a switch */
    CONTENT_WITH_SWITCH(2),
    /** item with a description and a switch */
    CONTENT_WITH_DESCRIPTION_AND_SWITCH(3);

    private final int value;

    SettingItemType(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value a view type
     * @return the constant with that view type, or SUMMARY for an unknown one
     */
    public static SettingItemType fromValue(final int value) {
        for (final SettingItemType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return SUMMARY;
    }
}
