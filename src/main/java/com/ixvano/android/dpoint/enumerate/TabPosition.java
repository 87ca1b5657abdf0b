package com.ixvano.android.dpoint.enumerate;

/**
 * Tabs of the store detail tab layout whose colour depends on the position.
 */
public enum TabPosition {
    TAB_ACCUMULATE_POSITION(0),
    TAB_USE_POSITION(1),
    TAB_COUPON_POSITION(2);

    private final int value;

    TabPosition(final int value) {
        this.value = value;
    }

    /**
     * @return the value this constant stands for
     */
    public int getPosition() {
        return value;
    }

    /**
     * @param value a value as stored or sent
     * @return the constant with that value, or null when none has it
     */
    public static TabPosition fromPosition(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final TabPosition item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
