package com.ixvano.android.dpoint.enumerate;

/**
 * Reward kind of a point-back mission ({@code reward_kind}).
 */
public enum RewardKind2 {
    /** points */
    POINT(1),
    /** coupon */
    COUPON(2);

    private final int value;

    RewardKind2(final int value) {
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
    public static RewardKind2 fromValue(final Integer value) {
        if (value == null) {
            return null;
        }
        for (final RewardKind2 item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
