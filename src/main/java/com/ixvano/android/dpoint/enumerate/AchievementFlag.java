package com.ixvano.android.dpoint.enumerate;

/**
 * Achievement state of a mission ({@code mission_status}).
 */
public enum AchievementFlag {
    /** not achieved */
    NON_ACHIEVED(0),
    /** achieved */
    ACHIEVED(1);

    private final int value;

    AchievementFlag(final int value) {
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
    public static AchievementFlag fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final AchievementFlag item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
