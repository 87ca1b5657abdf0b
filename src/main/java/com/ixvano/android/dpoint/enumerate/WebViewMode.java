package com.ixvano.android.dpoint.enumerate;

/**
 * Modes of the settings web view; passed as an int extra.
 */
public enum WebViewMode {
    /** ordinary page */
    SETTING_WEB_VIEW_MODE_NORMAL(0),
    /** questionnaire */
    SETTING_WEB_VIEW_MODE_ENQUETE(1);

    private final int value;

    WebViewMode(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getValue() {
        return value;
    }

    /**
     * @param value an int extra
     * @return the constant with that value, or SETTING_WEB_VIEW_MODE_NORMAL for an unknown one
     */
    public static WebViewMode fromValue(final int value) {
        for (final WebViewMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return SETTING_WEB_VIEW_MODE_NORMAL;
    }
}
