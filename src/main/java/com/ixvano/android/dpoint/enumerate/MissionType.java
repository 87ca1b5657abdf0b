package com.ixvano.android.dpoint.enumerate;

/**
 * Kind of a mission ({@code mission_type}).
 */
public enum MissionType {
    /** normal mission */
    NORMAL(1),
    /** special mission */
    SPECIAL(2);

    private final int value;

    MissionType(final int value) {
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
    public static MissionType fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final MissionType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
