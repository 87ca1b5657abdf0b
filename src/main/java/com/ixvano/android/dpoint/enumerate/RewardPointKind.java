package com.ixvano.android.dpoint.enumerate;

/**
 * Kind of points given as reward ({@code reward_point_kind}).
 */
public enum RewardPointKind {
    /** normal points */
    NORMAL_POINT(1),
    /** limited-period points */
    LIMITED_POINT(2);

    private final int value;

    RewardPointKind(final int value) {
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
    public static RewardPointKind fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final RewardPointKind item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
