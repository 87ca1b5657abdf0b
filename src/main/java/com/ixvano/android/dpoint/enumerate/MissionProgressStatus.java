package com.ixvano.android.dpoint.enumerate;

/**
 * Progress of a beginner mission.
 */
public enum MissionProgressStatus {
    /** not achieved */
    NOT_ACHIEVED(0),
    /** achieved */
    ACHIEVED(1);

    private final int value;

    MissionProgressStatus(final int value) {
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
    public static MissionProgressStatus fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final MissionProgressStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
