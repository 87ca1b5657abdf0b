package com.ixvano.android.dpoint.enumerate;

/**
 * Reward kind of a mission ({@code reward_kind}).
 */
public enum RewardKind {
    /** points */
    POINT(1),
    /** coupon */
    COUPON(2),
    /** other reward */
    OTHER(3);

    private final int value;

    RewardKind(final int value) {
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
    public static RewardKind fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final RewardKind item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
