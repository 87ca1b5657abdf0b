package com.ixvano.android.dpoint.enumerate;

/**
 * Achievement state of a shopping stamp mission.
 */
public enum AchievementStatus {
    /** not achieved */
    NON_ACHIEVED(0),
    /** achieved */
    ACHIEVED(1);

    private final int value;

    AchievementStatus(final int value) {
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
    public static AchievementStatus fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final AchievementStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
