package com.ixvano.android.dpoint.enumerate;

/**
 * How a pushed message is displayed ({@code display_type}).
 */
public enum DisplayType {
    /** native screen */
    NATIVE_SCREEN(1),
    /** web view */
    WEBVIEW(2);

    private final int value;

    DisplayType(final int value) {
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
    public int getCode() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static DisplayType fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final DisplayType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
