package com.ixvano.android.dpoint.enumerate;

/**
 * Keys of the {@code setting} table.
 */
public enum SettingKey {
    /** URLs opened in constrained mode */
    CONSTRAINED_MODE_URL_LIST("constrained_mode_url_list"),
    /** push permission flag */
    PUSH_FLG("push_flg");

    private final String value;

    SettingKey(final String value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public String getKey() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static SettingKey fromKey(final String value) {
        if (value == null) {
            return null;
        }
        for (final SettingKey item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
